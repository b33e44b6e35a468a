/*
 * Runs network diagnostics and uploads their results. PingTask, FileCheckTask and LoadTask run
 * pings, traceroutes and test downloads off the main thread, store their lists in the shared
 * checkInfo, and then post message 3, 4 or 5. IpResponseListener posts message 2, and message 1
 * carries a CommonCheckInfo. The handler counts every message and, on each fifth one, serialises
 * checkInfo with Gson and posts it as the info parameter to the upload URL. The count includes
 * every message, whatever its type.
 */
package app.download2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.network.CommonCheckInfo;
import app.network.CommonCheckResult;
import app.network.DownloadTestResult;
import app.network.NetworkUtils;
import com.obmelin.netdiag.PingCheckResult;
import com.obmelin.netdiag.RouteCheckResult;

import common.async.AsyncTaskBase;

import com.obmelin.data.api.to.DGRespTO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络探测类，用于执行网络请求和监测网络状态
 */
public class NetworkProbe {
    public static NetworkProbe instance;
    /**
     * Shared result: tasks write their list fields in onPostExecute, the handler writes
     * commonCheck, and the upload serialises the whole object.
     */
    public CommonCheckResult checkInfo;
    public Context context;

    /**
     * Messages handled so far; it is changed only inside handleMessage, on the handler's thread.
     */
    public int updateCount;

