/*
 * Payment exception carrying only a message and cause, forwarded unchanged to
 * BasePaymentException; being unchecked, it can leave methods that declare no throws clause.
 */
package com.tormelin.payment.exception;

public class PaymentTimeoutException extends BasePaymentException {

    private static final long serialVersionUID = 9004245167842174433L;
    
    public PaymentTimeoutException() {
        super();
    }
    
    public PaymentTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public PaymentTimeoutException(String detailMessage) {
        super(detailMessage);
    }

    public PaymentTimeoutException(Throwable throwable) {
        super(throwable);
    }

}
