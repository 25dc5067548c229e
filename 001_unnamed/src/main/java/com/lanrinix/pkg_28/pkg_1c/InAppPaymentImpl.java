/*
 * Drives in-app purchases and product price lookups through the JSR 211 Content Handler API.
 * Requests go out as Invocations to one fixed handler ID, and replies come back through
 * invocationResponseNotify or invocationRequestNotify, where the prefix of the product-code
 * argument picks purchase, restore, MCC or perf-test handling. attachListener must run first,
 * because it sets the registry and the listener that the other methods use. Product data is built
 * on a separate ProductDataTask thread and reaches it through the static accessors at the end. A
 * progress flag kept in IapSettings and a lock object make a new invocation wait up to two seconds
 * for a pending one to answer.
 */
package com.lanrinix.pkg_28.pkg_1c;

import com.lanrinix.pkg_28.PaymentException;
import com.lanrinix.pkg_28.PurchaseResult;
import com.lanrinix.pkg_28.PaymentListener;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.content.ContentHandler;
import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.content.ResponseListener;
import javax.microedition.midlet.MIDlet;

/**
 * Implements both listener interfaces so that the handler's reply reaches this instance whether it
 * comes back as a response or as a new request to this MIDlet.
 */
public final class InAppPaymentImpl implements RequestListener, ResponseListener
{
    private PaymentListener listener = null;
    /**
     * Receives the results of sendPerfTest requests; while it is null, perf-test replies are
     * dropped.
     */
    private ResultListener perfTestListener = null;    
    private Registry registry = null;
    private ContentHandlerServer handlerServer = null;
    private javax.microedition.midlet.MIDlet midlet = null;
    /**
     * Set when checkInstallation starts the setup launcher; while it is true, purchaseProduct
     * throws, and only a successful isAvailable clears it.
     */
    private boolean setupLaunched = false;
    /**
     * Table from IapSettings, read here under the keys "PriceList" (a String[] indexed by price
     * point) and "Currency" (a String).
     */
    private Hashtable priceInfo = null;
    /**
     * These volatile guards are set only for the span of a listener callback, so a matching
     * request made from inside that callback throws IllegalStateException.
     */
    private volatile boolean fetchingProducts = false;
    private volatile boolean purchaseInProgress = false;
    private volatile boolean perfTestInProgress = false;
    /**
     * Becomes true on the first reply or request from the handler, after which isMccMissing
     * reports false.
     */
    private boolean responseReceived = false;
    /**
     * Static, so it is shared by all instances: it holds the last list copied by ProductDataTask,
     * which handleMccResponse submits again.
     */
    private static String[] productCodes = null;
    /**
     * Monitor that purchaseProduct and attachListener wait on and that invocationRequestNotify
     * notifies.
     */
    private Object lock = new Object();


    public InAppPaymentImpl(MIDlet midlet){
        this.midlet = midlet;

        // Reloaded in handleMccResponse right after a new MCC is stored.
        priceInfo = IapSettings.getPriceTable();
    }
    
