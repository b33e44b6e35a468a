/*
 * Shows a feedback form, pre-filled with the name, QQ and email stored in preferences, and posts
 * it to the server through an ApiRequest. Confirm checks the email format and that the feedback
 * text is not empty, then sendFeedback stores the contact fields and sends the query. The callback
 * shows a toast with the result and, on a 200 code, fires a menu-back UI event. While a submission
 * is in flight the confirm button is disabled; a 2-second timer or the request callback turns it
 * back on. The layout is set to null in onDestroy, so both of those deferred paths check it before
 * use.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.data.net.RequestListener;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.widget.ApiRequest;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.FeedbackLayout;
import com.obmelin.util.NetHelpers;
import app.ui.PreferenceUtil;
import com.obmelin.util.StringHelper;
import app.ui.ToastHelper;
import com.obmelin.util.UiUtil;

public class FeedbackPageLayout extends BasePageLayout {

    private FeedbackLayout feedbackLayout;
    /**
     * Keeps the in-flight request referenced until its onComplete clears it.
     */
    private ApiRequest apiRequest;

    public FeedbackPageLayout(Context context) {
        super(context);

    }

    @Override
    protected PageLayoutIdentity initPageLayouIdentity() {
        return new PageLayoutIdentity(70201L);
    }

    @Override
    protected void onCreate() {
        feedbackLayout = new FeedbackLayout(context);
        initUserInfo();
    }

    // 初始化用户信息
    private void initUserInfo() {
        PreferenceUtil pf = PreferenceUtil.getInstance(context);
        feedbackLayout.setName(pf.getString("KEY_USER_NAME", ""));
        feedbackLayout.setQQ(pf.getString("KEY_QQ", ""));
        // Email is read with a null default and then turned into an empty string, so setEmail
        // never receives null; name and QQ use an empty default directly.
        String email = pf.getString("KEY_EMAIL", null);
        if(email==null){
            email = "";
        }
        feedbackLayout.setEmail(email);

        feedbackLayout.setConfirmOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling at once blocks double taps. The timer below turns the button back on
                // after 2000 ms even when validation returns early, so a rejected form can be
                // corrected and sent again.
                feedbackLayout.setConfirmUnable();

                SystemUtil.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (feedbackLayout != null) {
                            feedbackLayout.setConfirmEnable();
                        }
                    }
                }, 2000);

                String name = feedbackLayout.getNameInfo();
                String qq = feedbackLayout.getQQInfo();
                String email = feedbackLayout.getEmailInfo();
                String feedbackInfo = feedbackLayout.getFeenbackInfo();

                ToastHelper dgToast = ToastHelper.getInstance(context);

                // Email is optional: only a non-empty value is checked with StringHelper.isEmail,
                // and an invalid one stops here before anything is sent.
                if (email != null && !"".equals(email)) {
                    if (!StringHelper.isEmail(email)) {
                        dgToast.makeText(R.string.bad_email);
                        return;
                    }

                }

                if (feedbackInfo == null || feedbackInfo.equals("")) {
                    dgToast.makeText(R.string.null_feedback);
                    return;
                }

                // The boolean result is not used here, so the preference writes and the keyboard
                // hide below run even when sendFeedback returned false for lack of network.
                sendFeedback();

                PreferenceUtil.getInstance(context).saveString("name", name);
                PreferenceUtil.getInstance(context).saveString("qq", qq);
                PreferenceUtil.getInstance(context).saveString("email", email);

                UiUtil.hideSoftKeyboard(context, feedbackLayout.getEditText());
            }
        });

        feedbackLayout.setCanelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.hideSoftKeyboard(context, feedbackLayout.getEditText());
                // Cancel fires the same menu-back event that a successful submission sends.
                UiEvent closeEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_MENU_BACK);
                UiEventManager.getInstance().triggerUiEvent(closeEvent);
            }
        });
    }

    // 向服务器发送反馈信息
    private boolean sendFeedback() {

        // Without a connection nothing is stored or sent; only a toast is shown and false is
        // returned.
        if (!NetHelpers.hasConnectedNetwork(context)) {
            ToastHelper.getInstance(context).makeText(R.string.dialog_no_network_title);
            return false;
        }

        feedbackLayout.setConfirmUnable();
        String name = feedbackLayout.getNameInfo();
        String email = feedbackLayout.getEmailInfo();
        String qq = feedbackLayout.getQQInfo();
        String content = feedbackLayout.getFeenbackInfo();

        // Contact fields are saved under the keys initUserInfo reads, so the next form opens
        // pre-filled with them.
        PreferenceUtil pf = PreferenceUtil.getInstance(context);
        pf.saveString("KEY_USER_NAME", name);
        pf.saveString("KEY_QQ", qq);
        pf.saveString("KEY_EMAIL", email);

        Uri uri = UriHelper.getFeedbackUri(name, email, qq, content);

        apiRequest = new ApiRequest(context, new RequestListener() {
            @Override
            public void onComplete(Cursor cursor) {
                // Any code other than 200 counts as failure; the page stays open and the text is
                // kept for another try.
                if (ApiRequest.getResponseCode(cursor) == 200) {
                    Toast.makeText(context, R.string.successful_feedback, Toast.LENGTH_LONG).show();
                    UiEvent event = new UiEvent(CATEGORY_MENU, MENU_ACTION_MENU_BACK);
                    UiEventManager.getInstance().triggerUiEvent(event);

                } else {
                    ToastHelper.getInstance(context).makeText(R.string.unsuccessful_feedback);
                }
                // Dropping the request and turning confirm back on happen for both outcomes.
                apiRequest = null;
                if (feedbackLayout != null) {
                    feedbackLayout.setConfirmEnable();
                }
            }
        });
        apiRequest.changeQuery(uri);
        return true;
    }

    @Override
    public void beforShow() {
        // Each showing clears only the feedback text and turns confirm on; the name, QQ and email
        // fields of this layout keep whatever they hold.
        feedbackLayout.setConfirmEnable();
        feedbackLayout.setFeedbackInfo("");
    }

    @Override
    public void afterShow() {

    }

    @Override
    protected void onConfigPort() {
        feedbackLayout.changeToPortMode();
    }

    @Override
    protected void onConfigLand() {
        feedbackLayout.changeToLandMode();
    }

    @Override
    public boolean isAnnalAtBackList() {
        return false;
    }

    @Override
    protected void onPause() {

    }

    @Override
    public View getShowView() {
        return feedbackLayout;
    }

    @Override
    protected void onDestroy() {
        feedbackLayout = null;
    }

    @Override
    public boolean isSaveInMemory() {
        return false;
    }

    @Override
    protected boolean haveRefresh() {
        return false;
    }

    @Override
    protected boolean isShowMenu() {
        return true;
    }

    @Override
    protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
        return isShowBottomNavigation();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isShowTopNavigation() {
        return false;
    }

    @Override
    protected boolean isShowBottomNavigation() {
        return false;
    }
}
