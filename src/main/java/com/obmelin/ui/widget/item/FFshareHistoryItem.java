/*
 * A list row for one file-transfer history entry, with a name, size, selection check box and an
 * operate button. After setFileItem, the button's look and action follow the InstallManager state
 * for the file path: 3 is installing (disabled), 2 offers cancel, and any other state offers
 * install for APKs or open for other files. onClick acts on the state cached at the last refresh
 * and refreshes again after a cancel or an install request. Check box changes are sent with the
 * item to selectionListener, and setItemChecked changes the box without sending one.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.ManageAdapter.CheckedChangeListener;
import com.obmelin.adapter.ManageAdapter.ItemClickListener;
import android.widget.CompoundButton;
import com.obmelin.ffshare.model.FileTransferItem;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.mgmt.install.InstallManager;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.util.FileUtils;
import com.obmelin.util.NotificationHelper;

public class FFshareHistoryItem extends BaseManageItem implements View.OnClickListener {

    private DGImageView icon;
    private TextView gameName;
    private TextView size;
    private CheckBox checkBox;
    private TextView operateText;
    private View operateLayout;
    private FileTransferItem item;
    /**
     * Cached by updateOperateButton. onClick decides from this value, not from a fresh query.
     */
    private int state;
    private ItemClickListener operateListener;
    private CheckedChangeListener selectionListener;

    public FFshareHistoryItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FFshareHistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FFshareHistoryItem(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no attach flag, inflate attaches the layout to this row.
        layoutInflater.inflate(R.layout.free_flow_history_item, this);

        checkBox = (CheckBox) findViewById(R.id.check);
        // The row itself listens so onCheckedChanged can forward changes with the current item.
        checkBox.setOnCheckedChangeListener(this);
        
        icon = (DGImageView) findViewById(R.id.icon);
        gameName = (TextView) findViewById(R.id.game_name);
        size = (TextView) findViewById(R.id.size);
        
        operateLayout = findViewById(R.id.operate);
        operateLayout.setOnClickListener(this);
        operateText = (TextView) findViewById(R.id.operate_txt);
    }

    /**
     * Must be called before the row is tapped. updateOperateButton and onClick both read the
     * item's file path.
     */
    public final void setFileItem(FileTransferItem fileItem) {
        this.item = fileItem;
        updateOperateButton();
    }
    
    private void updateOperateButton() {
        state = InstallManager.getState(item.getFilePath());

        switch (state) {
        case 3:
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.manage_app_upgrading);
            // The animation loops for as long as the install lasts.
            animationDrawable.setOneShot(false);
            operateText.setCompoundDrawablesWithIntrinsicBounds(null, animationDrawable, null, null);
            operateText.setText(R.string.installing);
            // The button is disabled while installing, and onClick also ignores state 3.
            operateLayout.setEnabled(false);
            animationDrawable.start();
            break;
        case 2:
            operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_cancel_install, 0, 0);
            operateText.setText(R.string.cancel);
            operateLayout.setEnabled(true);
            break;
        default:
            if (FileUtils.isApk(item.getFilePath())) {
                operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_install, 0, 0);
                operateText.setText(R.string.install);
                operateLayout.setEnabled(true);
            } else {
                operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_open, 0, 0);
                operateText.setText(R.string.open);
                operateLayout.setEnabled(true);
            }
            break;
        }
    }

    /** Shows the row's selection without reporting it as a change. */
    public final void setItemChecked(boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    public final void setSelectionListener(CheckedChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        // A change is forwarded only when it comes from this row's check box and an item has been
        // set.
        if (buttonView == checkBox && selectionListener != null && item != null) {
            selectionListener.onCheckedChanged(item, isChecked);
        }
    }

    public final DGImageView getIcon() {
        return this.icon;
    }

    public final void setGameName(String gameName) {
        this.gameName.setText(gameName);
    }

    public final void setSize(String size) {
        this.size.setText(size);
    }

    /**
     * Despite the name, this only stores the listener that handles install taps on APK files.
     */
    public final void setItem(ItemClickListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operate) {
            switch (state) {
            case 3:
                break;
            case 2:
                InstallManager.remove(item.getFilePath());
                // The install is dequeued and its notification removed before the button is
                // refreshed, so it shows the new state.
                TaskInfo task = LocalAppStore.queryByPath(getContext(), item.getFilePath());
                if (task != null) NotificationHelper.getInstance().cancelByTag(task.getHash());
                updateOperateButton();
                break;
            default:
                // The listener handles the install. The button is refreshed afterwards so it shows
                // any state the listener set.
                if (FileUtils.isApk(item.getFilePath())) {
                    if (this.operateListener != null) {
                        operateListener.onItemClick(v, this.item);
                    }
                    updateOperateButton();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("file://" + item.getFilePath());
                    String type = FileUtils.getMimeType(item.getFilePath());
                    // getMimeType must return non-null here. A type that is not video, text, image
                    // or audio is opened with a generic type.
                    if (type.startsWith("video")) {
                        intent.setDataAndType(uri, "video/*");
                    } else if (type.startsWith("text")) {
                        intent.setDataAndType(uri, "text/*");
                    } else if (type.startsWith("image")) {
                        intent.setDataAndType(uri, "image/*");
                    } else if (type.startsWith("audio")) {
                        intent.setDataAndType(uri, "audio/*");
                    } else {
                        intent.setDataAndType(uri, "*/*");
                    }
                    this.context.startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public ImageView getIconView() {
        return getIcon();
    }

    @Override
    public ExpandablePanel getExpandPanel() {
        return getExpandablePanel();
    }

    /**
     * Returns the row's selection check box; adapters may read or change it directly.
     */
    public final CheckBox getCheckBox() {
        return checkBox;
    }
    
    /**
     * This row has no expandable panel, so this and getExpandPanel both return null.
     */
    @Override
    public final ExpandablePanel getExpandablePanel() {
        return null;
    }
}
