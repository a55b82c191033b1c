package com.obletec.sdk.exception;

/**
 * A call to the SDK was given a missing or bad parameter; code tells which check failed.
 */
public class ParamsErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Final and set once, so callers can branch on which check failed.
     */
    private final int code;

    public ParamsErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
