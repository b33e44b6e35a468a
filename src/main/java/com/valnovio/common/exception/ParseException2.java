package com.valnovio.common.exception;

public class ParseException2 extends Exception {
    public ParseException2(String str) {
        super(str);
    }

    private ParseException2() {
    }
}
