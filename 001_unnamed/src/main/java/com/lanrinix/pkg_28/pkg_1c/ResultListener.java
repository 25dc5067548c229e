/*
 * Callback taking two strings, registered via NokiaInAppPayment.setResultListener.
 */
package com.lanrinix.pkg_28.pkg_1c;

public interface ResultListener
{
    public abstract void onResult(String s, String s1);
}
