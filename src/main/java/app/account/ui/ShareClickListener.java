/*
 * Retry handler for the share screen: it shows the loading state and runs the given request again.
 */
package app.account.ui;

import android.view.View;

import app.data.request.TypedRequest;

import com.obmelin.account.center.AccountCenterShareActivity;

/**
 * 点击后显示加载状态并重新发起请求
 *
 */
public class ShareClickListener implements View.OnClickListener {

    public final AccountCenterShareActivity activity;
    public final TypedRequest request;

    public ShareClickListener(AccountCenterShareActivity activity, TypedRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override public void onClick(View view) {
        activity.loadingView.showLoading();
        // Uses load on the request that was captured at construction, so the same URL and
        // parameters are sent again.
        request.load();
    }
}
