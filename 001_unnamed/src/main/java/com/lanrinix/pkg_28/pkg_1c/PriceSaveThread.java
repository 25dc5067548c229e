/*
 * Saves one price entry on its own thread. The first array element forms the key "Prices-<first>"
 * and the remaining elements are joined with colons into the value, so {"A","1","2"} stores "1:2"
 * under "Prices-A".
 */
package com.lanrinix.pkg_28.pkg_1c;

final class PriceSaveThread extends Thread{
    private final String[] productCodes;
    
    PriceSaveThread(String[] productCodes){
       this.productCodes = productCodes;
    }
    
    public final void run()
    {
        StringBuffer priceKeyBuffer = new StringBuffer();
        StringBuffer priceListBuffer = new StringBuffer();

        // Fewer than three elements means nothing is written.
        if(productCodes.length < 3){
            return;
        }
        priceKeyBuffer.append("Prices-");
        priceKeyBuffer.append(productCodes[0]);
        priceListBuffer.append(productCodes[1]);

        for(int i=2; i<productCodes.length; i++){
           priceListBuffer.append(":");
           priceListBuffer.append(productCodes[i]);
        }
        
        PriceStore priceStore = null;
        
        try{
            priceStore = new PriceStore();
            priceStore.save(priceKeyBuffer.toString()
                    , priceListBuffer.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Closed in a separate step so that a failed save still closes the store; errors on close
        // are ignored.
        if(priceStore != null){
            try{
            priceStore.close();
            }catch(Exception e){}
        }
        
    }
}
