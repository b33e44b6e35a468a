/*
 * Checked exception raised by StorageChecker.verifySpace when free space is short, carrying a
 * numeric errorCode (13 there) with the message and an optional cause.
 */
package app.download2;

public class InsufficientSpaceException extends Exception {

    public int errorCode;

    public InsufficientSpaceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public InsufficientSpaceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
