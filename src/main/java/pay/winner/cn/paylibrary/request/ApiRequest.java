/*
 * Static helpers add fields and a signature to a JSON body, then queue it with a request code and
 * listener on the shared HTTP client from ServiceHolder. requestServer and requestSigned stamp a
 * server-corrected time plus channelId and appId, and send the stored token as a header.
 * requestUser stamps only local time and sends no headers. The params object is modified in place,
 * and any exception is printed and swallowed, so the listener is not called if it happens before
 * queueing.
 */
package pay.winner.cn.paylibrary.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.ui.ServiceHolder;
import pay.winner.cn.paylibrary.utils.PaySDK;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;
import pay.winner.cn.paylibrary.utils.PayUtils;

/**
 * 服务端请求
 **/
public class ApiRequest {

    /***
     * 支付请求, 带token
     */
    public static void requestServer(int requestCode, Context context, String requestUrl, JSONObject params, OnResponseListener listener) {
        try {

            // Adds the offset saved under "time" from the checkTime reply. For example, local
            // 1000000 plus an offset of 5000 sends 1005000.
            params.put("time", System.currentTimeMillis() + WinnerPayPrefs.getLong(context, "time"));
            params.put("channelId", PaySDK.channelId);
            params.put("appId", PaySDK.gameId);
            // Signed last, over the body as it stands after the other puts, so the signature
            // covers every field except itself.
            params.put("sign", PayUtils.sign(context, params.toString()));

            // checkTime goes to the root path, and every other request name goes under serverAPI/.
            String url = "https://api.example/" + (requestUrl.equals("checkTime") ? "" : "serverAPI/") + requestUrl;
            String token = WinnerPayPrefs.get(context, "token");
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("token", token);

            ServiceHolder.getHttpClient().add(requestCode, url, params.toString(), headers, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 签名后发送, 不带token
     */
    public static void requestUser(int requestCode, Context context, String requestUrl, JSONObject params, OnResponseListener listener) {
        try {
            params.put("dealTime", System.currentTimeMillis());
            params.put("sign", PayUtils.sign(context, params.toString()));
            ServiceHolder.getHttpClient().add(requestCode, "https://stats.example/" + requestUrl, params.toString(),
                    null, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 支付请求, 使用指定的签名串, 带token
     */
    public static void requestSigned(int requestCode, Context context, String requestUrl, JSONObject params,String type, OnResponseListener listener) {
        try {

            long time=System.currentTimeMillis() + WinnerPayPrefs.getLong(context, "time");
            // Unlike requestServer, this signature covers only the joined string, not the JSON
            // body. For example, type "pay" and time 1000 digest
            // "pay&time=1000&channelId=…&appId=…".
            String sign = PayUtils.digest(type + "&time="+time+"&channelId="+PaySDK.channelId+"&appId="+PaySDK.gameId);

            params.put("time", time);
            params.put("appId", PaySDK.gameId);
            params.put("channelId", PaySDK.channelId);
            params.put("sign", sign);


            String url = "https://api.example/" + (requestUrl.equals("checkTime") ? "" : "serverAPI/") + requestUrl;
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("token", WinnerPayPrefs.get(context, "token"));
            ServiceHolder.getHttpClient().add(requestCode, url, params.toString(), headers, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Signed request whose signature type is the request name itself. */
    public static void requestSigned(int requestCode, Context context, String requestUrl, JSONObject params, OnResponseListener listener) {
        requestSigned(requestCode, context, requestUrl, params, requestUrl, listener);
    }
}
