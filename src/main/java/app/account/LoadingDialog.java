/*
 * Builds a progress dialog entirely in code: a RelativeLayout root holds one fixed-height
 * LinearLayout bar with a message TextView and a ProgressBar. Type 0 puts a white-tinted spinner
 * to the left of the message. Type 1 stacks the message above a thin bar that runs from 0 to 100,
 * which callers can drive through the public progressBar field. Text is set through setMessage or
 * show(String).
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.DeviceUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class LoadingDialog extends AlertDialog {

    public ProgressBar progressBar;
    public TextView messageView;
    public LinearLayout container;
    public RelativeLayout root;
    public Context context;


    /**
     * Defaults to the spinner layout, type 0.
     */
    public LoadingDialog(Context context) {
        super(context);
        setupLayout(context, 0);
    }

    public LoadingDialog(Context context, int type) {
        super(context);
        setupLayout(context, type);
    }

    public void setupLayout(Context context, int type) {
        this.context = context;
        // A non-Activity context has no activity window, so the dialog's window is given the
        // system-alert type instead.
        if (!(context instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The back key can cancel the dialog, but touches outside it cannot.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        root = new RelativeLayout(context);
        this.setView(root);
        // Despite its name, this value is used as the bar's height.
        int padding = DeviceUtils.scaleByWidth(context, 100);

        RelativeLayout.LayoutParams curParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, padding);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(curParam);
        root.addView(container);

        LayoutInflater inflater = LayoutInflater.from(context);

        messageView = new TextView(context);
        // screen metrics are read lazily on first use
        float scaledDensity = DeviceUtils.scaledDensity;
        // The negated test also catches NaN, as well as zero or a negative value, before metrics
        // are first read.
        if (!(scaledDensity > 0.0F)) {
            DeviceUtils.initScreenMetrics(context);
            scaledDensity = DeviceUtils.scaledDensity;
        }
        // Font scale times 20: for example, scaledDensity 4.5 and density 3.0 give 90 / 3.0 = 30,
        // and the cast truncates any fraction.
        messageView.setTextSize((int) (scaledDensity * 20 / DeviceUtils.density));
        messageView.setTextColor(context.getResources().getColor(R.color.WHITE));
        messageView.setSingleLine();
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(messageParam);
        // Any other type adds neither view to the bar and leaves progressBar null.
        switch (type) {
            case 0:
                this.container.setGravity(Gravity.CENTER_VERTICAL);
                this.container.setOrientation(LinearLayout.HORIZONTAL);
                this.container.setBackgroundResource(R.drawable.video_top_bg);
                // The spinner is square, both sides sized from 40 through dpToPxWithContext.
                int size = DiguaApp.dpToPxWithContext(context, 40);
                progressBar = (ProgressBar) inflater.inflate(R.layout.common_loading, null);
                progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.WHITE),
                        PorterDuff.Mode.SRC_IN);
                LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams(size, size);
                // Converts 20 density units to pixels, rounded half up: at density 2.0 this is
                // (int)40.5 = 40, and at 1.5 it is (int)30.5 = 30.
                int leftMargin = (int) (20 * DeviceUtils.density + 0.5);
                progressParam.leftMargin = leftMargin;
                progressBar.setLayoutParams(progressParam);
                container.addView(progressBar);
                container.addView(messageView);
                break;
            case 1:
                this.container.setOrientation(LinearLayout.VERTICAL);
                this.container.setBackgroundResource(R.drawable.video_top_bg);
                // The bar's height and top margin both scale with screen width, so the bar stays
                // thin on any screen.
                int height = DeviceUtils.scaleByWidth(context, 3);
                progressBar = (ProgressBar) inflater.inflate(R.layout.video_progress_bar, null);
                LinearLayout.LayoutParams progressParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                progressParam1.topMargin = DeviceUtils.scaleByWidth(context, 10);
                progressBar.setLayoutParams(progressParam1);
                // Progress values for this layout run from 0 to 100.
                progressBar.setMax(100);
                container.addView(messageView);
                container.addView(progressBar);
                break;
        }
    }

    public void setMessage(String message) {
        // Null or empty text keeps the previous message.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText("    " + message + "    ");
    }

    /** Shows the dialog with the given message. */
    public void show(String message) {
        // Because setMessage ignores empty text, show("") shows the last message again.
        setMessage(message);
        show();
    }
}
