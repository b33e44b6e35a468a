/*
 * A tile for one emulator. It inflates the gallery item layout into itself, with a title, a
 * progress bar, a delete button and a status button. updateStatus sets the button's background,
 * label, text colour and icon from whether the emulator exists and its download state. onClick
 * reacts only to a view with the action_button id and passes launchEmulator the item's data,
 * whether the delete button is showing, and the download listener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.model.DownloadState;
import app.emulator.BaseEmulator;
import app.emulator.EmulatorManager;

import com.obmelin.R;
import com.obmelin.data.to.EmulatorTO;

public class EmulatorGameItem extends DGRelativeLayout implements View.OnClickListener {
    public EmulatorTO emulatorTO;

    public ImageView deleteButton;
    public ImageView iconView;
    public TextView titleView;
    public ProgressBar progressBar;
    public ViewGroup progressContainer;

    //状态按钮
    public TextView statusText;
    public ViewGroup actionButton;
    /** Other names of actionButton and iconView (the same views): the tapped button and the icon that shakes. */
    public ViewGroup actionView;
    public ImageView animView;

    public EmulatorItemListener downloadListener;
    /**
     * Copied from info.resTypeId in the constructor and passed to launchEmulator.
     */
    public long itemId;
    //模拟器
    public BaseEmulator info;

    /**
     * info must not be null, because its resTypeId is read first.
     */
    public EmulatorGameItem(Context context, BaseEmulator info) {
        super(context);
        this.itemId = info.resTypeId;
        this.info = info;
        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so it fills this tile.
        View view = LayoutInflater.from(this.context).inflate(R.layout.widget_gallery_item,
                null);
        deleteButton = view.findViewById(R.id.delete_button);
        iconView = view.findViewById(R.id.icon);
        titleView = view.findViewById(R.id.title);
        progressBar = view.findViewById(R.id.progress);
        progressContainer = view.findViewById(R.id.progress_container);
        statusText = view.findViewById(R.id.status_text);
        actionButton = view.findViewById(R.id.action_button);
        actionView = actionButton;
        animView = iconView;
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
    }

    /** Older name of updateStatus. */
    public void updateState(boolean exist, DownloadState state) {
        updateStatus(exist, state);
    }

    /**
     * An existing emulator shows the open label in white on btn_03 with no icon. Otherwise the
     * background is search_filter_bg with black_light text.
     */
    public void updateStatus(boolean exist, DownloadState state) {
        if (exist) {
            actionButton.setBackgroundResource(R.drawable.btn_03);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            statusText.setTextColor(Color.WHITE);
            statusText.setText(R.string.emulator_device_open);
        } else {
            actionButton.setBackgroundResource(R.drawable.search_filter_bg);
            statusText.setTextColor(context.getResources().getColor(R.color.black_light));

            String label;
            int iconRes = R.drawable.btn_ic_download;

            // A null state or DELETED shows the download label with the download icon. RETRY shows
            // the retry label. Any other state shows its own label. The last two show no icon.
            if (state == null) {
                label = getContext().getString(R.string.btn_text_download);
            } else {
                if (state == DownloadState.DELETED) {
                    label = getContext().getString(R.string.btn_text_download);
                } else if (state == DownloadState.RETRY) {
                    label = getContext().getString(R.string.btn_text_retry);
                    iconRes = 0;
                } else {
                    label = state.label;
                    iconRes = 0;
                }
            }

            statusText.setText(label);
            statusText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }

    public EmulatorTO getEmulatorTO() {
        return emulatorTO;
    }

    public ImageView getIcon() {
        return iconView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_button) {
            EmulatorManager.launchEmulator(context, emulatorTO, itemId,
                    info, deleteButton.getVisibility() == View.VISIBLE, downloadListener);
        }
    }

    public void setDeleteBtnVisibility(boolean visible) {
        if (visible) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            // Hiding the delete button also clears any animation running on the tile.
            clearAnimation();
        }
    }

    public void setDownloadEmulator(EmulatorItemListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressVisibility(boolean visible) {
        if (visible) {
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Null is ignored. Text longer than five characters keeps its first four, so "Arcade" becomes
     * "Arca", while a five-character title stays whole.
     */
    public void setText(String text) {
        if (text == null) {
            return;
        }

        int len = 5;
        if (text.length() > len) {
            text = text.substring(0, len - 1);
        }

        titleView.setText(text);
    }

    public interface EmulatorItemListener {

    }
}
