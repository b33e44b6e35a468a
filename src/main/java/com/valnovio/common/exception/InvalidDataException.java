package com.valnovio.common.exception;

public class InvalidDataException extends ParseException2 {
    public InvalidDataException(String str) {
        super(str);
    }
}
