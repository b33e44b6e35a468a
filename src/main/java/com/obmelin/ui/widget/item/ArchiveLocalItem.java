/*
 * A list row for a game's archives, showing local and remote archive counts and buttons for
 * detail, backup, download, delete and one mode-dependent operate button. The row's state (2 or 4)
 * sets the operate button's label and icon, and decides which listener an operate tap reaches. The
 * count setters also show or hide the button that acts on those archives: delete for local,
 * download for remote. Every tap is passed to an optional ItemActionListener along with the row's
 * itemData.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.SectionSelectAdapter.ItemActionListener;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.ExpandablePanel;

public class ArchiveLocalItem extends BaseManageItem implements View.OnClickListener {

    private DGImageView icon;
    private TextView gameName;
    private TextView localCount;
    private TextView remoteCount;
    private TextView operateText;
    private View operateLayout;
    private TextView detailButton;
    private View detailLayout;
    private TextView downloadArchiveButton;
    private View downloadArchiveLayout;
    private TextView backupButton;
    private View backupLayout;
    private TextView deleteButton;
    private View deleteLayout;
    /**
     * Written only by setState. Any value other than 2 or 4 leaves the operate button unchanged
     * and makes operate taps do nothing.
     */
    private int state;
    private ExpandablePanel expandPanel;
    private ItemActionListener detailListener;
    private ItemActionListener downloadListener;
    private ItemActionListener deleteListener;
    private ItemActionListener backupListener;
    private ItemActionListener recoveryListener;

    public ArchiveLocalItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ArchiveLocalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ArchiveLocalItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this row and findViewById
        // on this row finds them.
        layoutInflater.inflate(R.layout.manage_list_archive_local_item, this, true);
        icon = (DGImageView) findViewById(R.id.icon);
        gameName = (TextView) findViewById(R.id.game_name);
        remoteCount = (TextView) findViewById(R.id.archive_remote_count);
        localCount = (TextView) findViewById(R.id.archive_local_count);

        operateLayout = findViewById(R.id.operate);
        operateLayout.setOnClickListener(this);
        operateText = (TextView) findViewById(R.id.operate_txt);

        detailButton = (TextView) findViewById(R.id.detail);
        detailButton.setOnClickListener(this);
        detailLayout = findViewById(R.id.detail_layout);

        backupButton = (TextView) findViewById(R.id.backup);
        backupButton.setOnClickListener(this);
        backupLayout = findViewById(R.id.backup_layout);

        downloadArchiveButton = (TextView) findViewById(R.id.download_archive);
        downloadArchiveButton.setOnClickListener(this);
        downloadArchiveLayout = findViewById(R.id.download_archive_layout);

        deleteButton = (TextView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        deleteLayout = findViewById(R.id.delete_layout);

        expandPanel = (ExpandablePanel) findViewById(R.id.expand_panel);
        // The cast needs this row to implement ExpandablePanel.OnExpandListener; otherwise it
        // throws ClassCastException while the row is being built.
        expandPanel.setOnExpandListener((ExpandablePanel.OnExpandListener) this);
    }

    public final void setGameName(String gameName) {
        this.gameName.setText(gameName);
    }

    public final void setLocalCount(int localCount) {
        // A count of zero or less hides both the count text and the delete button. A positive
        // count is filled into the HTML-formatted archive_local_count string.
        if (localCount <= 0) {
            this.localCount.setVisibility(View.GONE);
            this.deleteLayout.setVisibility(View.GONE);
        } else {
            this.localCount.setVisibility(View.VISIBLE);
            this.deleteLayout.setVisibility(View.VISIBLE);
            Spanned spanned = Html.fromHtml(getContext().getString(R.string.archive_local_count, localCount));
            this.localCount.setText(spanned);
        }
    }

    public final void setRemoteCount(int remoteCount) {
        // A count of zero or less hides both the count text and the download button, which only
        // makes sense when remote archives exist.
        if (remoteCount <= 0) {
            this.remoteCount.setVisibility(View.GONE);
            this.downloadArchiveLayout.setVisibility(View.GONE);
        } else {
            this.remoteCount.setVisibility(View.VISIBLE);
            this.downloadArchiveLayout.setVisibility(View.VISIBLE);
            Spanned spanned = Html.fromHtml(getContext().getString(R.string.archive_remote_count, remoteCount));
            this.remoteCount.setText(spanned);
        }
    }

    /** The adapter's display mode is the row state (2: backup, 4: recover). */
    public final void setMode(int mode) {
        setState(mode);
    }

    /**
     * State 2 hides the separate backup button because the operate button already backs up in that
     * state. State 4 leaves the backup button to setBackupVisible.
     */
    public final void setState(int state) {
        this.state = state;
        switch (state) {
        case 2:
            backupLayout.setVisibility(View.GONE);
            operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_backup, 0, 0);
            operateText.setText(R.string.backup);
            break;
        case 4:
            operateText.setText(R.string.recovery);
            operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_recovery, 0, 0);
            break;
        default:
            break;
        }
    }

    /**
     * Call this after setState: true shows the backup button only in state 4. False hides the
     * backup button and shows the detail button in every state.
     */
    public final void setBackupVisible(boolean b) {
        if (b) {
            if (state == 4) {
                backupLayout.setVisibility(View.VISIBLE);
            }
        } else {
            backupLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setDetailListener(ItemActionListener detailListener) {
        this.detailListener = detailListener;
    }

    public final void setDownloadListener(ItemActionListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public final void setDeleteListener(ItemActionListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public final void setBackupListener(ItemActionListener backupListener) {
        this.backupListener = backupListener;
    }

    public final void setRecoveryListener(ItemActionListener recoveryListener) {
        this.recoveryListener = recoveryListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backup:
            if (this.backupListener != null) {
                backupListener.onItemAction(itemData);
            }
            break;
        case R.id.delete:
            if (this.deleteListener != null) {
                deleteListener.onItemAction(itemData);
            }
            break;
        case R.id.operate:
            // The operate button reuses backupListener in state 2 and calls recoveryListener in
            // state 4.
            if (this.state == 2) {
                if (this.backupListener != null) {
                    backupListener.onItemAction(itemData);
                }
            } else if (this.state == 4) {
                if (this.recoveryListener != null) {
                    recoveryListener.onItemAction(itemData);
                }
            }
            break;
        case R.id.detail:
            if (this.detailListener != null) {
                detailListener.onItemAction(itemData);
            }
            break;
        case R.id.download_archive:
            if (this.downloadListener != null) {
                downloadListener.onItemAction(itemData);
            }
            break;
        default:
            break;
        }
    }

    public final DGImageView getIcon() {
        return this.icon;
    }

    @Override
    public ImageView getIconView() {
        return getIcon();
    }

    /**
     * Returns the same panel as getExpandablePanel.
     */
    @Override
    public ExpandablePanel getExpandPanel() {
        return getExpandablePanel();
    }

    /**
     * This row has no check box, so this always returns null.
     */
    public final CheckBox getCheckBox() {
        return null;
    }

    @Override
    public final ExpandablePanel getExpandablePanel() {
        return this.expandPanel;
    }
}
