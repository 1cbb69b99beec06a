package com.branovik.base.exception;

/**
 * Stand-in for the maker's base library: a business error whose message is shown to the caller.
 */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }
}
