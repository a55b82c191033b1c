/*
 * Abstract unchecked base for the payment exceptions; each of its four constructors hands its
 * arguments unchanged to the matching RuntimeException constructor.
 */
package com.tormelin.payment.exception;

public abstract class BasePaymentException extends RuntimeException {

    public BasePaymentException() {
        super();
    }

    public BasePaymentException(String message, Throwable cause) {
        super(message, cause);
    }

    public BasePaymentException(String detailMessage) {
        super(detailMessage);
    }

    public BasePaymentException(Throwable throwable) {
        super(throwable);
    }
    
}
