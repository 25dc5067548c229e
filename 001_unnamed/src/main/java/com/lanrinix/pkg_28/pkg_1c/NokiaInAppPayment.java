/*
 * Public facade over InAppPaymentImpl. The constructor builds the core from a MIDlet, and every
 * other method checks the core and forwards to one core method, throwing IllegalStateException if
 * it is absent. Argument checks that raise PaymentException happen here, before anything is
 * forwarded. Several public names differ from the core methods they reach, so follow the call
 * rather than the name.
 */
package com.lanrinix.pkg_28.pkg_1c;

import com.lanrinix.pkg_28.PaymentException;
import com.lanrinix.pkg_28.PaymentListener;

import javax.microedition.midlet.MIDlet;

public class NokiaInAppPayment
{
    private InAppPaymentImpl core = null;

    /**
     * A null MIDlet fails with ERROR_CODE_1 before any core is created, so no instance exists
     * without one.
     */
    public NokiaInAppPayment(MIDlet midlet)
        throws PaymentException
    {
        if(midlet == null)
        {
            throw new PaymentException("MIDlet passed as parameter cannot be null", PaymentException.ERROR_CODE_1);
        } else
        {
            core = new InAppPaymentImpl(midlet);
        }
    }

    /**
     * Passes the array to core.requestProductData unchecked; unlike queryProducts, null or empty
     * arrays are not rejected here.
     */
    public void setProductIds(String productIdList[])
    {
        if(core != null)
            core.requestProductData(productIdList);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    /**
     * Validates the list and forwards it to core.restorePurchases.
     */
    public void queryProducts(String productIdList[])
        throws PaymentException
    {
        if(productIdList == null)
            throw new PaymentException("productIdList cannot be null or empty", PaymentException.ERROR_CODE_1);
        // Null and empty share one message but differ in code: null gives ERROR_CODE_1 and a
        // zero-length array gives ERROR_CODE_7.
        if(productIdList.length <= 0)
            throw new PaymentException("productIdList cannot be null or empty", PaymentException.ERROR_CODE_7);
        if(core != null)
            core.restorePurchases(productIdList);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    /**
     * All three settings go unchanged to core.sendPerfTest; no range check is made here.
     */
    public void configure(int splashScreenTime, int purchaseDialogLocation, boolean onPortraitOrientation)
    {
        if(core != null)
            core.sendPerfTest(splashScreenTime, purchaseDialogLocation, onPortraitOrientation);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    public void configure(int splashScreenTime, int purchaseDialogLocation)
    {
        configure(splashScreenTime, purchaseDialogLocation, false);
    }

    public boolean isAvailable()
    {
        if(core != null)
        {
            return core.isAvailable();
        } else
        {
            throw new IllegalStateException("Nokia In-App payment library not initialised");
        }
    }

    /**
     * Only productId is forwarded; the first argument is never read.
     */
    public void purchase(String unused, String productId)
    {
        purchaseProduct(productId);
    }

    public void purchaseProduct(String productId)
    {
        if(core != null)
            core.purchaseProduct(productId);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    public void setListener(PaymentListener listener)
        throws PaymentException
    {
        // Uses the message-only PaymentException constructor, so no error code is attached, unlike
        // the checks in the constructor and queryProducts.
        if(listener == null)
        {
            throw new PaymentException("listener parameter cannot be null");
        } else
        {
            if(core != null)
                core.attachListener(listener);
            else
                throw new IllegalStateException("Nokia In-App payment library not initialised");
        }
    }

    /**
     * Registers the listener with core.setPerfTestListener after the same null check as
     * setListener.
     */
    public void setResultListener(ResultListener listener)
        throws PaymentException
    {
        if(listener == null)
        {
            throw new PaymentException("listener parameter cannot be null");
        } else
        {
            if(core != null)
                core.setPerfTestListener(listener);
            else
                throw new IllegalStateException("Nokia In-App payment library not initialised");
        }
    }

    /**
     * Forwards to core.checkInstallation; this class clears nothing itself, and core stays set, so
     * later calls still reach the core.
     */
    public void dispose()
    {
        if(core != null)
            core.checkInstallation();
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
}
