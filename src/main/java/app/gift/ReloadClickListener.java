/*
 * Retry handler for the gift detail activity: it shows the activity's loading view, then calls
 * load on the activity's gift request again.
 */
package app.gift;

import android.view.View;

import com.obmelin.gift.GiftDetailActivity;

public class ReloadClickListener implements View.OnClickListener {
    public final GiftDetailActivity activity;

    public ReloadClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.loadingView.showLoading();
        this.activity.giftRequest.load();
    }
}
