// Stand-in for HurlStack.MultipartProgressListener of the forked Volley the app was built with
// (not served by any registry): told the upload progress of a multipart body, in percent.
package com.android.volley.toolbox;

public interface MultipartProgressListener {

    void onProgressChanged(float percent);
}
