package app.ui.callbacks;

import android.widget.Toast;

import com.dorrevik.sharesdk.ShareListener;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.ForumPostDetailActivity;

import app.ui.ToastHelper;

/**
 * Tells the user how sharing a forum post ended.
 */
public final class ForumPostShareListener implements ShareListener {
    public final ForumPostDetailActivity activity;

    public ForumPostShareListener(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShareCompleted(boolean success, String platform, String shareContent) {
        ToastHelper.getInstance(DiguaApp.instance).showToast(
                success ? R.string.share_success_tips : R.string.share_fail_tips, Toast.LENGTH_SHORT);
    }
}
