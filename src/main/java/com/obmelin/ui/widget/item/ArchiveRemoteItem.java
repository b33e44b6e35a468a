/*
 * A list row for an archive stored remotely, showing its name, size and version, and an operate
 * button whose text, color and icon follow the download state. The introduction view starts
 * INVISIBLE. The caller sets archiveId to tie the row to its archive and reads it back later. The
 * older DownloadStatus enum is mapped onto DownloadState by constant name, so both paths draw the
 * same button.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import app.download.model.DownloadState;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.FileSizeFormatter;

public class ArchiveRemoteItem extends DGRelativeLayout {

    private DGImageView icon;
    private TextView archiveName;
    private TextView archiveIntroduce;
    private TextView size;
    private TextView versionName;
    private TextView operateText;
    private View operateLayout;
    /**
     * Nullable until setArchiveId is called; the row does not use it for display.
     */
    private Long archiveId;

    public ArchiveRemoteItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ArchiveRemoteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ArchiveRemoteItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.manage_list_archive_remote_item, this, true);
        icon = (DGImageView) findViewById(R.id.icon);
        
        archiveName = (TextView) findViewById(R.id.archive_name);
        archiveIntroduce = (TextView) findViewById(R.id.archive_introduce);
        // INVISIBLE keeps the view's space in the layout. setArchiveIntroduce sets its text but
        // does not make it visible.
        archiveIntroduce.setVisibility(View.INVISIBLE);
        size = (TextView) findViewById(R.id.size);
        versionName = (TextView) findViewById(R.id.version_name);
        operateLayout = findViewById(R.id.operate);
        operateText = (TextView) findViewById(R.id.operate_txt);
    }
    
    public final View getOperateLayout() {
        return operateLayout;
    }

    public final void setArchiveName(String archiveName) {
        this.archiveName.setText(archiveName);
    }

    public final void setArchiveIntroduce(String archiveIntroduce) {
        this.archiveIntroduce.setText(archiveIntroduce);
    }

    public final void setSize(long sizeLong) {
        // The byte count is turned into readable text by FileSizeFormatter.
        this.size.setText(FileSizeFormatter.formatSize(Long.valueOf(sizeLong)));
    }

    public final void setVersionName(String versionName) {
        // The version is filled into the version_name_format string, not shown bare.
        String str = getContext().getString(R.string.version_name_format, versionName);
        this.versionName.setText(str);
    }

    public final DGImageView getIcon() {
        return this.icon;
    }

    public final View getOperateView() {
        return getOperateLayout();
    }

    /** The older status enum; its constants carry the same names as DownloadState's. */
    public final void updateDownloadStatus(com.obmelin.data.enums.DownloadStatus status, long total, long downloaded) {
        // Enum.valueOf throws IllegalArgumentException if a DownloadStatus name has no
        // DownloadState constant of the same name.
        setDownloadState(DownloadState.valueOf(status.name()), total, downloaded);
    }

    /**
     * There are three looks: downloaded, downloading with a percentage and an animated icon, and a
     * download button for any other state, including null.
     */
    public final void setDownloadState(DownloadState downloadState, long total, long downloaded) {
        if (downloadState == DownloadState.DOWNLOADED) {
            operateText.setText(R.string.downloaded);
            operateText.setTextColor(getContext().getResources().getColor(R.color.newest_game_enname));
            operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_downloaded, 0, 0);
        } else if (downloadState == DownloadState.DOWNLOADING) {
            // Integer percentage: 512 of 2048 downloaded shows "25%". A total of 0 shows
            // "0%".
            operateText.setText((total > 0 ? downloaded * 100 / total : 0) + "%");
            operateText.setTextColor(getContext().getResources().getColor(R.color.blue));
            // The animation is started only after it has been set as the top drawable.
            AnimationDrawable anim = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.downloading);
            operateText.setCompoundDrawablesWithIntrinsicBounds(null, anim, null, null);
            anim.start();
        } else {
            operateText.setText(R.string.button_download);
            operateText.setTextColor(getContext().getResources().getColor(R.color.newest_game_enname));
            operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_resume, 0, 0);
        }
    }

    public final Long getArchiveId() {
        return archiveId;
    }

    public final void setArchiveId(Long archiveId) {
        this.archiveId = archiveId;
    }
}
