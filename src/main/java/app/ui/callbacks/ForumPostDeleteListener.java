package app.ui.callbacks;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ForumPostDetailActivity;

import java.util.HashMap;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.ToastHelper;

/**
 * Confirmed deletion of the user's own post: asks the server to delete it and closes the screen
 * once it is gone.
 */
public class ForumPostDeleteListener implements DialogInterface.OnClickListener {
    public final ForumPostDetailActivity activity;

    public ForumPostDeleteListener(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashMap<String, String> params = new HashMap<>();
        params.put("postId", String.valueOf(activity.postId));
        params.put("mid", String.valueOf(AccountManager.getUserMid()));
        params.put("token", AccountManager.getUserToken());
        String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.POST_DELETE).toString();
        BaseRequest<DGRespTO> request = new TypedRequest<>(activity, url, params, DGRespTO.class);
        request.addListener(new ResponseHandler<DGRespTO>(activity) {
            @Override
            public void onResponse(DGRespTO response) {
                super.onResponse(response);
                if (response != null && response.isSuccess()) {
                    ToastHelper.getInstance(activity).showToast(R.string.forum_post_deleted, Toast.LENGTH_SHORT);
                    activity.finish();
                } else {
                    ToastHelper.getInstance(activity).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ToastHelper.getInstance(activity).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
            }
        });
        request.reload();
    }
}
