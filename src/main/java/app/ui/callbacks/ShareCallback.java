package app.ui.callbacks;

import android.widget.Toast;

import com.dorrevik.sharesdk.ShareListener;
import com.obmelin.DiguaApp;
import com.obmelin.R;

import app.ui.ToastHelper;

/**
 * Tells the user how a share ended; it holds no state, so one instance serves every screen.
 */
public final class ShareCallback implements ShareListener {
    public static final ShareCallback INSTANCE = new ShareCallback();

    private ShareCallback() {
    }

    @Override
    public void onShareCompleted(boolean success, String platform, String shareContent) {
        ToastHelper.getInstance(DiguaApp.instance).showToast(
                success ? R.string.share_success_tips : R.string.share_fail_tips, Toast.LENGTH_SHORT);
    }
}
