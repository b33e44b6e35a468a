/*
 * ParseException2 subtype that only forwards its message to the parent.
 */
package com.valnovio.common.exception;

public class InvalidDataException extends ParseException2 {
    public InvalidDataException(String message) {
        super(message);
    }
}
