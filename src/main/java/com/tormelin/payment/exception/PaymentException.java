/*
 * General payment error with no fields of its own, catchable alone or through
 * BasePaymentException; each constructor only forwards its message and cause.
 */
package com.tormelin.payment.exception;

public class PaymentException extends BasePaymentException {
    
    private static final long serialVersionUID = 4914899056957809179L;
    
    public PaymentException() {
        super();
    }
    
    public PaymentException(String message, Throwable cause) {
        super(message, cause);
    }

    public PaymentException(String detailMessage) {
        super(detailMessage);
    }

    public PaymentException(Throwable throwable) {
        super(throwable);
    }

}
