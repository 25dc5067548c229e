package com.lanrinix.pkg_28;

/**
 * Detailed product information.
 */
public class ProductInfo {
    
    /**
     * The product Code of the product
     */
    private String productCode;

    /**
     * The price of the product. 
     */    
    private String price;

    /**
     * Currency.
     */
    private String currency;
    
    /**
     * Creates a new instance of ProductInfo. 
     * 
     * @param productCode
     */
    public ProductInfo(String productCode, String price, String currency) {
        this.productCode = productCode;
        this.price = price;
        this.currency = currency; 
    }

    /** 
     * Get the productCode of the product.
     * 
     * @return The productCode of the product.
     */       
    public String getProductCode() {
        return productCode;
    }
    
    /** 
     * Get the price of the product. If no price has been set, a price will not 
     * be returned.
     * 
     * @return The price of the product.
     */       
    public String getPrice() {
        return price;
    }
    
    /** 
     * Get the currency that the price is based on.
     * 
     * @return The price currency value; for example, "NOK".
     */       
    public String getCurrency() {
        return currency;
    }
    
    /**
     * Returns true if this product has a price.
     *
     * @return True if this product has price information, false otherwise.
     */
    public boolean hasPrice(){
        if(price!=null){
            return true;
        }
        return false;
    }
}
