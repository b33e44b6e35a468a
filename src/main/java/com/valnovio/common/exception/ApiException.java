package com.valnovio.common.exception;

public class ApiException extends BaseException {
    public String code = "";

    public ApiException(String str) {
        super(str);
        this.code = str;
    }
}
