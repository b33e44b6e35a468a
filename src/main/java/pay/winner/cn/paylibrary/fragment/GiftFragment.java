/*
 * Shows the user's gift list for the current game, with a detail panel and an embedded web page
 * for each gift. onCreateView looks up the views, configures the WebView and then requests the
 * list under request code 22. handleResult turns the reply's data array into PayItem rows for
 * GiftAdapter and keeps the raw array for the detail panel. showGiftDetail and onGiftClicked take
 * a row position, which indexes both gifts and giftsArray. A failed request in either result path
 * switches the list to the inherited fail layout, and its retry button asks for the list again.
 */
package pay.winner.cn.paylibrary.fragment;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pay.winner.cn.paylibrary.adapter.GiftAdapter;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.ui.PayLoadingFragment;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PaySDK;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;
import pay.winner.cn.paylibrary.utils.ToastUtils;

public class GiftFragment extends PayLoadingFragment implements GiftAdapter.GiftAdapterListener {

    /**
     * The inflated layout root. Every init method searches it for its views, so it must be
     * assigned before any of them runs.
     */
    private View rootView = null;
    private ListView listView;
    private TextView emptyView;
    private GiftAdapter giftAdapter;
    /**
     * Rows are replaced in place here; each successful response clears the list before adding its
     * rows.
     */
    private List<PayItem> gifts = new ArrayList<>();

    private LinearLayout webContainer;
    private LinearLayout detailsLayout;
    private WebView webView;
    private WebSettings webSettings;
    private TextView webTitle;
    private TextView detailTitle;
    private TextView detailRecvTime;
    private TextView detailPeriodTime;
    private TextView detailContent;
    /**
     * Raw response kept so the detail panel can read fields not copied into PayItem; indexed by
     * the same position as gifts, since both hold the latest response.
     */
    private JSONArray giftsArray = null;

    /**
     * These static accessors let the anonymous listeners below reach this fragment's views through
     * GiftFragment.this.
     */
    public static TextView getWebTitle(GiftFragment mainFragment) {
        return mainFragment.webTitle;
    }

    public static WebView getWebView(GiftFragment mainFragment) {
        return mainFragment.webView;
    }

    public static LinearLayout getWebContainer(GiftFragment mainFragment) {
        return mainFragment.webContainer;
    }

