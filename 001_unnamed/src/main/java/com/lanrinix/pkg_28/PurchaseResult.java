package com.lanrinix.pkg_28;

public class PurchaseResult {
    /**
     * Purchase success.
     */
    public static final int STATUS_0 = 0;
    /**
     * User cancel or General error.
     */
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2; 
    
    private String productId;
    private String variantId;
    private String statusMessage;
    private int status;
    private String data;
    
    public PurchaseResult(String variantId, String productId, int status, String statusMessage, String uniqueId) {
        this.productId = productId;
        this.statusMessage = statusMessage;
        this.status = status;
        this.variantId = variantId;
        this.data = uniqueId;
    }
    
    /**
     * Product identifier.
     */ 
    public String getProductId() {
        return productId;
    }

    /**
     * Purchase status of the product.
     */     
    public int getStatus() {
        return status;
    }

    /**
     * Description of the error.
     */     
    public String getStatusMessage() {
        return statusMessage;
    }
    
    /**
     * Variant ID of the application.
     */     
    public String getVariantId() {
        return variantId;
    }
    
    /**
     * Unique data ID returned by the payment handler for the purchase.
     * 
     * @return Unique data.
     */
    public String getData() {return data;}
    
}
