package com.lanrinix.pkg_28.pkg_1c;

import javax.microedition.io.ConnectionNotFoundException;

final class EnablerLauncher
    implements Runnable
{
    private final Class_185 core;

    EnablerLauncher(Class_185 core)
    {
        this.core = core;
    }

    public final void run()
    {
        try
        {
            Class_185.a(core);
            Class_185.a(core).platformRequest("https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad");
            return;
        }
        catch(ConnectionNotFoundException cnfe) { }
    }
}
