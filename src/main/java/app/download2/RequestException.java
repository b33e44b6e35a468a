/*
 * Checked exception built from an error number and a message, with an optional cause; only message
 * and cause reach Exception.
 */
package app.download2;

public class RequestException extends Exception {

    public RequestException(int error, String message) {
        super(message);
    }

    public RequestException(int error, String message, Throwable cause) {
        super(message, cause);
    }
}
