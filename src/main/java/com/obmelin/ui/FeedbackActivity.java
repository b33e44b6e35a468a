/*
 * Feedback form built in createContent and shown by SimpleActivity. Confirm rejects empty content
 * and otherwise sends the content and contact text as a USER_FEEDBACK request. It then disables
 * the button, saves the contact in preferences and hides the keyboard. The unsent text goes into
 * static fields of FeedbackLayout on back press and is restored in onCreate, so a draft carries
 * over to the next instance of this screen in the same process.
 */
package com.obmelin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import app.util.StringUtils;
import app.api2.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.callbacks.FeedbackCallback;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.widget.FeedbackLayout;

import java.util.HashMap;

public class FeedbackActivity extends SimpleActivity {
    public FeedbackLayout feedbackLayout;
    public TypedRequest<DGRespTO> feedbackRequest;

    @Override
    public View createContent() {
        feedbackLayout = new FeedbackLayout(this);
        feedbackLayout.setConfirmOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value read here is sent as "email" and saved under KEY_EMAIL, while "qq" and
                // the name are always sent and saved as empty strings.
                String qq = feedbackLayout.getQQInfo();
                String content = feedbackLayout.getFeenbackInfo();
                String name = "";
                ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                // Only null or exactly empty content is rejected; whitespace-only text is sent.
                if (content == null || content.equals("")) {
                    toastHelper.showToast(R.string.input_feenback, 0);
                    return;
                }
                HashMap params = StringUtils.mapOf(
                        "content", content,
                        "name", name);
                params.put("qq", "");
                params.put("email", qq);
                Context applicationContext = getApplicationContext();
                feedbackRequest = new TypedRequest<DGRespTO>(applicationContext, StringUtils.buildUrl(ApiUrls.USER_FEEDBACK, ApiUrls.encryptedApiUri), params, DGRespTO.class);
                feedbackRequest.addListener(new FeedbackCallback(FeedbackActivity.this, applicationContext));
                feedbackRequest.reload();

                // Disabled right after sending, so a second tap cannot submit the same feedback
                // again.
                feedbackLayout.confirmButton.setEnabled(false);
                feedbackLayout.confirmButton.setBackgroundResource(R.drawable.feedback_confirm_button_bg);
                PreferenceUtil instance = PreferenceUtil.getInstance(DiguaApp.instance);
                StringUtils.putString(instance.preferences, "KEY_USER_NAME", name);
                StringUtils.putString(instance.preferences, "KEY_QQ", "");
                StringUtils.putString(instance.preferences, "KEY_EMAIL", qq);
                UiUtils.hideKeyboard(DiguaApp.instance, feedbackLayout.getEditText());
            }
        });

        feedbackLayout.getScrollView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the scroll view go to the inherited gestureDetector, whose result
                // decides whether the touch is consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });

        PreferenceUtil instance = PreferenceUtil.getInstance(DiguaApp.instance);
        feedbackLayout.setQQ(instance.preferences.getString("KEY_QQ", ""));
        instance.preferences.getString("KEY_EMAIL", null);

        return feedbackLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed so it does nothing on this screen.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setTitle(R.string.report);
        return true;
    }

    /**
     * The drafts are read after super.onBackPressed, while feedbackLayout still holds the typed
     * text.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FeedbackLayout.savedContent = feedbackLayout.contentEdit.getText().toString();
        FeedbackLayout.savedContact = feedbackLayout.contactEdit.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // feedbackLayout must already be set by createContent during super.onCreate, otherwise
        // these calls fail with a null reference.
        feedbackLayout.contentEdit.setText(FeedbackLayout.savedContent);
        feedbackLayout.contactEdit.setText(FeedbackLayout.savedContact);
    }
}
