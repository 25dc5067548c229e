package com.lanrinix.pkg_28;

public class PaymentException extends Exception {
    private int errorCode = 0;

    /**
     * Error code describing other error.
     */
    public static final int ERROR_CODE_0 = 0;
    
    /**
     * Error code describing that a parameter is not valid.
     */
    public static final int ERROR_CODE_1 = 1;
    
    /**
     * Error code describing that library initialisating has failed.
     */
    public static final int ERROR_CODE_2 = 2;
    
    /**
     * Error code describing that IAP Listener implementation was not found.
     */
    public static final int ERROR_CODE_3 = 3;
    
    /**
     * Error code describing that starting of payment handler failed.
     */
    public static final int ERROR_CODE_4 = 4;

    /**
     * Error code describing that a payment handler had no authority.
     */
    public static final int ERROR_CODE_5 = 5;
    
    /**
     * Error code describing that one or more payment handlers had unexpected
     * certificate.
     */
    public static final int ERROR_CODE_6 = 6;
    
    public static final int ERROR_CODE_7 = 7;

    /**
     * Creates a new instance of PaymentException.
     * @param msg Detailed description of the exception.
     */ 
    public PaymentException(String msg) {
        super(msg);
    }

    /**
     * Creates a new instance of PaymentException.
     *
     * @param msg Detailed description of the exception.
     * @param errorCode Error code as specified in the constants.
     */
    public PaymentException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code of the exception.
     * @return Error code.
     */    
    public int getErrorCode() {
        return errorCode;
    }
}
