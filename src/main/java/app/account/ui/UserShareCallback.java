/*
 * Handles the user-share info response and fills the share screen. The four count items are filled
 * when there are at least four counts. Game icons and names go into the fixed game rows, or the
 * game section is hidden. The background image is sized to the content layout, and the
 * registration days and a QR code of the wap URL are shown. A ShareScreenshotTask is then posted
 * 500 ms later to capture and share the screen. Errors show on the loading view.
 */
package app.account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.account.center.AccountCenterShareActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UserShareTo;

import java.util.Collection;

/**
 * 用户分享信息请求回调
 *
 */
public class UserShareCallback extends ResponseHandler<DGBaseTO<UserShareTo>> {

    public final AccountCenterShareActivity activity;

    public UserShareCallback(AccountCenterShareActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        activity.loadingView.showError(error);
    }

    @Override public void onResponse(DGBaseTO<UserShareTo> response) {
        super.onResponse(response);
        // Responses that arrive while the activity is finishing are dropped.
        if (activity.isFinishing()) {
            return;
        }
        if (response.getData() == null) {
            // With no data, the loading view is set to state 0 and nothing else is filled.
            activity.loadingView.setState(0);
        } else {
            UserShareTo data = response.getData();
            Collection<UserShareTo.CountInfo> countList = data.getCountList();
            // 统计数据至少有四项时才显示
            if (!AppUtils.isCollectionEmpty(countList) && countList.size() >= 4) {
                // Counts 0 to 3 fill the four fixed items in order; the third and fourth items
                // share one unit string, and any counts past four are not shown.
                activity.bindItem(activity.shareItemFirst, R.drawable.user_share_count_first_icon, activity.getString(R.string.user_share_count_first),
                        activity.getString(R.string.user_share_unit_first), data.getCountList().get(0));
                activity.bindItem(activity.shareItemSecond, R.drawable.user_share_count_second_icon, activity.getString(R.string.user_share_count_second),
                        activity.getString(R.string.user_share_unit_second), data.getCountList().get(1));
                activity.bindItem(activity.shareItemThird, R.drawable.user_share_count_third_icon, activity.getString(R.string.user_share_count_third),
                        activity.getString(R.string.user_share_unit_other), data.getCountList().get(2));
                activity.bindItem(activity.shareItemFourth, R.drawable.user_share_count_fourth_icon, activity.getString(R.string.user_share_count_fourth),
                        activity.getString(R.string.user_share_unit_other), data.getCountList().get(3));
            }
            if (data.getGameList() != null && !data.getGameList().isEmpty()) {
                int index = 0;
                // Game i fills child i of the game layout, so the layout must have at least as
                // many child rows as there are games.
                for (UserShareTo.GameInfo info : data.getGameList()) {
                    RelativeLayout itemLayout = (RelativeLayout) activity.gameListLayout.getChildAt(index);
                    // Each row must have the icon at child 0 and the name at child 1.
                    ImageView iconView = (ImageView) itemLayout.getChildAt(0);
                    TextView nameView = (TextView) itemLayout.getChildAt(1);
                    Glide.with(activity).load(info.getResourceIcon()).into(iconView);
                    nameView.setText(info.getResourceName());
                    index++;
                }
            } else {
                // The title and the list are hidden together; the height step below checks this
                // GONE state.
                activity.gameListTitle.setVisibility(View.GONE);
                activity.gameListLayout.setVisibility(View.GONE);
            }
            RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.user_share_content_layout);
            // These sizes come from the last layout pass, so they reflect the screen as measured
            // before this response changed it.
            int measuredHeight = layout.getMeasuredHeight();
            int measuredWidth = layout.getMeasuredWidth();
            ImageView view = (ImageView) activity.findViewById(R.id.user_share_background_image);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // 游戏列表隐藏时，背景高度减去列表高度及额外间距
            int hiddenHeight;
            if (activity.gameListLayout.getVisibility() == View.GONE) {
                int spacing = DiguaApp.dpToPx(activity, 80.0F);
                hiddenHeight = activity.gameListLayout.getMeasuredHeight() + spacing;
            } else {
                hiddenHeight = 0;
            }
            // For example, with a content height of 2000 px, a hidden list measuring 300 px and 80
            // dp equal to 240 px, the background height is 2000 - 540 = 1460 px.
            layoutParams.height = measuredHeight - hiddenHeight;
            layoutParams.width = measuredWidth;
            view.setLayoutParams(layoutParams);
            Glide.with(activity).load(R.drawable.user_share_background).into(view);
            // The registration day count is inserted into the format string.
            activity.regDaysText.setText(String.format(activity.getString(R.string.user_share_reg_days), data.getRegDay()));
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_share_qr_logo);
            // The QR code encodes the wap URL at the size of the square dimension; -16777216 and
            // -1 are opaque black and opaque white in ARGB, and the logo resource is passed in.
            Bitmap qrCode = UiHelper.createQrCodeBitmap(data.getWapUrl(),
                    (int) activity.getResources().getDimension(R.dimen.game_comment_share_qr_image_wh),
                    "UTF-8", "H", "1", -16777216, -1, null, logo, 0.3F);
            activity.qrCodeImage.setImageBitmap(qrCode);
            // The Handler is created on the calling thread, and the screenshot is taken 500 ms
            // later, after the views set above have had a chance to lay out and load.
            new Handler().postDelayed(new ShareScreenshotTask(activity), 500L);
            // The saved toast appears right away, before the delayed screenshot task has run.
            Toast.makeText(activity, R.string.user_share_saved, Toast.LENGTH_SHORT).show();
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
