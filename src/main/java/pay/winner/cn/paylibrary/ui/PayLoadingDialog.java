/*
 * Serves as the base for dialogs that receive server replies for requests made with the dialog as
 * listener. It shows a loading overlay while a request runs and shows tips and network errors as
 * toasts. initLoadingViews and initFailLayout look views up in the dialog's content, so they find
 * them only after a content view is set. onSucceed parses each reply, dismisses the dialog and
 * broadcasts "BASEACTIONEXIT" when ret is -1 (BasePayActivity's exit receiver then returns to
 * login), stores any token, and passes the reply to the handleResult hook. onRetryClicked and
 * handleResult are empty hooks for subclasses.
 */
package pay.winner.cn.paylibrary.ui;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;


import java.net.ProtocolException;
import java.net.URLDecoder;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.ToastUtils;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;

public class PayLoadingDialog extends Dialog implements OnResponseListener
{


    /**
     * Gates both the tip toast in onSucceed and the error toast in onFailed, and is set by
     * setLoadingFlags.
     */
    private boolean showTip = true;
    public String errorMessage = "";
    private LinearLayout loadingLayout;
    private ProgressBar loadingBar;
    /**
     * Found by initFailLayout; this class never changes its visibility.
     */
    public RelativeLayout failLoadLayout;
    private boolean showLoading;

    public PayLoadingDialog(Context context) {
        super(context);
    }

    public PayLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayLoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void initFailLayout() {
        failLoadLayout = (RelativeLayout) findViewById(MResource.getIdByName(getContext(), "id", "fail_load_layout"));

        View btnBack = findViewById(MResource.getIdByName(getContext(), "id", "btn_anew"));
        // If the dialog's content has no "btn_anew" view, btnBack is null and this line throws.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClicked(view);
            }
        });
    }

    public void initLoadingViews() {
        loadingLayout = (LinearLayout) findViewById(MResource.getIdByName(getContext(), "id", "payLoadingLayout"));
        loadingBar = (ProgressBar) findViewById(MResource.getIdByName(getContext(), "id", "payLoading"));
    }

    public void showLoadingLayout() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingLayout() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The loading bar is released after every dismiss, including the one that follows a ret -1
        // reply.
        releaseLoadingBar();
    }

    /**
     * 释放ProgressBar资源
     */
    public void releaseLoadingBar() {
        if (loadingBar != null)
            loadingBar.setIndeterminateDrawable(null);
        loadingBar = null;
    }

    @Override
    public void onStart(int what) {
        try {
            if (showLoading)
                showLoadingLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRetryClicked(View view) {

    }

    @Override
    public void onSucceed(int what, PayResponse result) {
        final String responseString = result.get();
        try {
            // Replies that arrive after the dialog has closed are dropped, token included.
            if (!isShowing())
                return;
            JSONObject jObject = new JSONObject(responseString);
            if (showTip) {
                String tip = jObject.optString("tip");
                if (!PayUtils.isEmpty(tip)) {
                    tip = URLDecoder.decode(tip, "UTF-8");
                    ToastUtils.showToast(getContext(), PayUtils.urlDecode(tip));
                }
            }
            int ret = jObject.optInt("ret");
            // The session is no longer valid: tell the pay activity to log in again
            if (ret == -1) {
                dismiss();
                getContext().sendBroadcast(new Intent("BASEACTIONEXIT"));
            }
            String token = jObject.optString("token");
            if (!PayUtils.isEmpty(token))
                WinnerPayPrefs.putString(getContext(), "token", token);
            handleResult(jObject, responseString, what, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleResult(JSONObject jObject, String responseString, int what, int ret) {

    }

    @Override
    public void onFailed(int what, PayResponse result) {
        try {
            // Errors are shown only while the dialog is visible and tips are enabled.
            if (showTip && isShowing()) {
                Exception exception = result.getException();
                exception.printStackTrace();
                if (exception instanceof com.android.volley.NetworkError) {
                    errorMessage = getContext().getString(MResource.getIdByName(getContext(), "string", "checkNetwork"));
                } else if (exception instanceof com.android.volley.TimeoutError) {
                    errorMessage = getContext().getString(MResource.getIdByName(getContext(), "string", "networkTimeout"));
                } else if (exception instanceof com.android.volley.ServerError) {
                    errorMessage = getContext().getString(MResource.getIdByName(getContext(), "string", "ERRORServerFound"));
                } else if (exception instanceof java.net.MalformedURLException) {
                    errorMessage = getContext().getString(MResource.getIdByName(getContext(), "string", "urlError"));
                } else if (exception instanceof com.android.volley.ParseError) {
                    errorMessage = getContext().getString(MResource.getIdByName(getContext(), "string", "NoCacheFound"));
                } else if (exception instanceof ProtocolException) {
                    errorMessage = getContext().getString(MResource.getIdByName(getContext(), "string", "protocolError"));
                } else {
                    errorMessage = getContext().getString(MResource.getIdByName(getContext(), "string", "checkNetwork")) + "01";
                }
                ToastUtils.showToast(getContext(), errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(int what) {
        try {
            // Unlike BasePayActivity, the overlay is hidden at the end of every request.
            hideLoadingLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnResponseListener setLoadingFlags(boolean showLoading, boolean showError) {
        this.showLoading = showLoading;
        this.showTip = showError;
        return this;
    }
}
