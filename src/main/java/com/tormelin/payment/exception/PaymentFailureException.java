/*
 * Unchecked payment exception with no added state; its four constructors forward message and cause
 * to BasePaymentException, so callers can catch it apart from its siblings.
 */
package com.tormelin.payment.exception;

public class PaymentFailureException extends BasePaymentException {

    private static final long serialVersionUID = 7695364955666938671L;

    public PaymentFailureException() {
        super();
    }

    public PaymentFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public PaymentFailureException(String detailMessage) {
        super(detailMessage);
    }

    public PaymentFailureException(Throwable throwable) {
        super(throwable);
    }

}
