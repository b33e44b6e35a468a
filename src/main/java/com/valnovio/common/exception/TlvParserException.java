/*
 * Checked exception whose printStackTrace first writes the extMessage field to standard error,
 * then prints the usual trace.
 */
package com.valnovio.common.exception;

public class TlvParserException extends Exception {
    private String extMessage;

    public TlvParserException(String message) {
        super(message);
    }

    @Override
    public void printStackTrace() {
        System.err.println("TLVParser extMessage " + this.extMessage);
        super.printStackTrace();
    }
}
