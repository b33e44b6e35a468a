/*
 * Builds a waiting dialog in code: a RelativeLayout root holding a 310x70 dp horizontal box with a
 * 30x30 dp progress view and a one-line white message that is cut off with an ellipsis. The back
 * key closes it, but touching outside does not. setTopPadding and setMessage adjust its position
 * and text after construction.
 */
package com.obmelin.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.dorrevik.accountshare.core.AppUtil;

public final class ProgressDialog extends Dialog {
    RelativeLayout rootLayout;

    private TextView messageView;

    private LinearLayout container;

    private Context context;

    public ProgressDialog(Context context) {
        super(context, R.style.dcn_dialog_waiting);
        // A context that is not an Activity has no window token, so an overlay window type
        // is used. This needs the overlay permission.
        if (!(context instanceof Activity)) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        this.context = context;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        rootLayout = new RelativeLayout(context);
        this.setContentView(rootLayout);
        int width = AppUtil.dpToPx(context, 310);
        int height = AppUtil.dpToPx(context, 70);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(rlp);

        container.setBackgroundResource(R.drawable.dcn_bg_dialog);
        rootLayout.addView(container);
        int padding = AppUtil.dpToPx(context, 30);
        View progressLayout = LayoutInflater.from(context).inflate(R.layout.dcn_layout_progress,
                null);
        progressLayout.setId(1001);
        progressLayout.setLayoutParams(new LinearLayout.LayoutParams(padding, padding));
        container.addView(progressLayout);

        messageView = new TextView(context);
        // The text size comes from AppUtil.getDefaultMargin, and setTextSize reads it as scaled
        // pixels.
        messageView.setTextSize(AppUtil.getDefaultMargin(context));
        messageView.setTextColor(Color.WHITE);
        messageView.setSingleLine();
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        container.addView(messageView);
    }

    /**
     * Moves the box down by paddingTop pixels, since it is the root's only child and sits at the
     * top of the root.
     */
    public void setTopPadding(int paddingTop) {

        rootLayout.setPadding(0, paddingTop, 0, 0);
    }

    public void setMessage(String str) {
        // Null or empty text is ignored and the previous message stays; any other text gets four
        // spaces on each side.
        if (!TextUtils.isEmpty(str)) {
            messageView.setText("    " + str + "    ");
        }
    }
}
