/*
 * Renders one emulator game cell: an icon, a title, a download progress bar and an action button
 * whose look follows the download state. Selection mode shakes the icon and shows the delete
 * button. Leaving selection mode stops the shake and hides the button. The cell launches nothing
 * itself: a tap on the action area hands the bound emulator and other launch inputs to
 * EmulatorUtils.launch. These inputs are the timestamp read from the EmulatorHelper at
 * construction, the helper, the delete-button state and the listener. setEmulator must run before
 * taps do anything, because it installs the click listener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.emulator.EmulatorHelper;
import com.obmelin.emulator.EmulatorUtils;
import app.ui.ActivityHolder;

public final class EmulatorGameView extends DGRelativeLayout implements View.OnClickListener {

    public long pendingId = -1;

    private ImageView deleteButton;

    private DGImageView iconView;

    private TextView titleView;

    private ProgressBar progressBar;

    private ViewGroup progressLayout;

    private TextView actionButton;

    private ViewGroup actionLayout;

    private EmulatorTO emulator;

    private OnActionListener actionListener;

    private EmulatorHelper emulatorManager;

    private long timestamp;

    public EmulatorGameView(Context context, EmulatorHelper emulatorManager) {
        super(context);
        // The timestamp is read once here, so later changes to the helper's timestamp do not reach
        // this cell's launches.
        timestamp = emulatorManager.getTimestamp();
        this.emulatorManager = emulatorManager;
        // Inflated without a parent, so the root's layout params are dropped; addView below
        // supplies match-parent params instead.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_emulator_game,
                null);

        deleteButton = (ImageView) view.findViewById(R.id.emulator_delete);
        iconView = (DGImageView) view.findViewById(R.id.emulator_icon);
        titleView = (TextView) view.findViewById(R.id.emulator_title);

        progressBar = (ProgressBar) view.findViewById(R.id.emulator_progressbar);
        progressLayout = (ViewGroup) view.findViewById(R.id.emulator_progress_bar_layout);

        actionButton = (TextView) view.findViewById(R.id.emulator_action_btn);
        actionLayout = (ViewGroup) view.findViewById(R.id.emulator_action_btn_layout);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setBackgroundColor(Color.WHITE);
    }

    private void setDeleteButtonVisible(boolean visible) {
        if (visible) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            // Hiding also clears any animation on this whole layout, while stopShake clears the
            // icon's own animation before calling here.
            clearAnimation();
        }
    }

    public final boolean isDeleteButtonVisible() {
        return (deleteButton.getVisibility() == View.VISIBLE);
    }

    public final void setTitle(String title) {
        if (title != null) {
            // Titles of six or more characters keep only their first four: "ABCDEF" shows "ABCD",
            // while a five-character title is shown whole; null leaves the current text.
            if (title.length() > 5) {
                title = title.substring(0, 4);
            }
            titleView.setText(title);
        }
    }


    private int resolveColor(int colorRes) {
        return getColorValue(colorRes);
    }

    /**
     * Same truncation rules as setTitle, which it calls.
     */
    public final void setName(String name) {
        setTitle(name);
    }

    public final void setDownloadState(boolean launchable, DownloadStatus status) {
        updateActionButton(launchable, status);
    }

    public final void setOnActionListener(OnActionListener actionListener) {
        setActionListener(actionListener);
    }

    /** Selection mode marks the cell as deletable. */
    public final void showSelection() {
        startShake();
    }

    public final void hideSelection() {
        stopShake();
    }

    /**
     * Sets the value only; showing or hiding the bar's layout is a separate call to
     * setProgressVisible.
     */
    public final void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public final void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public final void startShake() {
        // The animation is loaded with the activity from ActivityHolder rather than this view's
        // context.
        Animation shake = AnimationUtils
                .loadAnimation(ActivityHolder.getActivity(), R.anim.icon_shake);
        iconView.startAnimation(shake);
        setDeleteButtonVisible(true);
    }

    public final void stopShake() {
        iconView.clearAnimation();
        setDeleteButtonVisible(false);
    }

    public final void updateActionButton(boolean launchable,
                                         DownloadStatus status) {
        int downloadIcon = 0;
        // Launchable games get the launch background, white start text and no icon, whatever the
        // status.
        if (launchable) {
            actionLayout.setBackgroundResource(R.drawable.bg_action_btn_launch);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            actionButton.setTextColor(Color.WHITE);
            actionButton.setText(R.string.start);
        } else {
            actionLayout.setBackgroundResource(R.drawable.bg_action_btn_download);
            actionButton.setTextColor(resolveColor(R.color.text_dark_blue));
            String statusText;
            // Null and DELETED both show the download icon and text. RETRY shows the retry text
            // and any other status shows its own label. Neither of those two gets an icon, because
            // downloadIcon stays 0, which clears an earlier drawable.
            if (status == null) {
                downloadIcon = R.drawable.ic_download;
                statusText = getContext().getString(R.string.download);
            } else {
                if (status == DownloadStatus.DELETED) {
                    downloadIcon = R.drawable.ic_download;
                    statusText = getContext().getString(R.string.download);
                } else if (status == DownloadStatus.RETRY) {
                    statusText = getContext().getString(R.string.retry);
                } else {
                    statusText = status.getLabel();
                }
            }
            actionButton.setText(statusText);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(downloadIcon, 0, 0, 0);

        }
    }

    public final void setEmulator(EmulatorTO emulator) {
        this.emulator = emulator;
        // Only the action area is wired, so onClick only ever sees that view.
        actionLayout.setOnClickListener(this);
    }

    public final DGImageView getIconView() {
        return iconView;
    }

    public final EmulatorTO getEmulator() {
        return emulator;
    }

    public final void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.emulator_action_btn_layout) {
            EmulatorUtils.launch(context, emulator, timestamp, emulatorManager, isDeleteButtonVisible(),
                    actionListener);
        }
    }

    public interface OnActionListener {

        public void onAction();
    }
}
