package com.lanrinix.pkg_28;

import com.lanrinix.pkg_28.pkg_1c.InAppPaymentImpl;

import javax.microedition.midlet.MIDlet;

public class InAppPayment {
    
    private InAppPaymentImpl impl = null;
    
    /**
     * Creates a new instance of InAppPayment.
     * 
     * @param midlet The MIDlet doing the payment. Must not be <code>null</code>.
     * 
     * @throws PaymentException If Nokia In-App Payment Library initialisation fails.
     */
    public InAppPayment(MIDlet midlet) throws PaymentException {
        if (midlet == null) {
            throw new PaymentException("MIDlet passed as parameter cannot be null", PaymentException.ERROR_CODE_1);
        }

        impl = new InAppPaymentImpl(midlet);
    }
    
    /**
     * Requests additional information, including prices, of several products.
     * The additional information of all the requested product codes becomes
     * available through the 
     * {@link PaymentListener#onProductDataReceived(ProductInfo[])}
     * callback.
     *
     * @param productCodes An array of application’s product codes.
     *
     */
    public void requestProductData(String[] productCodes) {
        if (impl != null) {
            impl.requestProductData(productCodes);
        } else {
            throw new IllegalStateException("Nokia In-App payment library not initialised");
        }
    }
    
    /**
     * Returns <code>true</code> if Nokia In-App Payment Library is available.
     * The library is not available if the payment handler is missing or
     * untrusted, or if the MCC code of the device is not known.
     *
     * @return <code>true</code> if the library is foreseen to be available.
     */
    public boolean isAvailable() {
        if (impl != null) {
            return impl.isAvailable();
        } else {
            throw new IllegalStateException("Nokia In-App payment library not initialised");        
        }
    }
    
    /**
     * Same as {@link #purchaseProduct}; the variant ID is ignored.
     *
     * @param variantId Variant ID is a unique market specific ID for an
     * application. 
     * @param productCode Application’s product code.
     */
    public void purchase(String variantId, String productCode) {
        purchaseProduct(productCode);
    }
    
     /**
     * Requests a purchase of a product on behalf of the caller MIDlet.
     *
     * @param productCode Application’s product code.
     */
    public void purchaseProduct(String productCode) {
        if (impl != null) {
            impl.purchaseProduct(productCode);
        } else {
            throw new IllegalStateException("Nokia In-App payment library not initialised");
        }
    }

    /**
     * Attaches the application specific PaymentListener implementation to the
     * communication. This must be called before calling the requestProductData
     * or purchaseProduct methods.
     *
     * @param listener PaymentListener implementation. Must not be
     * <code>null</code>.
     * 
     * @throws PaymentException If attaching the listener fails.
     */
    public void setListener(PaymentListener listener) throws PaymentException {
        if (listener == null) {
            throw new PaymentException("listener parameter cannot be null", PaymentException.ERROR_CODE_1);
        }
        if (impl != null) {
            impl.attachListener(listener);
        } else {
            throw new IllegalStateException("Nokia In-App payment library not initialised"); 
        }
    }
    
    /**
     * Verifies the payment handler. If the MCC code of the device is not yet
     * known, the payment dialog is launched to fetch it. If the payment
     * handler is missing or untrusted, the setup is launched.
     */
    public void checkInstallation() {
        if (impl != null) {
            impl.checkInstallation();
        } else {
            throw new IllegalStateException("Nokia In-App payment library not initialised");
        }
    }
}
