/*
 * Explains game-time tracking. When the device has a usage-access settings screen but the app
 * lacks usage stats, it shows a warning with an in-text link. Tapping the link opens a dialog
 * whose positive button launches the system usage access settings with request code 256 and logs
 * an event. On return, onActivityResult posts an OPEN_ACCESS action if access is now granted.
 * onStart re-evaluates visibility each time the screen comes forward, so the warning disappears
 * once access exists.
 */
package com.obmelin.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;

import app.download.model.TaskType;
import app.ui.detail.CustomAlertDialog;
import app.ui.AppUtils;
import app.ui.EventTracker;
import app.ui.ToastManager;

public class TestYourselfAboutActivity extends BaseActivity {

    public TextView introText;
    public TextView warningText;
    public TextView linkText;

    /**
     * Used by the clickable span; it only builds and shows the confirmation dialog, and the
     * settings screen is launched from its positive button.
     */
    public View.OnClickListener usageAccessClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            CustomAlertDialog dialog = new CustomAlertDialog(
                    TestYourselfAboutActivity.this);
            dialog.setTitle(R.string.usage_access_setting);
            dialog.setMessageText(getString(R.string.usage_access_setting_message));
            dialog.setPositiveButton(R.string.goto_settings, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent settings = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    // onActivityResult checks for request code 256. The result code is ignored
                    // there because the permission is re-read from the system instead.
                    startActivityForResult(settings, 256);
                    EventTracker.logEventRes("view","gameDetail","","cloaseTest_1",0L,0L);
                }
            });

            dialog.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (256 == requestCode) {
            // Whatever the user did in settings, only a granted usage stats permission triggers
            // the OPEN_ACCESS toast action.
            if (AppUtils.hasUsageStats(this)) {
                ToastManager.getInstance(this).postAction(TaskType.OPEN_ACCESS.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gametest_about);
        setTitle(R.string.gaming_time);

        introText = (TextView) findViewById(R.id.description);
        warningText = (TextView) findViewById(R.id.usage_access_failed);
        linkText = (TextView) findViewById(R.id.usage_access_link);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Defaults to 0 when the launching intent has no run count; the number fills the intro
        // string's format argument.
        int runCount = getIntent().getIntExtra("key_user_run_count", 0);

        introText.setText(Html.fromHtml(getString(R.string.game_test_intro, runCount)));

        // Warning and link are hidden when there is no usage-access settings screen to send the
        // user to, or when access is already granted; otherwise both are shown.
        if (!AppUtils.isUsageAccessSettingsAvailable(this) || AppUtils.hasUsageStats(this)) {
            warningText.setVisibility(View.GONE);
            linkText.setVisibility(View.GONE);
        } else {
            warningText.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.VISIBLE);

            SpannableString link = new SpannableString(getString(R.string.usage_access_setting_message));
            // Only the characters from offset 2 up to, but not including, offset 6 of the message
            // become clickable, so the message must be at least six characters long.
            link.setSpan(new ClickableLinkSpan(usageAccessClickListener), 2, 6,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            linkText.setText(link);
            // LinkMovementMethod is required for the TextView to deliver taps to the
            // ClickableSpan.
            linkText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public class ClickableLinkSpan extends ClickableSpan {

        public final View.OnClickListener listener;

        public ClickableLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // After forwarding the tap, the highlight color is made transparent so the tapped
            // range shows no selection background.
            listener.onClick(view);
            ((TextView) view).setHighlightColor(
                    getResources().getColor(android.R.color.transparent));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link in the update_link_text color with no underline, overriding the
            // default link styling applied by super.
            ds.setColor(getResources().getColor(R.color.update_link_text));
            ds.setUnderlineText(false);
        }
    }
}
