/*
 * Builds ProductInfo objects for the requested codes on the thread that requestProductData starts,
 * then hands them to the attached listener in one callback.
 */
package com.lanrinix.pkg_28.pkg_1c;

import com.lanrinix.pkg_28.ProductInfo;

final class ProductDataTask implements Runnable {

    private final String[] productCodes;
    private final InAppPaymentImpl impl;

    ProductDataTask(InAppPaymentImpl impl, String[] productCodes) {
        this.impl = impl;
        this.productCodes = productCodes;
    }

    public final void run() {
        ProductInfo[] products;
        
        // A null array ends the task with no callback.
        if (productCodes == null) {
            return;
        }
        
        // Keeps a copy in the static list so that handleMccResponse can repeat the request after a
        // new MCC arrives.
        InAppPaymentImpl.setProductCodes(new String[productCodes.length]);
        System.arraycopy(productCodes, 0, InAppPaymentImpl.getProductCodes(), 0, productCodes.length);

        products = new ProductInfo[productCodes.length];

        String pricepoint;
        String price = null;
        String currency = null;

        for (int i = 0; i < productCodes.length; i++) {
            price = null;
            currency = null;

            pricepoint = InAppPaymentImpl.getPricepointProperty(impl, productCodes[i]);
            // Without a price-point property, both price and currency stay null, so hasPrice
            // returns false.
            if (pricepoint != null) {
                price = InAppPaymentImpl.getPrice(impl, pricepoint);
                currency = InAppPaymentImpl.getCurrency(impl);
            }

            products[i] = new ProductInfo(productCodes[i], price, currency);
        }

        // The fetching flag is set only around the callback, so requestProductData called from
        // within it throws.
        InAppPaymentImpl.setFetching(impl, true);

        InAppPaymentImpl.getListener(impl).onProductDataReceived(products);

        InAppPaymentImpl.setFetching(impl, false);
    }
    
}
