/*
 * Checked exception carrying a message; the private no-argument constructor blocks creating one
 * without a message.
 */
package com.valnovio.common.exception;

public class ParseException2 extends Exception {
    public ParseException2(String message) {
        super(message);
    }

    private ParseException2() {
    }
}
