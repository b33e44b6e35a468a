// Stand-in for VProxy of the forked Volley the app was built with (not served by any registry):
// the proxy a request is routed through. The app only holds and passes it; stock Volley's
// HurlStack connects directly, so a set proxy is not applied.
package com.android.volley.toolbox;

public class VProxy {
}
