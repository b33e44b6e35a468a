/*
 * Sends HTTP GET, form POST and multipart upload requests through a shared HttpClient and returns
 * each successful response body as text. A single instance, created through getInstance, registers
 * a connectivity receiver. That receiver keeps two static fields, the APN name and a Wi-Fi flag,
 * in step with the active network. Every request method adds a gzip Accept-Encoding header and
 * then calls checkProxy, which reads those fields to attach a proxy when the device is on a
 * matching mobile APN. All three send paths pass the response to processResponse, which inflates
 * gzip bodies, returns the text or null, and turns any non-200 status into HttpResponseException.
 */
package com.dorrevik.sharesdk.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.util.StringUtils;

import com.dorrevik.sharesdk.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Singleton whose network state lives in static fields, so the receiver and every caller read and
 * write the same APN and Wi-Fi values.
 */
public class HttpWrapper {

	/**
	 * Handles CONNECTIVITY_ACTION broadcasts by rewriting the static network state; within this
	 * class only this receiver calls the two setters.
	 */
	public static class NetWorkStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// With no active network both fields are reset, so checkProxy adds no proxy.
			if (info == null) {
				HttpWrapper.setApnName("");
				HttpWrapper.setWifi(false);
			} else {
				// Only Wi-Fi and mobile types change the state; any other network type leaves the
				// previous APN and Wi-Fi values in place.
				if (ConnectivityManager.TYPE_WIFI == info.getType()) {
					HttpWrapper.setApnName("");
					HttpWrapper.setWifi(true);
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					// On mobile, the APN type string from ApnUtil is what checkProxy and
					// checkNeedProxy compare against the ApnNet constants.
					HttpWrapper.setApnName(ApnUtil.getApnType(context));
					HttpWrapper.setWifi(false);
				}
			}
		}
	}

	/**
	 * When true, checkProxy returns at once, whatever the APN name holds.
	 */
	private static boolean isWifi = false;

	// 中国联通10.0.0.172移动 联通3G 10.0.0.200 电信 3G
	private static final String UNIWAP_PROXY_SERVER = "10.0.0.172",
			CTWAP_PROXY_SERVER = "10.0.0.200";

	/**
	 * Holds its initial value until the first connectivity broadcast sets it.
	 */
	private static String apnName = "";

	private static HttpWrapper wrapper = null;

	/**
	 * Lazily creates the only instance and is synchronized, so two first callers cannot both
	 * register a receiver; later calls ignore their context argument.
	 */
	public static synchronized HttpWrapper getInstance(Context context) {
		if (wrapper == null) {
			wrapper = new HttpWrapper(context);
		}
		return wrapper;
	}

	public static void setApnName(String name) {
		apnName = name;
	}

	public static void setWifi(boolean b) {
		isWifi = b;
	}

	private static final String TAG = HttpWrapper.class.getSimpleName();

	private Context mContext;

	private BroadcastReceiver receiver;

	/**
	 * Keeps the application context rather than the caller's, so the receiver registration is not
	 * tied to a short-lived component.
	 */
	private HttpWrapper(Context context) {
		mContext = context.getApplicationContext();
		receiver = new NetWorkStatusReceiver();
		mContext.registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Returns true for the four WAP names that checkProxy maps to a proxy; unlike checkProxy, it
	 * does not consult the Wi-Fi flag.
	 */
	public boolean checkNeedProxy() {
		if (ApnNet.CMWAP.equals(apnName) || ApnNet.UNIWAP.equals(apnName)
				|| ApnNet.GWAP_3.equals(apnName)) {
			return true;
		}
		if (ApnNet.CTWAP.equals(apnName)) {
			return true;
		}
		return false;

	}

	/**
	 * Sets the default proxy in this request's own params, so only this request is routed through
	 * it and the shared client stays unchanged; an unlisted APN leaves the request direct.
	 */
	public void checkProxy(HttpRequest request) {
		if (isWifi) {
			return;
		}
		if (ApnNet.CMWAP.equals(apnName) || ApnNet.UNIWAP.equals(apnName)
				|| ApnNet.GWAP_3.equals(apnName)) {
			// Three APN names share the first proxy constant on port 80; CTWAP uses the second
			// constant.
			final HttpHost proxy = new HttpHost(UNIWAP_PROXY_SERVER, 80);
			ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
		} else if (ApnNet.CTWAP.equals(apnName)) {
			final HttpHost proxy = new HttpHost(CTWAP_PROXY_SERVER, 80);
			ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
		}
	}

	/**
	 * Unregisters the receiver when the instance is collected, catching the exception so that
	 * super.finalize still runs.
	 */
	@Override
	public void finalize() throws Throwable {
		try {
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finalize();
	}

	public String getApnName() {
		return apnName;
	}

	/**
	 * @param url
	 *            请求的url
	 * @param params
	 *            需要发送的数据
	 * @param clazz
	 *            返回的类型
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws HttpResponseException
	 */
	public <T> T getJSON(String url, Map<String, String> params, Class<T> clazz)
			throws ParseException, IOException, HttpResponseException {
		// Delegates with a null request, so a fresh HttpGet is built.
		return getJSON(null, url, params, clazz);
	}

	/**
	 * Checks only the first Content-Encoding header, case-insensitively; a missing header counts
	 * as not gzip.
	 */
	public boolean isSupportGzip(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Encoding");
		return header != null && header.getValue().equalsIgnoreCase("gzip");
	}

	public boolean isWifi() {
		return isWifi;
	}

	/**
	 * post操作，使用UrlEncodedFormEntity发送数据。
	 * 
	 * @param url
	 *            请求的url
	 * @param params
	 *            post数据的名称和值（Map的结构）
	 * @param clazz
	 *            服务器端返回的数据的类型
	 * @return 将返回数据转为clazz类型返回。
	 * @throws ParseException
	 *             转换entry编码出错
	 * @throws IOException
	 *             IO错误 这个也是client的execute函数的异常
	 * @throws HttpResponseException
	 *             服务器返回错误（状态码非200）
	 * @see UrlEncodedFormEntity
	 */
	public <T> T post(String url, Map<String, String> params, Class<T> clazz)
			throws ParseException, IOException, HttpResponseException {
		return post(null, url, params, clazz);
	}

	/**
	 * addHeader appends rather than replaces, so each reuse of a caller-supplied request adds
	 * another Accept-Encoding header.
	 */
	public void supportGzip(HttpRequest request) {
		request.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * 上传文件
	 * 
	 * @param request
	 *            请求
	 * @param url
	 *            请求url地址
	 * @param params
	 *            参数列表
	 * @param files
	 *            File列表
	 * @param clazz
	 *            返回的类型
	 * @return T类型的结果
	 * @throws ParseException
	 * @throws IOException
	 * @throws HttpResponseException
	 */
	public <T> T uploadFile(HttpPost request, String url,
			Map<String, String> params, Map<String, File> files, Class<T> clazz)
			throws ParseException, IOException, HttpResponseException {
		LogUtil.debug(TAG, url);
		LogUtil.debug(TAG, "data :" + params);
		// A caller-supplied HttpPost is used as is, but its URI is overwritten either way.
		if (request == null) {
			request = new HttpPost();
		}
		request.setURI(URI.create(url));
		// 支持gzip压缩
		supportGzip(request);
		checkProxy(request);
		// Text parts are encoded as UTF-8; file parts use FileBody's default content type.
		Charset charset = Charset.forName("UTF-8");
		MultipartEntity httpEntity = new MultipartEntity();
		if (params != null && !params.isEmpty()) {
			for (Entry<String, String> item : params.entrySet()) {
				StringBody stringBody = new StringBody(item.getValue(), charset);
				httpEntity.addPart(item.getKey(), stringBody);
			}
		}
		if (files != null && !files.isEmpty()) {
			for (Entry<String, File> filed : files.entrySet()) {
				FileBody fileBody = new FileBody(filed.getValue());
				httpEntity.addPart(filed.getKey(), fileBody);
			}
		}
		// Every Exception raised here, including any from processResponse, is rethrown as a plain
		// IOException carrying only the message, so the caller loses the original type and cause.
		try {
			request.setEntity(httpEntity);
			HttpClient client = (HttpClientManager.getHttpClient());
			HttpResponse response = client.execute(request);
			return processResponse(response, clazz);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The body text is returned through an unchecked cast to T and clazz is never read, so T must
	 * be String for the caller's assignment to succeed.
	 */
	private <T> T processResponse(HttpResponse response, Class<T> clazz)
			throws ParseException, IOException, HttpResponseException {
		int retCode = response.getStatusLine().getStatusCode();
		if (retCode == 200) {
			HttpEntity entity = response.getEntity();
			InputStream stream = null;
			String retData = "";
			// The charset comes from the entity's Content-Type; when none is given, UTF-8 is
			// assumed.
			String charset = EntityUtils.getContentCharSet(entity);
			if (TextUtils.isEmpty(charset)) {
				charset = HTTP.UTF_8;
			}
			// Gzip bodies are inflated here, because EntityUtils.toString would decode the
			// compressed bytes directly as text.
			if (isSupportGzip(response)) {
				stream = new GZIPInputStream(entity.getContent());
				InputStreamReader reader = new InputStreamReader(stream,
						charset);
				StringBuffer sb = new StringBuffer();
				try {
					// Reads 1024 chars at a time until read returns -1; closing the reader in
					// finally also closes the gzip stream beneath it.
					char[] buffer = new char[1024];
					int len = -1;
					while ((len = reader.read(buffer)) != -1) {
						sb.append(buffer, 0, len);
					}
				} finally {
					reader.close();
				}
				retData = sb.toString();
				LogUtil.debug(TAG, "here = " + retData);
			} else {
				retData = EntityUtils.toString(entity, charset);
			}
			// Consumes any remaining entity content so that the connection can be reused.
			entity.consumeContent();
			// An empty body yields null, not an empty string.
			if (TextUtils.isEmpty(retData)) {
				return null;
			} else {
				LogUtil.debug(TAG, "processResponse" + retData);
				return (T) retData;
			}
		} else {
			// Error bodies are drained before the throw so the connection is not left holding
			// unread content; the status code travels in the exception.
			HttpEntity errorEntity = response.getEntity();
			if (errorEntity != null) {
				errorEntity.consumeContent();
			}
			throw new HttpResponseException(retCode);
		}
	}

	/**
	 * post操作，使用UrlEncodedFormEntity发送数据。
	 * 
	 * @param request
	 *            如果非空则不会创建新的请求对象，而是使用这个对象发起请求。
	 * @param url
	 *            请求的url
	 * @param params
	 *            post数据的名称和值（Map的结构）
	 * @param clazz
	 *            服务器端返回的数据的类型
	 * @return 将返回数据转为clazz类型返回。
	 * @throws ParseException
	 *             转换entry编码出错
	 * @throws IOException
	 *             IO错误 这个也是client的execute函数的异常
	 * @throws HttpResponseException
	 *             服务器返回错误（状态码非200）
	 * @see UrlEncodedFormEntity
	 */

	public <T> T post(HttpPost post, String url, Map<String, String> params,
			Class<T> clazz) throws ParseException, IOException,
			HttpResponseException {
		LogUtil.debug(TAG, "post url:" + url);
		LogUtil.debug(TAG, "post data:" + params);
		if (post == null) {
			post = new HttpPost();
		}
		// URI.create throws IllegalArgumentException for a malformed URL; this call is outside the
		// try and is not converted.
		post.setURI(URI.create(url));
		// 支持gzip压缩
		supportGzip(post);
		checkProxy(post);
		final List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		// Entries with a null value are dropped; a null or empty map sends an empty form body.
		if (params == null || params.isEmpty()) {
		} else {
			Set<Entry<String, String>> entrys = params.entrySet();
			for (Entry<String, String> entry : entrys) {
				if (entry.getValue() == null) {
					continue;
				}
				final NameValuePair pair = new BasicNameValuePair(
						entry.getKey(), entry.getValue());
				pairs.add(pair);
			}
		}
		// An encoding failure becomes ParseException and a NullPointerException becomes
		// IOException; HttpResponseException and other IOExceptions pass through unchanged.
		try {
			final HttpEntity entity = new UrlEncodedFormEntity(pairs,
					HTTP.UTF_8);
			post.setEntity(entity);
			LogUtil.debug(TAG, "send request" + post.getURI());
			HttpClient client = (HttpClientManager.getHttpClient());
			HttpResponse response = client.execute(post);
			return processResponse(response, clazz);
		} catch (UnsupportedEncodingException e) {
			throw new ParseException(e.getMessage());
		} catch (NullPointerException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 
	 * @param request
	 *            如果非空则不会创建新的请求对象，而是使用这个对象发起请求。
	 * @param url
	 * @param params
	 * @param clazz
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 * @throws HttpResponseException
	 */
	public <T> T getJSON(HttpGet get, String url, Map<String, String> params,
			Class<T> clazz) throws ParseException, IOException,
			HttpResponseException {
		// Keys are appended as given, while values are URL-encoded as UTF-8 (a space becomes '+');
		// null or empty values are skipped.
		if (params != null && !params.isEmpty()) {
			String postData = "";
			Set<Entry<String, String>> entrys = params.entrySet();
			for (Entry<String, String> entry : entrys) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					postData = StringUtils.newBuilder(StringUtils.appendWithSeparator(postData, "&"))
							.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8")).toString();
				}
			}
			// url中还没有查询串时，第一个&换成?
			if (url.indexOf("?") == -1) {
				// Example: if postData is &a=1&b=2 and url has no '?', the result is url?a=1&b=2;
				// a url that already holds '?' gets &a=1&b=2 appended unchanged.
				url = StringUtils.newBuilder(url)
						.append(postData.replaceFirst("&", "?")).toString();
			} else {
				url = StringUtils.concat(url, postData);
			}
		}
		// The query is already part of url, so a supplied HttpGet simply has its URI replaced.
		if (get == null) {
			get = new HttpGet();
		}
		get.setURI(URI.create(url));
		supportGzip(get);
		checkProxy(get);
		// Only NullPointerException is converted to IOException; HttpResponseException and IO
		// failures reach the caller as thrown.
		try {
			HttpClient client = (HttpClientManager.getHttpClient());
			HttpResponse response = client.execute(get);
			return processResponse(response, clazz);
		} catch (NullPointerException e) {
			throw new IOException(e.getMessage());
		}

	}

}
