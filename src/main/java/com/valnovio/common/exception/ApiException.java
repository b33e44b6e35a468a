/*
 * Exception whose code string serves as both its message and its public code field.
 */
package com.valnovio.common.exception;

public class ApiException extends BaseException {
    public String code = "";

    public ApiException(String code) {
        super(code);
        this.code = code;
    }
}
