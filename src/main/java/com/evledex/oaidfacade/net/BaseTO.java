package com.evledex.oaidfacade.net;

/** The server's reply envelope: code, message and data. */
public class BaseTO<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
