package app.data.request;

import com.android.volley.VolleyError;

/**
 * Receives a request's outcome; BaseRequest forwards each success or Volley error to every
 * registered instance.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);

    void onErrorResponse(VolleyError error);
}
