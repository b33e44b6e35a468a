/* Stand-in for the Getui push SDK's GetuiPushException; the SDK is not on a public registry. */
package com.igexin.sdk;

public class GetuiPushException extends Exception {

    public GetuiPushException(String message) {
        super(message);
    }
}
