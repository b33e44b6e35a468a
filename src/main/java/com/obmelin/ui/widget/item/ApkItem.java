/*
 * Renders one row of a downloaded-APK list. initViews inflates the layout and wires the clicks,
 * and the setters fill in the name, size and version. refreshInstallState derives an install mode
 * from InstallManager and the package manager, then sets the status text and the operate button's
 * look. The mode is cached in installMode, which onClick reads to decide whether the operate
 * button cancels a pending install, does nothing, or forwards to operateListener; both acting
 * paths re-run refreshInstallState.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.list.ManageListAdapter;
import app.install.InstallManager;
import app.download.model2.DownloadRecord;
import app.download.model2.Keyed;
import app.ui.NotificationHelper;

import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.R;

public class ApkItem extends BaseManageItem implements View.OnClickListener {

    public CheckBox checkBox;
    public ImageView iconView;
    public TextView gameName;
    public TextView fileSize;
    public TextView versionName;
    public TextView statusText;

    public View operateButton;
    public TextView operateText;

    /**
     * Either may be null; onClick checks before calling, so an unset listener makes its button a
     * no-op.
     */
    public ManageListAdapter.OnItemActionListener operateListener;
    public ManageListAdapter.OnItemActionListener shareListener;
    /**
     * Holds the last mode computed by getInstallState. It stays 0 until the first refresh, so an
     * earlier operate click takes the forwarding path.
     */
    public int installMode;

    public ApkItem(Context context) {
        super(context);
        initViews();
    }

    public ApkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ApkItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * itemData must be a DownloadRecord, or the cast throws ClassCastException. Status is looked
     * up by the record's title, while the installed check uses its package name. Example: an
     * unknown status (0) with the package absent gives 1; an unknown status with the package
     * present gives 4.
     */
    private int getInstallState() {
        DownloadRecord dr = (DownloadRecord) itemData;
        boolean installed = AppUtils.isPackageInstalled(getContext(), dr.packageName);
        int mode = InstallManager.getInstallStatus(dr.title);
        // 0 means no install status is known for this record
        if (mode == 0) {
            mode = installed ? 4 : 1;
        }
        installMode = mode;
        return mode;
    }

    /**
     * The status text has three cases (1, 3, everything else) and the button has three (2, 3,
     * everything else). So mode 2 shows the generic status text with the drawable-and-label pair
     * of case 2, and modes 1 and 4 differ only in the status text.
     */
    public void refreshInstallState() {
        int reason = getInstallState();

        if (reason == 1) {
            statusText.setText(R.string.apk_item_status_text_text_3);
        } else if (reason == 3) {
            statusText.setText(R.string.apk_item_status_text_text_2);
        } else {
            statusText.setText(R.string.apk_item_status_text_text);
        }

        switch (reason) {
            case 2:
                operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.apk_item_operate_text_compound_drawables_with_intrinsic_boun, 0, 0);
                operateText.setText(R.string.follow_manager_progress_dialog_negative_button);
                operateButton.setEnabled(true);
                break;
            case 3:
                // A fresh AnimationDrawable is fetched on each call and set to loop. The button is
                // disabled while this state lasts, and onClick also ignores mode 3.
                AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.apk_item_drawable);
                drawable.setOneShot(false);
                operateText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                operateButton.setEnabled(false);
                drawable.start();
                operateText.setText(R.string.apk_item_status_text_text_2);
                break;
            default:
                operateText
                        .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.apk_item_compound_drawables_with_intrinsic_bounds, 0,
                                0);
                operateText.setText(R.string.news_html_builder_text_3);
                operateButton.setEnabled(true);
                break;
        }
    }

    /**
     * Called from each constructor. Every id given a listener must exist in the layout, or this
     * throws NullPointerException. setOnCheckedChangeListener(this) relies on BaseManageItem
     * supplying that callback, since this class only declares View.OnClickListener.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.apk_item, this, true);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        iconView = (ImageView) findViewById(R.id.icon);
        gameName = (TextView) findViewById(R.id.game_name);
        fileSize = (TextView) findViewById(R.id.item_size);
        versionName = (TextView) findViewById(R.id.version_name);
        statusText = (TextView) findViewById(R.id.status_text);

        operateButton = findViewById(R.id.operate_button);
        operateButton.setOnClickListener(this);
        operateText = (TextView) findViewById(R.id.operate_text);

        findViewById(R.id.checkbox_layout).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    @Override
    public ExpandablePanel getExpandPanel() {
        return null;
    }

    @Override
    public CheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox_layout:
                checkBox.toggle();
                break;
            case R.id.operate_button:
                Keyed data = itemData;
                DownloadRecord dr = (DownloadRecord) data;
                // Mode 2 drops the pending install and cancels its notification, tagged by package
                // name, instead of calling the listener. Mode 3 does nothing. Any other mode
                // forwards to the listener and then recomputes the mode and look.
                if (installMode != 2) {
                    if (installMode != 3) {
                        if (operateListener != null) {
                            operateListener.onItemAction(v, data);
                        }
                        refreshInstallState();
                    }
                } else {
                    InstallManager.removePending(dr.title);
                    NotificationHelper.getInstance().cancelByTag(dr.packageName);
                    refreshInstallState();
                }
                break;
            case R.id.share_button:
                if (shareListener != null) {
                    shareListener.onItemAction(v, itemData);
                }
                break;
        }
    }

    /* The forms ApkSectionedAdapter uses. */

    public com.obmelin.ui.widget.DGImageView getIcon() {
        // The layout's icon view must be a DGImageView, or this cast throws.
        return (com.obmelin.ui.widget.DGImageView) iconView;
    }

    public void refreshStatus() {
        refreshInstallState();
    }

    public void setSize(String size) {
        setFileSize(size);
    }

    /**
     * The listener is converted by action and replaces any listener set through
     * setOperateClickListener; each setter overwrites the other.
     */
    public void setOperateListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        operateListener = action(l);
    }

    /** Shares the row's APK. */
    public void setShareListener(com.obmelin.adapter.SectionSelectAdapter.ItemActionListener l) {
        shareListener = action(l);
    }

    public void setFileSize(String _fileSize) {
        fileSize.setText(_fileSize);
    }

    public void setGameName(String _gameName) {
        gameName.setText(_gameName);
    }

    public void setOperateClickListener(ManageListAdapter.OnItemActionListener l) {
        this.operateListener = l;
    }

    public void setVersionName(String _versionName) {
        versionName.setText(_versionName);
    }
}