    public static LinearLayout getDetailsLayout(GiftFragment mainFragment) {
        return mainFragment.detailsLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "pay_fragment_kac"),
                container, false);
        listView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "PayKACListView"));
        emptyView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "noKAC"));
        // The loading and fail views come from PayLoadingFragment. handleResult and onFailed
        // toggle failLoadLayout, so it is set up before any request is sent.
        initLoadingViews(rootView);
        initFailLayout(rootView);
        initWebView();
        initDetailViews();
        initListeners();
        // The request is sent last, after every view that handleResult and onFailed touch has been
        // looked up. It passes true as isShowDialog.
        requestGifts(true);
        return rootView;
    }

    private void requestGifts(boolean isShowDialog) {
        // The body carries the stored uId and PaySDK.gameId. Request code 22 is what handleResult
        // and onFailed match to pick out this reply. If building the body throws, the stack trace
        // is printed and no request goes out.
        try {
            JSONObject data = new JSONObject();
            data.put("uId", WinnerPayPrefs.getString(getActivity(), "uId"));
            data.put("gameId", PaySDK.gameId);
            ApiRequest.requestUser(22, getActivity(),
                    "game/getSDKGift", data, setLoadingFlags(isShowDialog, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDetailViews() {
        detailsLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACDetails"));
        detailTitle = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACDTitle"));
        detailRecvTime = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACDRTime"));
        detailPeriodTime = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACDPTime"));
        detailContent = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACD"));
        // Closing the detail panel only hides it. Its text stays until the next showGiftDetail
        // call overwrites it.
        rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACDClose"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetailsLayout(GiftFragment.this).setVisibility(View.GONE);
                    }
                });
    }

    private void initListeners() {

    }

    /**
     * Creates the adapter once on the shared gifts list; later calls reattach it to a recreated list
     * or only notify, so gifts must be changed in place rather than replaced.
     */
    private void refreshGiftList() {
        if (giftAdapter == null) {
            giftAdapter = new GiftAdapter(getActivity(), gifts, this);
            listView.setAdapter(giftAdapter);
        } else if (listView.getAdapter() != giftAdapter) {
            listView.setAdapter(giftAdapter);
        } else {
            giftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetryClicked(View v) {
        super.onRetryClicked(v);
        // A successful retry replaces any rows already shown.
        requestGifts(true);
    }

    @Override
    public void handleResult(JSONObject object, String msgStr, int requestCode, String resultCode) {
        // The superclass handles the reply first. After that, only request code 22 is acted on,
        // with resultCode "00" meaning success.
        super.handleResult(object, msgStr, requestCode, resultCode);
        if (22 == requestCode) {
            //礼包
            if ("00".equals(resultCode)) {
                listView.setVisibility(View.VISIBLE);
                failLoadLayout.setVisibility(View.GONE);
                // This is stored before the loop so showGiftDetail reads the same reply that
                // produced the rows. Each array element becomes exactly one row, which keeps
                // positions in gifts and giftsArray aligned.
                giftsArray = object.optJSONArray("data");
                gifts.clear();
                // A missing "data" array is treated like an empty list.
                for(int i = 0; giftsArray != null && i < giftsArray.length(); i++) {
                    JSONObject gift = giftsArray.optJSONObject(i);
                    gifts.add(new PayItem()
                            .setTitle(gift.optString("giftname"))
                            .setGameId(gift.optString("gameId")));
                }
                // For example, a data array of three gifts gives three rows and hides emptyView.
                // An empty or missing array gives zero rows and shows it.
                refreshGiftList();
                if (gifts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // Any other result code hides the list while keeping its space (INVISIBLE) and
                // shows the fail layout with its retry button.
                listView.setVisibility(View.INVISIBLE);
                failLoadLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showGiftDetail(int position) {
        try {
            // The panel is shown even before any reply has arrived. Its fields are filled only
            // from giftsArray, at the same position as the tapped row.
            detailsLayout.setVisibility(View.VISIBLE);
            if (giftsArray != null) {
                JSONObject gift = giftsArray.optJSONObject(position);
                detailTitle.setText(gift.optString("giftname"));
                // Both the receive line and the period line are built from the same btime and
                // etime fields joined by "--", so they always show identical text.
                detailRecvTime.setText(gift.optString("btime") + "--" + gift.optString("etime"));
                detailPeriodTime.setText(gift.optString("btime") + "--" + gift.optString("etime"));
                detailContent.setText(gift.optString("giftexplain"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int requestCode, PayResponse result) {
        // This has the same visible outcome as a non-"00" reply in handleResult: the list is
        // hidden and the fail layout is shown.
        super.onFailed(requestCode, result);
        if (22 == requestCode) {
            listView.setVisibility(View.INVISIBLE);
            failLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initWebView() {
        webContainer = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACWeb"));
        webTitle = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACTitle"));
        webView = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACWebView"));
        // These settings are applied before any page loads. Pages get JavaScript, DOM storage, the
        // database API and geolocation, and every load bypasses the cache.
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置支持JavaScript脚本语言
        webSettings.setJavaScriptEnabled(true);
        //允许使用定位服务
        webSettings.setGeolocationEnabled(true);
        //自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启Dom storage功能
        webSettings.setDomStorageEnabled(true);
        //开启数据库
        webSettings.setDatabaseEnabled(true);
        //设置布局显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        // JavaScript running from file URLs is denied access to other files and to content from
        // any other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Asks the user before granting location to the requesting origin, and does not
                // remember the grant (retain=false).
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(MResource.getIdByName(getActivity(), "string", "payLocationAsk"), origin))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts fall through to the default WebChromeClient handling.
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles starting with "http" are skipped, so a page whose title is its URL leaves
                // the previous header text in place. A title such as "Gift" replaces it.
                if(title != null && !title.startsWith("http")) {
                    getWebTitle(GiftFragment.this).setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding with it.
                handler.cancel();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // This listener starts no download. An http or https URL only shows the NoDownload
                // toast, and empty or other URLs are ignored.
                if (!PayUtils.isEmpty(url) && url.startsWith("http")) {
                    ToastUtils.showToast(getActivity(), getString(MResource.getIdByName(getActivity(), "string", "NoDownload")));
                }
            }
        });

        // The close button hides the web container. The WebView keeps its settings and clients for
        // the next gift.
        rootView.findViewById(MResource.getIdByName(getActivity(), "id", "payKACClose"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getWebView(GiftFragment.this).loadUrl(null);
                        getWebContainer(GiftFragment.this).setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onGiftClicked(int position) {
        // position indexes gifts, so it must lie within the current list. The page URL takes that
        // row's gameId and the stored uIdToken, which defaults to an empty string when absent.
        webContainer.setVisibility(View.VISIBLE);
        webView.loadUrl("https://portal.example/bfm.html#/sdkuserGift/"
                + gifts.get(position).getGameId() + "?token="
                + WinnerPayPrefs.getStringWithDefault(getActivity(), "uIdToken", ""));
    }
}
