/*
 * Callback interface with a single method that receives a boolean for a red dot.
 */
package app.ui.callbacks;

public interface RedDotListener {
    void redDot(boolean b);
}
