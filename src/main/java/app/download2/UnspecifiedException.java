/*
 * Checked exception with neither a message nor a cause.
 */
package app.download2;

public class UnspecifiedException extends Exception {
    public UnspecifiedException() {
        super();
    }
}
