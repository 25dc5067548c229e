/*
 * Runnable that registers the payment core's callback and then asks the MIDlet's platform to open
 * a fixed enabler package address. If the platform reports no handler for it, run simply returns.
 */
package com.lanrinix.pkg_28.pkg_1c;

import javax.microedition.io.ConnectionNotFoundException;

final class EnablerLauncher
    implements Runnable
{
    private final InAppPaymentImpl core;

    EnablerLauncher(InAppPaymentImpl core)
    {
        this.core = core;
    }

    public final void run()
    {
        try
        {
            InAppPaymentImpl.registerChapiCallback(core);
            InAppPaymentImpl.getMidlet(core).platformRequest("https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad");
        }
        catch(ConnectionNotFoundException cnfe) { }
    }
}