    public NetworkProbe(Context context) {
        this.context = context;
        checkInfo = new CommonCheckResult();
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs NetworkProbe, which
     * must have one; every message-driven write to checkInfo happens on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateCount++;
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        checkInfo.commonCheck = (CommonCheckInfo) msg.obj;
                    }
                    break;
                // commonCheck must already be non-null here, for example set by a message 1, or
                // this write throws.
                case 2:
                    if (msg.obj != null) {
                        String ip = (String) msg.obj;
                        checkInfo.commonCheck.ip = ip;
                    }
                    break;
                default:
                    break;
            }
            // 每收到 5 条消息上报一次检测结果
            if (updateCount % 5 == 0 && checkInfo != null) {
                String jsonResult = new Gson().toJson(checkInfo);

                final Uri encryptedUri = ApiUrls.encryptedUri;
                // The upload path is appended to the base Uri from ApiUrls.
                String url = Uri.withAppendedPath(encryptedUri, ApiUrls.UPLOAD_NET_CHECK_INFO.toString()).toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("info", jsonResult);
                BaseRequest dgRequest = new TypedRequest<>(context, url, params, DGRespTO.class);
                // ResponseListener only defers to ResponseHandler, so the upload reply changes no
                // probe state.
                dgRequest.addListener(new ResponseListener(NetworkProbe.this, context));
                dgRequest.reload();
            }
        }
    };

    /**
     * 发送消息
     *
     * @param msgType 消息类型
     * @param data    数据
     */
    public final void sendMessage(int msgType, Object data) {
        // The message is queued rather than handled inline, so the update runs later on the
        // handler's thread even when called from that thread.
        Message message = Message.obtain(handler);
        if (message == null) {
            message = new Message();
        }
        message.what = msgType;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * PING任务类，用于执行PING操作
     */
    public class PingTask extends AsyncTaskBase {
        @Override
        public Object doInBackground(Object[] params) {
            List<PingCheckResult> ttlArrayList = new ArrayList<PingCheckResult>();
            // params[0] must be a List of host strings; each host gets a 4-packet ping and an
            // address lookup, giving one PingCheckResult per host in list order.
            List<String> paramList = (List<String>) ((List[]) params)[0];

            int i = 0;
            while (i < paramList.size()) {
                Matcher matcher;
                PingCheckResult ttl = new PingCheckResult();
                String ip = null;
                String pingBody;
                String rttAvgBody = null;
                pingBody = NetworkUtils.ping(String.valueOf(4), paramList.get(i));
                String pingTarget = paramList.get(i);
                ip = NetworkUtils.resolveHostAddress(paramList.get(i));
                // Runs on the output with newlines removed: group 1 is the loss percentage and
                // group 2 the four rtt figures. Example: "0% packet loss ... rtt min/avg/max/mdev
                // = 1.1/2.2/3.3/0.4 ms" gives loss 0% and average 2.2; with no match, loss stays
                // unset and avDelay stays null.
                matcher = Pattern.compile("(\\d+?%).*rtt min/avg/max/mdev = (\\d+?\\.\\d+?/\\d+?\\.\\d+?/\\d+?\\.\\d+?/\\d+?\\.\\d+?) ms")
                        .matcher(pingBody.replace("\n", ""));
                while (matcher.find()) {
                    String groupName = matcher.group(1);
                    rttAvgBody = matcher.group(2).split("/")[1];
                    ttl.setLossPackage(groupName);
                }

                // NUL characters are stripped and = becomes a space only in the stored raw text,
                // after the regex has already read the output.
                pingBody = pingBody.replaceAll("\0", "").replace("=", " ");
                ttl.setPoint(pingTarget);
                ttl.setIp(ip);
                ttl.setAvDelay(rttAvgBody);
                ttl.setResult(pingBody);

                ttlArrayList.add(ttl);

                i++;
            }

            return ttlArrayList;
        }

        @Override
        public void onPostExecute(Object o) {
            List<PingCheckResult> result = (List<PingCheckResult>) o;
            // A null list skips both the store and the message, so this result neither counts
            // toward an upload nor appears in one.
            if (result != null) {
                checkInfo.pingCheck = result;
                sendMessage(3, null);
            }

        }
    }

    /**
     * 路由追踪任务类，用于执行traceroute
     */
    public class FileCheckTask extends AsyncTaskBase {

        @Override
        public Object doInBackground(Object[] params) {
            // Each entry of params[0] is resolved to an address and traced, in list order; the
            // original string is kept as routePoint, and null trace output is stored as null.
            List<String> fileName = (List<String>) ((List[]) params)[0];
            List<RouteCheckResult> result = new ArrayList<RouteCheckResult>();
            for (int i = 0; i < fileName.size(); i++) {
                RouteCheckResult c = new RouteCheckResult();
                String addr = fileName.get(i);
                String ip = NetworkUtils.resolveHostAddress(fileName.get(i));
                String tracerouteBody = NetworkUtils.traceRoute(ip, context);
                if (tracerouteBody != null) {
                    tracerouteBody = tracerouteBody.replaceAll("\0", "");
                }
                c.setRoutePoint(addr);
                c.setRouteIp(ip);
                c.setRouteResult(tracerouteBody);

                result.add(c);
            }
            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            List<RouteCheckResult> result = (List<RouteCheckResult>) o;
            if (result != null) {
                checkInfo.routeCheck = result;
                sendMessage(4, null);
            }
        }
    }

    /**
     * 加载任务类，用于加载资源
     */
    public class LoadTask extends AsyncTaskBase {
        @Override
        public Object doInBackground(Object[] params) {
            List[] urlArray = (List[]) params;
            List<Object> fileDownloadResults = new ArrayList<>();
            // Each URL in params[0] is test-downloaded in turn, one result per URL; onPostExecute
            // then reads the list as DownloadTestResult objects.
            for (int i = 0; i < urlArray[0].size(); i++) {
                Object downloadResult = NetworkUtils.downloadTestFile(context, (String) urlArray[0].get(i));
                fileDownloadResults.add(downloadResult);
            }
            return fileDownloadResults;

        }

        @Override
        public void onPostExecute(Object o) {
            List<DownloadTestResult> downloadTestResults = (List<DownloadTestResult>) o;
            if (downloadTestResults != null) {
                checkInfo.downloadCheck = downloadTestResults;
                sendMessage(5, null);
            }
        }
    }
}
