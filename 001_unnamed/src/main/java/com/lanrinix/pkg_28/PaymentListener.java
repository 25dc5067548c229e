package com.lanrinix.pkg_28;

/**
 * PaymentListener is used to obtain the callbacks from Nokia In-App 
 * Payment Library. 
 * 
 * If a request is made while the matching callback is still running,
 * an IllegalStateException is thrown.
 */
public interface PaymentListener {
    /**
     * The callback is invoked when the requested product information comes. 
     *
     * @param products ProductInfo objects containing product price information.
    */        
    public void onProductDataReceived(ProductInfo[] products);
    
    /**
     * The callback is invoked when the result of the purchase is available.
     *
     * @param result Purchase Result object containing product ID and purchase 
     * status of the product.
    */        
    public void onPurchaseCompleted(PurchaseResult result);
}
