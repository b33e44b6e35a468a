/*
 * Row of the download manager list: a checkable, expandable item showing a game's name, status and
 * progress, plus an action button whose label, icon and effect depend on the download's state.
 * updateState reads a DownloadState, and for a finished download an install status into
 * downloadStatus, and then redraws the button. onClick later reads downloadStatus and the item's
 * current state to choose which stored listener to call, then redraws a completed row. Checkbox
 * and panel events go through BaseManageItem to the listeners set there. Several setters are other
 * names that forward to the same views and listener fields.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.list.ManageListAdapter;
import app.download.model.DownloadState;
import app.download.model2.DownloadInfo;
import app.install.InstallManager;
import app.ui.NotificationHelper;
import app.ui.AppUtils;

import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.R;

public class DownloadingItem extends BaseManageItem implements View.OnClickListener {

    public TextView gameNameView;

    public TextView statusView;

    public ImageView iconView;

    public ProgressBar downloadProgressBar;
    /** Older name of downloadProgressBar (the same view). */
    public ProgressBar progressBar;

    public TextView downloadInfoView;

    public TextView downloadFileInfoView;
    
    public View actionButton;
    
    public TextView actionTextView;
    
    public TextView detailView;
    
    public CheckBox checkBox;
    
    public ExpandablePanel expandPanel;

    /**
     * Install status of a completed download as last computed by updateState. It stays 0 until
     * that first call, so onClick treats such a row as not 2, 3 or 4 and calls the install
     * listener.
     */
    public int downloadStatus = 0;

    public DownloadingItem(Context context) {
        super(context);
        initView();
    }

    public DownloadingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * For COMPLETED, the install manager's status is used as it is unless it is 0, in which case
     * the installed package is compared by version code. Statuses 2, 3 and 4 each set their own
     * label and icon, with 3 disabling the button and looping an animation; every other value gets
     * the default label. Other states split into the in-progress ones and the rest.
     */
    public void updateState(DownloadState state, DownloadInfo info) {
        if (DownloadState.COMPLETED == state) {
            // info must not be null here; its filePath is the key the install manager is asked
            // about.
            int attachedStatus = InstallManager.getInstallStatus(info.filePath);
            if (0 == attachedStatus) {
                // 4: this exact version is already installed, 1: not installed yet
                Context context = getContext();
                String packageName = info.packageName;
                PackageInfo packageInfo;
                // For example, a package installed with the same versionCode gives 4; an empty
                // package name, a package not found or a different version gives 1.
                attachedStatus = !TextUtils.isEmpty(packageName)
                        && (packageInfo = AppUtils.getPackageInfo(context, packageName)) != null
                        && info.versionCode == AppUtils.getVersionCode(packageInfo)
                        ? 4
                        : 1;
            }
            downloadStatus = attachedStatus;

            if (2 == downloadStatus) {
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.apk_item_operate_text_compound_drawables_with_intrinsic_boun, 0, 0);
                actionTextView.setText(R.string.follow_manager_progress_dialog_negative_button);
                actionButton.setEnabled(true);
            } else if (3 == downloadStatus) {
                AnimationDrawable loadingDrawable = (AnimationDrawable) getResources().getDrawable(
                        R.drawable.apk_item_drawable);
                // Looping is set before start, so the icon keeps animating until the row is
                // redrawn in another state.
                loadingDrawable.setOneShot(Boolean.FALSE);
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(null, loadingDrawable, null, null);
                actionButton.setEnabled(false);
                loadingDrawable.start();
                actionTextView.setText(R.string.apk_item_status_text_text_2);
            } else if (4 == downloadStatus) {
                actionButton.setEnabled(true);
                actionTextView.setText(R.string.downloading_item_action_text_view_text);
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downloading_item_action_text_view_compound_drawables_with_in, 0, 0);
            } else {
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.apk_item_compound_drawables_with_intrinsic_bounds, 0, 0);
                actionTextView.setText(R.string.news_html_builder_text_3);
                actionButton.setEnabled(true);
            }
        } else if (DownloadState.DOWNLOADING == state || DownloadState.WAITING == state || DownloadState.CONNECTING == state) {
            actionTextView.setText(R.string.action_progress_btn_text);
            actionButton.setEnabled(true);
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downloading_item_action_text_view_compound_drawables_with_in_2, 0, 0);
        } else {
            actionTextView.setText(R.string.ijk_video_player_confirm_text);
            actionButton.setEnabled(true);
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downloading_item_action_text_view_compound_drawables_with_in_3, 0, 0);
        }
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this row directly, so the children found below are this row's own.
        View view = inflater.inflate(R.layout.downloading_item, this, Boolean.TRUE);
        
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // Registers the base class as the checkbox listener, so changes reach checkedListener
        // through onCheckedChanged.
        checkBox.setOnCheckedChangeListener(this);

        iconView = (ImageView) view.findViewById(R.id.icon);

        gameNameView = (TextView) view.findViewById(R.id.downloading_item_game_name_view);

        statusView = (TextView) view.findViewById(R.id.status);

        downloadProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar = downloadProgressBar;

        downloadInfoView = (TextView) view.findViewById(R.id.download_status);
        downloadFileInfoView = (TextView) view.findViewById(R.id.download_file_info);

        actionButton = view.findViewById(R.id.action_delete);
        actionButton.setOnClickListener(this);
        actionTextView = (TextView) view.findViewById(R.id.action_icon);
        
        detailView = (TextView) view.findViewById(R.id.detail_action);
        detailView.setOnClickListener(this);
        view.findViewById(R.id.expand_area);
        expandPanel = (ExpandablePanel) view.findViewById(R.id.expand_panel);
        // Panel events go to the base class, which puts this row's itemData in place of the
        // panel's data before passing them on.
        expandPanel.setOnExpandListener(this);
        
        // A tap anywhere in the checkbox area toggles the box; see onClick.
        view.findViewById(R.id.checkbox_area).setOnClickListener(this);
    }

    public void setGameName(String gameName) {
        this.gameNameView.setText(gameName);
    }

    public void setStatus(String status) {
        this.statusView.setText(status);
    }

    @Override
    public com.obmelin.ui.widget.DGImageView getIconView() {
        // The layout's icon must be a DGImageView, or this cast throws ClassCastException.
        return (com.obmelin.ui.widget.DGImageView) iconView;
    }

    @Override
    public CheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public ExpandablePanel getExpandPanel() {
        return expandPanel;
    }

    public ProgressBar getDownloadProgressBar() {
        return downloadProgressBar;
    }

    /* Older names used by the download list adapter. */

    public ProgressBar getProgressBar() {
        return downloadProgressBar;
    }

    public void setName(String name) {
        setGameName(name);
    }

    public void setStatusLabel(String label) {
        setStatus(label);
    }

    public void setInfoText(String text) {
        setDownloadInfo(text);
    }

    public void setProgressText(String text) {
        setDownloadFileInfo(text);
    }

    public void setOnCheckListener(com.obmelin.adapter.SectionSelectAdapter.CheckListener l) {
        setCheckListener(l);
    }

    /**
     * The wrapped listener ignores the clicked view; see action in the base class.
     */
    public void setOnDetailListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        detailListener = action(l);
    }

    /** Opening the finished app is the start action of a completed row. */
    public void setOnOpenListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        startListener = action(l);
    }

    /* The download list adapter's row actions, in the order of the action button's states. */

    public void setOnCancelListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        // Stored as pauseListener, which onClick calls while the download is downloading, waiting
        // or connecting.
        pauseListener = action(l);
    }

    /**
     * Stored as continueListener, which is called for any state that is neither completed nor in
     * progress.
     */
    public void setOnRemoveListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        continueListener = action(l);
    }

    /**
     * Stored as installListener, which is called for a completed row whose status is not 2, 3 or
     * 4.
     */
    public void setOnDeleteListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        installListener = action(l);
    }

    public void setItemChecked(boolean checked) {
        setChecked(checked);
    }

    public void setExpanded(boolean expanded) {
        setExand(expanded);
    }

    /** Shows current of total bytes as a percentage; an unknown total shows 0. */
    public void setProgress(Long current, Long total) {
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(total == null || total <= 0 || current == null ? 0
                : (int) (current * 100 / total));
    }

    public void setDownloadInfo(String downloadInfo) {
        this.downloadInfoView.setText(downloadInfo);
    }

    public void setDownloadFileInfo(String downloadFileInfo) {
        this.downloadFileInfoView.setText(downloadFileInfo);
    }

    /**
     * onClick chooses among these listeners; any may be null, and then that click does nothing.
     */
    public ManageListAdapter.OnItemActionListener startListener;

    public ManageListAdapter.OnItemActionListener pauseListener;

    public ManageListAdapter.OnItemActionListener continueListener;
    
    public ManageListAdapter.OnItemActionListener detailListener;
    
    public ManageListAdapter.OnItemActionListener installListener;
    
    public void setDetailClickListener(ManageListAdapter.OnItemActionListener listener) {
        detailListener = listener;
    }
    
    public void setInstallClickListener(ManageListAdapter.OnItemActionListener listener) {
        installListener = listener;
    }
    
    public void setContinueClickListener(ManageListAdapter.OnItemActionListener listener) {
        continueListener = listener;
    }

    public void setPauseClickListener(ManageListAdapter.OnItemActionListener listener) {
        pauseListener = listener;
    }

    public void setStartClickListener(ManageListAdapter.OnItemActionListener listener) {
        startListener = listener;
    }
    
    /**
     * Clicks come from the checkbox area, the action button and the detail view, which initView
     * registers.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.checkbox_area) {
            // toggle flips the box and fires onCheckedChanged, so the check listener hears about
            // it as it would about a direct tap.
            checkBox.toggle();
        } else if (viewId == R.id.action_delete) {
            // itemData must be a DownloadInfo; the cast throws for any other Keyed.
            DownloadInfo downloadInfo = (DownloadInfo) itemData;
            DownloadState state = DownloadState.fromCode(downloadInfo.status);
            if (DownloadState.COMPLETED == state) {
                // Uses the status cached by the last updateState, not a fresh query.
                int installStatus = downloadStatus;
                if (2 == installStatus) {
                    // Status 2 is handled here directly: the pending install is dropped and the
                    // notification tagged with the package name is cancelled, with no listener
                    // called.
                    InstallManager.removePending(downloadInfo.filePath);
                    NotificationHelper.getInstance().cancelByTag(downloadInfo.packageName);
                } else if (4 == installStatus) {
                    if (null != startListener) {
                        startListener.onItemAction(v, itemData);
                    }
                } else if (3 != installStatus) {
                    if (null != installListener) {
                        installListener.onItemAction(v, itemData);
                    }
                }
                // Redraws the button from a fresh install status, since the action above may have
                // changed it.
                updateState(state, downloadInfo);
            } else if (DownloadState.DOWNLOADING == state || DownloadState.WAITING == state || DownloadState.CONNECTING == state) {
                if (null != pauseListener) {
                    pauseListener.onItemAction(v, itemData);
                }
            } else {
                if (null != continueListener) {
                    continueListener.onItemAction(v, itemData);
                }
            }
        } else if (viewId == R.id.detail_action) {
            if (null != detailListener) {
                detailListener.onItemAction(v, itemData);
            }
        }
    }
}
