package com.valnovio.common.exception;

/**
 * Base of the library's checked exceptions.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
