/*
 * A list row that shows one resource's name, the largest size among its packages, a version name
 * and optional HTML install notes, with a download button whose binding is handed to
 * DownloadButtonHelper. setResourceDetail fills every view and stores the resource, which
 * refreshNotice later reads again. Tapping the version text toggles the notes and, through
 * refreshNotice, swaps the arrow drawable and makes the separator line follow the notes'
 * visibility. refreshNotice reads the stored resource, so setResourceDetail must run before
 * setLineVisible or setLastOne.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.OtherVersionDownloadBtn;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.FileSizeFormatter;

import java.util.List;

public class OtherVersionItemView extends FrameLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView sizeView;
    private TextView versionView;
    private TextView noticeView;
    private View lineView;
    private OtherVersionDownloadBtn downloadButton;

    /**
     * Kept so that refreshNotice can recheck the install notes after a click or a line change.
     */
    private ResourceDetailTO resourceDetail;

    /**
     * When false, refreshNotice leaves lineView's visibility alone instead of matching it to the
     * notes.
     */
    private boolean lineVisible;

    public OtherVersionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public OtherVersionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OtherVersionItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Attaches the layout to this view itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.other_version_resource_item, this, true);
        nameView = (TextView) findViewById(R.id.name);
        sizeView = (TextView) findViewById(R.id.size);
        versionView = (TextView) findViewById(R.id.version);
        lineView = findViewById(R.id.line);
        downloadButton = (OtherVersionDownloadBtn) findViewById(R.id.download);
        noticeView = (TextView) findViewById(R.id.notice);
    }

    public final void bindDownloadButton(final ResourceTO record) {
        DownloadButtonHelper.bindOtherVersionButton(getContext(), record, downloadButton);
    }

    public final ResourceDetailTO getResourceDetail() {
        return resourceDetail;
    }

    public final ResourceDetailTO getDetailResource() {
        return resourceDetail;
    }

    public final void setResource(ResourceDetailTO resource) {
        setResourceDetail(resource);
    }

    /** The last row of the list draws no separating line. */
    public final void setLastOne(boolean lastOne) {
        setLineVisible(!lastOne);
    }

    public final void setResourceDetail(final ResourceDetailTO resourceDetail) {
        this.resourceDetail = resourceDetail;
        final String name = resourceDetail.getName();
        nameView.setText(name);

        final List<PackageTO> allPkgs = resourceDetail.getPackages();

        long maxFileSize = 0;
        PackageTO latestPkg = null;

        // With file sizes 10, 30 and 20 the row shows 30; with version codes 5, 0 and 3 the third
        // package supplies the version name even though 5 is larger.
        if (allPkgs != null && !allPkgs.isEmpty()) {
            for (PackageTO pkg : allPkgs) {
                maxFileSize = Math.max(maxFileSize, pkg.getFileSize());

                // the last package with a valid version code wins
                if (pkg.getVersionCode() > 0) {
                    latestPkg = pkg;
                }
            }
        } else {
            // With no packages the size stays 0 and latestPkg stays null, so the version text is
            // cleared as well.
            downloadButton.setVisibility(View.GONE);
        }

        sizeView.setText(getContext().getString(R.string.size) + " "
                + FileSizeFormatter.format(Long.valueOf(maxFileSize)));

        versionView.setText(latestPkg == null ? null : latestPkg.getVersionName());

        final String installNotes = resourceDetail.getInstallNotes();
        // Without notes the version text is not clickable and has no arrow, so the notes cannot be
        // opened.
        if (TextUtils.isEmpty(installNotes)) {
            noticeView.setText(null);
            versionView.setOnClickListener(null);
            versionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Notes are parsed as HTML; their visibility is not changed here, only their text.
            noticeView.setText(Html.fromHtml(installNotes));
            versionView.setOnClickListener(this);
            versionView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.more_res_notice_expand, 0);
        }

        // ResourceDetailTO is passed where a ResourceTO is expected, so it must be a ResourceTO
        // subtype.
        bindDownloadButton(resourceDetail);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.version:
                // The toggle is skipped when DeviceUtils.isFastRepeat reports a repeated tap.
                if (!DeviceUtils.isFastRepeat()) {
                    final int noticeVis = noticeView.getVisibility() == View.VISIBLE
                            ? View.GONE
                            : View.VISIBLE;
                    noticeView.setVisibility(noticeVis);
                    refreshNotice();
                }
                break;
        }
    }

    public final void setLineVisible(boolean visible) {
        lineVisible = visible;
        refreshNotice();
    }

    private void refreshNotice() {
        final int visibility = noticeView.getVisibility();

        final String installNotes = resourceDetail.getInstallNotes();

        // The arrow shows shrink while the notes are open and expand while they are closed, and no
        // arrow at all when there are no notes.
        final int right = visibility == View.VISIBLE
                ? (TextUtils.isEmpty(installNotes) ? 0 : R.drawable.more_res_notice_shrink)
                : (TextUtils.isEmpty(installNotes) ? 0 : R.drawable.more_res_notice_expand);
        versionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);

        if (lineVisible) {
            // The separator copies the notes' visibility, so a non-last row shows its line only
            // while its notes are open.
            lineView.setVisibility(visibility);
        }
    }
}
