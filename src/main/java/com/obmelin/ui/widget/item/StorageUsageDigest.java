/*
 * Summarises one storage volume: initViews inflates the layout and caches its labels, usage bar
 * and scan indicators, and updateUsage turns byte counts into a percentage and formatted used and
 * free texts. setScan swaps the scan spinner for a static icon. The volume path lives in sdVolumn,
 * read and written through getPath/setPath or their older names, and is not used by the view
 * itself.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.R;

public class StorageUsageDigest extends DGRelativeLayout {

	public TextView storageName;

	public TextView freeText;

	public TextView usedText;

	public ProgressBar usageBar;

	public ProgressBar scanProgress;

	public ImageView scanIcon;

	public String sdVolumn;

	public StorageUsageDigest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public StorageUsageDigest(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public StorageUsageDigest(Context context) {
		super(context);
		initViews();
	}

	public final void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.my_dg_storage_usage_digest, this, true);
		storageName = (TextView) findViewById(R.id.storage_usage_digest_storage_name);
		freeText = (TextView) findViewById(R.id.content);
		usedText = (TextView) findViewById(R.id.usage);
		usageBar = (ProgressBar) findViewById(R.id.usage_bar);
		scanProgress = (ProgressBar) findViewById(R.id.scan_progress);
		scanIcon = (ImageView) findViewById(R.id.scan_icon);
	}

	public void setStorageName(String text) {
		storageName.setText(text);
	}

	public void setScan(boolean order) {
		if (order) {
			scanProgress.setVisibility(View.VISIBLE);
			scanIcon.setVisibility(View.GONE);
		} else {
			scanProgress.setVisibility(View.GONE);
			scanIcon.setVisibility(View.VISIBLE);
		}
	}

	/** Older names of setScan, getSDVolumn and setSDVolumn. */
	public void setScanning(boolean scanning) {
		setScan(scanning);
	}

	public String getPath() {
		return getSDVolumn();
	}

	public void setPath(String path) {
		setSDVolumn(path);
	}

	public String getSDVolumn() {
		return sdVolumn;
	}

	public void setSDVolumn(String sdVolumn) {
		this.sdVolumn = sdVolumn;
	}

	public void updateUsage(long free, long total) {

		// Bad input is clamped: no total, or free above total, makes free equal total, so used
		// becomes 0 and the progress can't go negative.
		if (total <= 0 || free > total) {
			free = total;
		}
		long used = total - free;
		usageBar.setMax(100);
		// With no total the bar is drawn full, which also avoids dividing by zero; otherwise 30
		// GiB free of 100 GiB gives used 70 GiB and progress 70.
		if (total <= 0)
			usageBar.setProgress(100);
		else
			usageBar.setProgress((int) (100 * used / total));

		String usedTextStr = "";
		String freeTextStr = "";
		// Sizes above 2^30 bytes are formatted in gibibytes, others in mebibytes (2^20); exactly 1
		// GiB falls to the second branch and shows as 1024.
		if (used > 1073741824L) {
			usedTextStr = getContext().getString(R.string.storage_usage_digest_used_text_str,
					Double.valueOf(used / 1073741824.0D));
		} else {
			usedTextStr = getContext().getString(R.string.storage_usage_digest_used_text_str_2,
					Double.valueOf(used / 1048576.0D));
		}
		usedText.setText(usedTextStr);

		if (free > 1073741824L) {
			freeTextStr = getContext().getString(R.string.storage_usage_digest_free_text_str,
					Double.valueOf(free / 1073741824.0D));
		} else {
			freeTextStr = getContext().getString(R.string.storage_usage_digest_free_text_str_2,
					Double.valueOf(free / 1048576.0D));
		}
		freeText.setText(freeTextStr);
	}
}
