/*
 * Tests the in-app payment code inside a MicroEmulator MIDlet context that each test builds
 * afresh. Application properties come from a Hashtable, record stores live in memory, and platform
 * requests are recorded in a buffer instead of being opened. setUp has to run before any payment
 * object is built, because the bridge and the anonymous MIDlet must exist first. One test checks
 * product prices taken from a price-point property, a stored home MCC and a stored override
 * record. The other checks that the installation check asks the platform to fetch the enabler.
 */
package com.lanrinix.pkg_28;

import static org.junit.Assert.*;

import com.lanrinix.pkg_28.pkg_1c.IapSettings;
import com.lanrinix.pkg_28.pkg_1c.NokiaInAppPayment;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/** The payment library through InAppPayment, run in MicroEmulator's MIDlet context with app properties and a memory RMS. */
public class InAppPaymentTest
{
    /**
     * Served through the fake emulator's getAppProperty. Tests put price points here before they
     * request product data.
     */
    private final Hashtable props = new Hashtable();
    /**
     * Collects every URL passed to platformRequest, so a test can poll until the buffer is
     * non-empty.
     */
    private final StringBuffer requested = new StringBuffer();
    private MIDlet midlet;

    @Before
    public void setUp()
    {
        // A new memory manager is made for each test, so every test starts with empty record
        // stores.
        final RecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator()
        {
            public RecordStoreManager getRecordStoreManager() { return rms; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return (String) props.get(key); }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext context) { }
            public void destroyMIDletContext(MIDletContext context) { }
            // Every permission check returns 1, the MIDP value for allowed.
            public int checkPermission(String permission) { return 1; }
            // Returning false tells the MIDlet that it need not exit for the request to be
            // handled.
            public boolean platformRequest(String url) { requested.append(url); return false; }
        });
        midlet = new MIDlet()
        {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        };
    }

    static class Listener implements PaymentListener
    {
        ProductInfo[] products;
        /**
         * Synchronized with notifyAll, so requestProduct, waiting on the same monitor, wakes as
         * soon as the products arrive.
         */
        public synchronized void onProductDataReceived(ProductInfo[] products) { this.products = products; notifyAll(); }
        public void onPurchaseCompleted(PurchaseResult result) { }
    }

    /** Test-only payment handler: registered with the billing stand-in under the payment handler's ID and a Nokia
     *  authority, it answers every purchase as paid (status 0). Returns what uninstalls it. */
    public static Runnable installPaidHandler() throws Exception
    {
        // The returned Runnable clears this property again and also unregisters the handler.
        System.setProperty("microedition.content.authority", "Nokia");
        ContentHandlerServer server = Registry.getRegistry("PaidHandler").register("PaidHandler", null, null, null, null,
            "com.nokia.iapmidlet.IAPMidlet", null);
        server.setListener(new RequestListener()
        {
            public void invocationRequestNotify(ContentHandlerServer handler)
            {
                Invocation request = handler.getRequest(false);
                // The reply keeps the first two request arguments and appends a status of 0 and
                // three fixed values. The invocation then finishes as OK.
                request.setArgs(new String[] { request.getArgs()[0], request.getArgs()[1], "0", "Purchase completed", "244:EUR:1=1", "u1" });
                handler.finish(request, Invocation.OK);
            }
        });
        return () -> {
            Registry.getRegistry("PaidHandler").unregister("PaidHandler");
            System.clearProperty("microedition.content.authority");
        };
    }

    private ProductInfo requestProduct(String code) throws Exception
    {
        InAppPayment payment = new InAppPayment(midlet);
        Listener listener = new Listener();
        payment.setListener(listener);
        payment.requestProductData(new String[] { code });
        synchronized (listener)
        {
            // The null check skips the wait when the callback has already run. After five seconds
            // with no data, products is still null and the indexing below throws, which fails the
            // test.
            if (listener.products == null) listener.wait(5000);
        }
        return listener.products[0];
    }

    @Test
    public void productDataTakesTablePricesOfStoredHomeMccAndStoredOverride() throws Exception
    {
        // Gives this product price point 4. With home MCC 244, the built-in table yields 5 EUR.
        props.put("Nokia-IAP-Pricepoint-1164960", "4");
        IapSettings.setHomeMcc("244");
        ProductInfo product = requestProduct("1164960");
        assertEquals("1164960", product.getProductCode());
        assertEquals("5", product.getPrice());
        assertEquals("EUR", product.getCurrency());

        RecordStore store = RecordStore.openRecordStore("PriceInfo", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The override record is one UTF string whose price point 4 under MCC 244 is 2.99 USD. The
        // second request must take that value over the table.
        new DataOutputStream(bytes).writeUTF("Prices-244:USD:1=0.99:2=1.49:3=1.99:4=2.99");
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        product = requestProduct("1164960");
        assertEquals("2.99", product.getPrice());
        assertEquals("USD", product.getCurrency());
    }

    @Test
    public void nokiaFacadeChecksInstallationAndRequestsTheEnabler() throws Exception
    {
        NokiaInAppPayment payment = new NokiaInAppPayment(midlet);
        payment.setListener(new Listener());
        // No payment handler is registered in this test, so the facade reports that payment is not
        // available.
        assertFalse(payment.isAvailable());
        payment.dispose(); // the installation check: no payment handler, so the enabler is requested
        // Polls up to 100 times at 20 ms, about two seconds, because the request may arrive after
        // dispose returns.
        for (int i = 0; i < 100 && requested.length() == 0; i++) Thread.sleep(20);
        assertEquals("https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad", requested.toString());
    }
}
