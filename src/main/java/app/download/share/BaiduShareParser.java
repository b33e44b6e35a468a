/*
 * Turns a share-page URL into requests against the share download endpoint. resolveDownloadUrl
 * fetches the page, pulls six quoted attributes out of its HTML with findFirstGroup, and then
 * posts them as query and form parameters in a retry loop. State is kept in public fields so that
 * ShowInputDialog, running on the main thread, can set verifyCode or clear running and then wake
 * the waiting loop through lock and condition. The loop ends once running is false or after the
 * sixth round, and the method returns null whenever it completes.
 */
package app.download.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.google.gson.Gson;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class BaiduShareParser extends BaseTask {
    /**
     * Signalled by ShowInputDialog's dismiss listener; it belongs to lock, and both sides hold
     * lock around await and signal.
     */
    public Condition condition;
    public ReentrantLock lock;
    /**
     * Loop flag for resolveDownloadUrl, cleared on any request failure or by the dialog's Cancel
     * button.
     */
    public boolean running = true;
    /**
     * Text typed into the dialog, sent as the input form field when non-empty; cleared on a failed
     * page fetch, a non-200 reply or a reply that Gson parses.
     */
    public String verifyCode;

    /**
     * This field and the five below are scraped from the share page; each is null when its
     * attribute is not found.
     */
    public String shareId;
    public String uk;
    public String fsId;
    public String timestamp;
    public String sign;

    public String bdstoken;
    /**
     * Set to the source URL and sent as Referer on the page GET and on every download POST.
     */
    public String referer;

    /**
     * Has no fields, so parsing into it only shows whether the reply produced a non-null object.
     */
    public class ShareResponse {
    }

    /**
     * The condition must come from this same lock, since waiter and signaller both lock it first.
     */
    public BaiduShareParser(Context context) {
        super(context);
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
    }

    /**
     * Example: a page containing uk="123" and share_id="456" yields uk=123 and shareid=456 in the
     * query string of each POST below.
     */
    public String resolveDownloadUrl(String srcUrl) throws URISyntaxException {
        this.referer = srcUrl;
        HttpClient httpClient = null;
        HttpGet httpGet = null;
        try {
            httpGet = new HttpGet(srcUrl);
            httpClient = new DefaultHttpClient();
            httpGet.addHeader("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
            httpGet.addHeader("Referer", this.referer);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                // Charset comes from the Content-Type header, with UTF-8 when none is given.
                String charset = EntityUtils.getContentCharSet(httpEntity);
                if (TextUtils.isEmpty(charset)) {
                    charset = "UTF-8";
                }
                String responseHtml = EntityUtils.toString(httpEntity, charset);
                if (!TextUtils.isEmpty(responseHtml)) {
                    // Each pattern takes its first occurrence in the page, capturing at least one
                    // character up to the next double quote; share_id="456" gives 456.
                    this.uk = findFirstGroup("uk=\"(.[^\"]*)\"", responseHtml);
                    this.shareId = findFirstGroup("share_id=\"(.[^\"]*)\"", responseHtml);
                    this.timestamp = findFirstGroup("timestamp=\"(.[^\"]*)\"", responseHtml);
                    this.sign = findFirstGroup("sign=\"(.[^\"]*)\"", responseHtml);
                    this.bdstoken = findFirstGroup("bdstoken=\"(.[^\"]*)\"", responseHtml);
                    this.fsId = findFirstGroup("fsId=\"(.[^\"]*)\"", responseHtml);
                }
            }
            // A fresh client is made per request and its connection manager is shut down on the
            // success path and on each catch path.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (httpGet != null) {
                httpGet.abort();
            }
            // A failed page fetch clears running, so the loop below is never entered and the
            // method returns at once.
            this.running = false;
            this.verifyCode = null;
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Throwable th) {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            throw th;
        }
        // Counts POST rounds for the exit check at the end of the loop.
        int i = 0;
        // The request is rebuilt each round, so the current field values and verifyCode are used.
        while (this.running) {
            Uri.Builder uriBuilder = Uri.parse("https://pan.baidu.com/share/download").buildUpon()
                    .appendQueryParameter("channel", "chunlei").appendQueryParameter("clienttype", "0");
            uriBuilder.appendQueryParameter("web", "1");
            uriBuilder.appendQueryParameter("uk", this.uk);
            uriBuilder.appendQueryParameter("shareid", this.shareId);
            uriBuilder.appendQueryParameter("timestamp", this.timestamp);
            uriBuilder.appendQueryParameter("sign", this.sign);
            uriBuilder.appendQueryParameter("bdstoken", this.bdstoken);
            List<NameValuePair> nameValuePairList = new ArrayList();
            // fid_list is a JSON array with one id; fsId 789 gives ["789"].
            nameValuePairList.add(new BasicNameValuePair("fid_list", "[\"" + this.fsId + "\"]"));
            if (!TextUtils.isEmpty(null)) {
                nameValuePairList.add(new BasicNameValuePair("vcode", null));
            }
            // The typed code is added only when non-empty, so a round with no code posts without
            // it.
            if (!TextUtils.isEmpty(this.verifyCode)) {
                nameValuePairList.add(new BasicNameValuePair("input", this.verifyCode));
            }
            HttpClient httpClient2 = null;
            try {
                httpClient2 = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(uriBuilder.toString());
                httpPost.addHeader("User-Agent",
                        "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
                httpPost.addHeader("Referer", this.referer);
                // The form body is URL-encoded as UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
                HttpResponse httpResponse2 = httpClient2.execute(httpPost);
                if (httpResponse2.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity2 = httpResponse2.getEntity();
                    String charset2 = EntityUtils.getContentCharSet(httpEntity2);
                    if (TextUtils.isEmpty(charset2)) {
                        charset2 = "UTF-8";
                    }
                    String json = EntityUtils.toString(httpEntity2, charset2);
                    if (new Gson().fromJson(json, ShareResponse.class) != null) {
                        if (TextUtils.isEmpty(null)) {
                            this.verifyCode = null;
                        } else {
                            DiguaApp.instance.getMainHandler().post(new ShowInputDialog(this));
                        }
                    }
                } else {
                    this.verifyCode = null;
                }
                if (httpClient2 != null) {
                    httpClient2.getConnectionManager().shutdown();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // Any exception in a round, including a Gson parse error, clears running, so the
                // loop ends after this round's exit check.
                this.running = false;
                if (httpClient2 != null) {
                    httpClient2.getConnectionManager().shutdown();
                }
            } catch (Throwable th2) {
                if (httpClient2 != null) {
                    httpClient2.getConnectionManager().shutdown();
                }
                throw th2;
            }
            if (!TextUtils.isEmpty(null)) {
                try {
                    this.lock.lock();
                    this.condition.await();
                    this.lock.unlock();
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }
            }
            // i becomes 1 through 6 across rounds; i > 5 is first true after the sixth round.
            i++;
            if (!TextUtils.isEmpty(null) || i > 5) {
                break;
            }
        }
        return null;
    }

    /**
     * Compiles the pattern on each call and returns group 1 of the first match, or null on no
     * match; the pattern needs a capturing group or group(1) throws.
     */
    public final String findFirstGroup(String pattern, String input) {
        Matcher matcher = Pattern.compile(pattern).matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
