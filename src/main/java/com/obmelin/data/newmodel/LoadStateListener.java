/*
 * Callbacks for a whole-screen load state: start, empty with a type code, failure and end.
 */
package com.obmelin.data.newmodel;

import com.android.volley.VolleyError;

public interface LoadStateListener {
    void onLoadStart();
    void onEmpty(int emptyType);
    void onLoadFailed(VolleyError error);
    void onLoadEnd();
}