    public final void attachListener(PaymentListener iapListener)
    {
        try
        {
            listener = iapListener;
            // The registry is looked up by the MIDlet's class name; purchaseProduct and
            // verifyHandlers use it later, so they need this method to have run.
            registry = Registry.getRegistry(midlet.getClass().getName());
            if(registry != null)
            {
                registry.setListener(this);
                try
                {
                    // A ContentHandlerException here means no server is registered for this class;
                    // only the response listener is kept then.
                    handlerServer = Registry.getServer(midlet.getClass().getName());
                    if(handlerServer != null)
                    {
                        handlerServer.setListener(this);
                    }
                }
                catch(ContentHandlerException e)
                {
                    // Not found.
                }

                // A set flag means an earlier invocation has not answered yet; the code waits up
                // to 2000 ms for invocationRequestNotify, then clears the flag either way so the
                // next purchase can invoke.
                if(IapSettings.getProgressFlag()){
                     synchronized(lock){
                        try{
                            lock.wait( 2000 );
                        }catch(InterruptedException e){
                        }
                    }
                    IapSettings.setProgressFlag(false);
                }
            }
            else
            {
                // Thrown inside the try so that the catch below rethrows it unchanged, as an
                // undeclared checked exception.
                throw new PaymentException("Unable to initialize In-App Payment library (registry is null)", PaymentException.ERROR_CODE_2);
            }
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
     public final void setPerfTestListener(ResultListener listener) {
        perfTestListener = listener;
    }
    
    public final void purchaseProduct(String productCode)
    {
        try
        {
            if(setupLaunched)
            {
                throw new java.lang.IllegalStateException("Method cannot be called, when launchNPaySetup() has been called.");
            }
            if(purchaseInProgress){
                throw new java.lang.IllegalStateException("purchaseCompleted() callback in progress");
            }
            // The variant ID comes from the "Application-Variant-Id" application property and
            // defaults to "000000" when that property is missing or empty.
            String variantId = "000000";
            if(midlet != null)
            {
                variantId = midlet.getAppProperty("Application-Variant-Id");
                if(variantId == null || variantId.length() == 0)
                {
                    variantId = "000000";
                }
            }
            registry.unregister(midlet.getClass().getName());
            // Four positional arguments go to the handler: the variant ID, the product code (or a
            // *_REQ command string), status "1" and a failure message.
            String[] args = {
                variantId,
                productCode,
                "1",
                "Purchase failed"
            };

            // Waits at most 2000 ms for a pending invocation; if the flag is still set afterwards,
            // the block below is skipped and the request is dropped without error.
            if(IapSettings.getProgressFlag()){
                synchronized(lock){
                    try{
                        lock.wait( 2000 );
                    }catch(InterruptedException e){
                    }
                }
            }
            if(!IapSettings.getProgressFlag()){
                // Set before invoking; either notify method clears it when the handler answers.
                IapSettings.setProgressFlag(true);
                Invocation chapiInvocation = null;
                  
                // The fourth argument, true, asks for a response, which later arrives in
                // invocationResponseNotify.
                chapiInvocation = new Invocation(null, null, "com.nokia.iapmidlet.IAPMidlet", true, null);
                chapiInvocation.setArgs( args );
                
                try{
                    boolean result = registry.invoke(chapiInvocation);
                    // The calling MIDlet must exit before the handler can run.
                    if(result)
                    {
                        midlet.notifyDestroyed();
                    }
                }catch(java.lang.IllegalArgumentException iae){
                    // All three kinds of invocation failure map to ERROR_CODE_4.
                    throw new PaymentException("NPAy invoc", PaymentException.ERROR_CODE_4);
                }catch(ContentHandlerException che){
                    throw new PaymentException("NPAy invoc", PaymentException.ERROR_CODE_4);
                }catch(IOException ioe){
                    throw new PaymentException("NPAy invoc", PaymentException.ERROR_CODE_4);
                }
            }
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * The listener must have been set by attachListener first, or ERROR_CODE_3 is thrown; the work
     * runs on a new thread, so the callback arrives asynchronously.
     */
    public final void requestProductData(String[] productCodes) {
        try{
            if(listener == null){
                throw new PaymentException("No IAPResponseListener found", PaymentException.ERROR_CODE_3);
            }
            if(fetchingProducts){
                throw new java.lang.IllegalStateException("productDataReceived() callback in progress");
            }
            (new Thread(new ProductDataTask(this, productCodes))).start();
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Sends a command along the purchase path: codes {"a","b"} give "RESTORABLES_REQ:a:b", and an
     * empty array gives "RESTORABLES_REQ". Replies with this prefix are ignored in
     * invocationResponseNotify.
     */
    public final void restorePurchases(String[] productCodes) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("RESTORABLES_REQ");
        
        for(int i=0; i<productCodes.length; i++){
            stringBuffer.append(":");
            stringBuffer.append(productCodes[i]);
        }
        purchaseProduct(stringBuffer.toString());
    }
    
    /**
     * Maps a price-point string to an entry of PriceList: with a three-entry list, "2" gives index
     * 1, while "0", "4" or "abc" give null. A null argument, or a list that is missing or not a
     * String[], also gives null.
     */
    private String getPriceForPoint(String pricepoint) {
        if( pricepoint == null ) {
            return null;
        }

        if (priceInfo != null && priceInfo.get("PriceList") != null) {
            Object prices = priceInfo.get("PriceList");
            if (!(prices instanceof String[])) {
                return null;
            }
            String[] priceList = (String[])prices;
            int index = -1;
            String price = null;

            // Price points are consecutive numbers starting from 1.
            try{
               index = Integer.parseInt(pricepoint);
               if(index > 0 && priceList.length >= index){
                   price = priceList[index - 1];
               }
            }catch(NumberFormatException nfe){
                // Pricepoint is not a number.
            }
            return price;
        } else {
            return null;
        }
    }

    /**
     * Returns false when the handler is missing or fails verifyHandlers, or when no MCC is known;
     * a true result also clears setupLaunched, so purchases can resume.
     */
    public final boolean isAvailable() 
    {
       // NPAy should be installed for this to return true.
       Invocation chapiInvocation = null;
       chapiInvocation = new Invocation(null, null, "com.nokia.iapmidlet.IAPMidlet", true, null);
              
       try{
           verifyHandlers(chapiInvocation);

           if(isMccMissing()){
               return false;
           }
       }catch(Exception e){
           return false;
       }
        setupLaunched = false;
        return true;    
    }

    public final void checkInstallation(){
       // NPAy should be installed for this to work.
       Invocation chapiInvocation = null;
       chapiInvocation = new Invocation(null, null, "com.nokia.iapmidlet.IAPMidlet", true, null);
              
       try{
           verifyHandlers(chapiInvocation);

           if(isMccMissing()){
             // The handler is launched with the FETCH_MCC_REQ command only when the resolved MCC
             // is not exactly three characters; the reply goes through handleMccResponse.
             String mcc = IapSettings.resolveHomeMcc();
             if(!(mcc != null && mcc.length()==3)){
               // Launch the payment dialog, which returns the MCC value.
               try{
                   purchaseProduct("FETCH_MCC_REQ");
               }catch(Exception e){
                   e.printStackTrace();
               }
             }
           }
       }catch(Exception e){
            // Any failure in the handler check or in resolving the MCC marks setup as launched,
            // which blocks purchaseProduct until isAvailable succeeds, and starts EnablerLauncher
            // on its own thread.
            setupLaunched = true;
            (new Thread(new EnablerLauncher(this))).start();
       }
    }

    /**
     * Requires a registered handler for the invocation's ID whose authority strings each contain
     * one of two fixed substrings. A null authority gives ERROR_CODE_5, any other authority gives
     * ERROR_CODE_6, and a missing handler gives a ContentHandlerException, all rethrown unchecked.
     */
    private void verifyHandlers(Invocation handlerInvocation)
    {
        ContentHandler[] handlers = null;
        try{
            handlers = registry.findHandler(handlerInvocation);
            if(handlers != null){
                // Verify authority
                for(int i = 0; i < handlers.length; i++){
                    String authority = handlers[i].getAuthority();
                    if(authority != null)
                    {
                        if(authority.indexOf("Nokia") != -1 ||
                                authority.indexOf("NOCA") != -1)
                        {
                        }else
                        {
                            throw new PaymentException("Untrusted payment midlet authority " + (authority != null ? authority : ""), PaymentException.ERROR_CODE_6);
                        }
                    }else{
                        throw new PaymentException("Missing payment midlet authority", PaymentException.ERROR_CODE_5);
                    }
                }
            }else{
                throw new ContentHandlerException("Handler for payment midlet not found", 0);
            }
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }
     
    public final void invocationResponseNotify(Registry registry) {
        // Clearing the flag lets the next purchaseProduct invoke without waiting.
        IapSettings.setProgressFlag(false);
        responseReceived = true;
        Invocation response = registry.getResponse(false);
        String variantId = null;
        String productCode = null;
        int status = 1;
        String statusMessage = null;
        String extra = null;
        String uniqueId = null;
        PurchaseResult purchaseResult = null;
        try{
            // Arguments are positional: 0 is the variant ID and 1 the product code; plain
            // purchases add 2 status, 3 message, 4 extra data and 5 unique ID.
            variantId = response.getArgs()[0];
            productCode = response.getArgs()[1];
            
            // Command replies are routed by their prefix and never reach onPurchaseCompleted.
            if(productCode.startsWith("RESTORABLES")){
                // No actions.
                return;
            }
            if(productCode.startsWith("PERF_TEST")){
                handlePerfTestRequest(productCode);
                return;
            }
            if(productCode.startsWith("FETCH_MCC")){
                handleMccResponse(productCode);
                return;
            }
            status = Integer.parseInt( response.getArgs()[2]);
            statusMessage = response.getArgs()[3];
            // handle extra
            extra = response.getArgs()[4];
            // The extra argument is handed to IapSettings.startWorker before the unique ID is
            // read.
            IapSettings.startWorker(extra);
            uniqueId = response.getArgs()[5];
            
        } catch (Exception e) {
            // Any failure above, such as a null response, a short argument array or a non-numeric
            // status, yields this status-1 result instead.
            purchaseResult = new PurchaseResult("", "", 1, "Invalid parameter from payment midlet", "");
        }
        if (purchaseResult == null) {
            purchaseResult = new PurchaseResult(variantId, productCode, status, statusMessage, uniqueId);
        }
        
        // The flag is set only while the callback runs, so purchaseProduct called from inside it
        // throws.
        purchaseInProgress = true;
        listener.onPurchaseCompleted(purchaseResult);
        purchaseInProgress = false;
        
        // Drain any further pending responses.
        Invocation reinvocation;
        // Reads and discards further queued responses, so only the first one is reported.
        while ((reinvocation = registry.getResponse( false )) != null) { 
        }
    }
    
    /**
     * For "FETCH_MCC_RESP:123" the MCC is "123"; any other tag, or a value that is not three
     * characters long, stores "NA". The price table is then reloaded and the last product list is
     * requested again.
     */
    private void handleMccResponse(String responseTag){
        String mcc = "NA";
        if(responseTag != null && responseTag.startsWith("FETCH_MCC_RESP"))
        {
            String[] parts = IapSettings.split(responseTag, ":");
            mcc = parts[1];
        }
        if(!(mcc != null && mcc.length()==3)){
            mcc = "NA";
        }
            IapSettings.setHomeMcc(mcc);
            priceInfo = IapSettings.getPriceTable();
            // requestProductData throws if no listener is attached; a null productCodes makes the
            // started task return without a callback.
            requestProductData(productCodes);
    }
    
    /**
     * For "PERF_TEST_RESP:a:b" the listener receives ("a", "b"); any other tag passes two nulls.
     */
    private void handlePerfTestRequest(String responseTag){
        String[] parts = {null, null, null};
        if(responseTag.startsWith("PERF_TEST_RESP"))
        {
            parts = IapSettings.split(responseTag, ":");
        }
        perfTestInProgress = true;
        if(perfTestListener != null){
            perfTestListener.onResult(parts[1], parts[2]);
        }
        perfTestInProgress = false;
    }
    
    /**
     * FETCH_MCC replies go to handleMccResponse and return without notifying. Everything else,
     * including an error while reading the request, wakes any thread waiting on lock.
     */
    public final void invocationRequestNotify(ContentHandlerServer handler)
    {
        IapSettings.setProgressFlag(false);
        responseReceived = true;
        // Removes any registration for this class, such as the one made by registerChapiCallback.
        registry.unregister(midlet.getClass().getName());
        
        Invocation chapiInvocation = null;
        try{
            chapiInvocation = handler.getRequest( false );
            String productCode = null;
            if(chapiInvocation.getArgs()[1] != null){
                productCode = chapiInvocation.getArgs()[1];
                if(productCode.startsWith("FETCH_MCC")){
                    handleMccResponse(productCode);
                    return;
                }
            }
        }catch(Exception e){
        }
        // All other cases.
        synchronized(lock){
            lock.notifyAll();
        }
    }
    
    /**
     * Builds "PERF_TEST_AUTH_REQ:<size>:<wait>", or the NOA form when noAuth is set, and sends it
     * through purchaseProduct; size 10 and wait 5 give "PERF_TEST_AUTH_REQ:10:5". Exceptions are
     * printed, not thrown.
     */
    public final void sendPerfTest( int size, int wait, boolean noAuth) {
        if(perfTestInProgress){
            throw new java.lang.IllegalStateException("perfTestResultReceived() callback in progress");
        }

        StringBuffer stringBuffer = new StringBuffer();
        if(noAuth){
            stringBuffer.append("PERF_TEST_NOA_REQ");
        }else{
            stringBuffer.append("PERF_TEST_AUTH_REQ");
        }
        stringBuffer.append(":");
        stringBuffer.append(size);
        stringBuffer.append(":");
        stringBuffer.append(wait);
        try{
            purchaseProduct(stringBuffer.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only while no handler reply has arrived in this instance and the stored MCC is not
     * exactly three characters.
     */
    private boolean isMccMissing(){
       if(responseReceived){
           return false;
       }
       String storedMcc = IapSettings.getHomeMcc();
       if(storedMcc != null && storedMcc.length()==3){
           return false;
       }
       return true;
    }


    /**
     * Package-level accessors that let ProductDataTask and other classes in this package reach
     * this instance's private state.
     */
    static String[] setProductCodes(String[] codes) {
        productCodes = codes;
        return codes;
    }

    static String [] getProductCodes() {
        return productCodes;
    }

    /**
     * Reads the per-product price-point application property (a fixed prefix plus the product
     * code); the result is null when the MIDlet is null or the property is absent.
     */
    static String getPricepointProperty(InAppPaymentImpl inAppPaymentImpl, String productCode) {
        String property = null;
        if(inAppPaymentImpl.midlet != null){
            property = inAppPaymentImpl.midlet.getAppProperty("Nokia-IAP-Pricepoint-" + productCode);
        }
        return property;
    }

    static String getPrice(InAppPaymentImpl inAppPaymentImpl, String pricepoint) {
        return inAppPaymentImpl.getPriceForPoint(pricepoint);
    }

    /**
     * Returns the table's "Currency" entry only when it is a String, otherwise null; every product
     * gets this one currency.
     */
    static String getCurrency(InAppPaymentImpl inAppPaymentImpl) {
        if (inAppPaymentImpl.priceInfo != null && inAppPaymentImpl.priceInfo.get("Currency") != null) {
            Object currency = inAppPaymentImpl.priceInfo.get("Currency");
            if (!(currency instanceof String)) {
                return null;
            }
            return (String)currency;
        } else {
            return null;
        }
    }

    static boolean setFetching(InAppPaymentImpl inAppPaymentImpl, boolean b) {
        inAppPaymentImpl.fetchingProducts = b;
        return b;
    }

    static PaymentListener getListener(InAppPaymentImpl inAppPaymentImpl) {
        return inAppPaymentImpl.listener;
    }

    /**
     * Registers this MIDlet class under an ID ending in the current time rounded down to a
     * multiple of 500000 ms, so 1234567 gives "installChapiCallback1000000" and calls within one
     * window reuse the same ID. Registration failures are ignored.
     */
    static void registerChapiCallback(InAppPaymentImpl inAppPaymentImpl) {
        long timeStamp = System.currentTimeMillis();
        timeStamp = timeStamp - (timeStamp % 500000);
        try{
            inAppPaymentImpl.registry.register(inAppPaymentImpl.midlet.getClass().getName(), null, null, null, null, "installChapiCallback" + Long.toString(timeStamp), null);
        }catch(IllegalArgumentException e1){
            // Skip the exception
        }catch(ContentHandlerException e2){
            // Skip the exception
        }catch(SecurityException ex){
            // Skip the exception
        }catch(ClassNotFoundException ex){
            // Skip the exception
        }
    }
   
    static MIDlet getMidlet(InAppPaymentImpl inAppPaymentImpl) {
        return inAppPaymentImpl.midlet;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so checked exceptions pass out of methods that declare
        // none; the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
