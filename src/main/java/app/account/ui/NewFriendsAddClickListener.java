/*
 * Click handler for the new-friends screen: it reloads the list through the activity when a
 * network connection is available, and otherwise shows a short no-network toast.
 */
package app.account.ui;

import android.view.View;
import android.widget.Toast;

import app.geetest.UiHelper;
import app.ui.ToastHelper;

import com.obmelin.R;
import com.obmelin.account.center.NewFriendsActivity;

/**
 * 网络可用时重新加载数据，否则提示无网络
 *
 */
public class NewFriendsAddClickListener implements View.OnClickListener {

    public final NewFriendsActivity activity;

    public NewFriendsAddClickListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        // The connectivity check uses the activity's context and happens on every click.
        if (UiHelper.isNetworkConnected(activity.context)) {
            activity.loadData();
        } else {
            ToastHelper.getInstance(activity.context).showToast(R.string.tip_no_network , Toast.LENGTH_SHORT);
        }
    }
}
