/*
 * Builds one list row for a downloadable game archive: a name line at top left, a two-line info
 * text under it that starts hidden, a version and size pair on the row below the name, and a
 * clickable text button centred at the right. Callers fill the row through the setters.
 * setNetArchiveStatus picks the button's label, icon and enabled state, setNetArchivePercent
 * writes progress text into the same button, and setBtnOnClick attaches its listener. The fixed
 * view ids exist so the RelativeLayout rules can place siblings relative to each other; name and
 * info are kept left of the button so long text never runs under it.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.FileSizeFormatter;

public class GameInfoArchiveItem extends DGRelativeLayout {

	/**
	 * Fixed ids are what the layout rules below refer to, so each must stay distinct from the
	 * others in this row.
	 */
	protected final int nameViewId = 1303251300;
	protected TextView nameView;
	protected LayoutParams nameParams;

	protected final int infoViewId = 1303251301;
	protected TextView infoView;
	protected LayoutParams infoParams;

	protected final int versionViewId = 1303251302;
	protected TextView versionView;
	protected LayoutParams versionParams;

	protected TextView sizeView;
	protected LayoutParams sizeParams;

	/**
	 * The name and info rules point at this id before the button is added; RelativeLayout resolves
	 * ids when it lays out, so the order of addView calls does not matter.
	 */
	protected final int buttonViewId = 1303261026;
	protected TextView buttonView;
	protected LayoutParams buttonParams;

	public GameInfoArchiveItem(Context context) {
		super(context);
		nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nameParams.setMargins(0, 0, toPx(10), 0);
		nameParams.addRule(RelativeLayout.LEFT_OF, buttonViewId);
		nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameView = new TextView(viewContext);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setId(nameViewId);
		// Text size is given in sp, so dividing by scaledDensity cancels the user's font scale:
		// with density 2 and scaledDensity 2.4 this is 17.5sp, which renders as 42px, the same as
		// 21dp.
		nameView.setTextSize((density * 21) / scaledDensity);
		nameView.setTextColor(getResources().getColor(
				R.color.newest_game_name));
		addView(nameView, nameParams);

		infoParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		infoParams.addRule(RelativeLayout.BELOW, nameViewId);
		infoParams.addRule(RelativeLayout.LEFT_OF, buttonViewId);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		infoParams.setMargins(0, 0, toPx(4), 0);
		infoView = new TextView(viewContext);
		infoView.setId(infoViewId);
		infoView.setEllipsize(TextUtils.TruncateAt.END);
		// Two fixed lines with an end ellipsis; while GONE the view takes no space, so the version
		// row sits directly under the name.
		infoView.setLines(2);
		infoView.setTextSize((density * 18) / scaledDensity);
		infoView.setTextColor(getResources().getColor(
				R.color.newest_game_name));
		infoView.setVisibility(View.GONE);
		addView(infoView, infoParams);

		versionParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		versionParams.addRule(RelativeLayout.BELOW, nameViewId);
		versionView = new TextView(viewContext);
		versionView.setId(versionViewId);
		versionView.setTextSize((density * 15) / scaledDensity);
		versionView.setTextColor(getResources().getColor(R.color.grey));
		addView(versionView, versionParams);

		sizeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Size sits on the version row, to the right of the version text with a 30 gap, and also
		// below the name so both stay on one line.
		sizeParams.addRule(RelativeLayout.RIGHT_OF, versionViewId);
		sizeParams.addRule(RelativeLayout.BELOW, nameViewId);
		sizeParams.setMargins(toPx(30), 0, 0, 0);
		sizeView = new TextView(viewContext);
		sizeView.setTextSize((density * 15) / scaledDensity);
		sizeView.setTextColor(getResources().getColor(R.color.grey));
		addView(sizeView, sizeParams);

		buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(ALIGN_PARENT_RIGHT);
		// Vertical centring keeps the button level with the whole text block, not just the name.
		buttonParams.addRule(CENTER_VERTICAL);
		buttonView = new TextView(viewContext);
		buttonView.setClickable(true);
		buttonView.setId(buttonViewId);
		buttonView.setTextColor(getColor(R.color.text_light_black));
		buttonView.setTextSize((density * 15) / scaledDensity);
		buttonView.setGravity(Gravity.CENTER);
		addView(buttonView, buttonParams);

		setBackgroundResource(R.drawable.select_card_item);
		setPadding(toPx(16), toPx(8), toPx(16), toPx(8));
	}

	public void setNetArchiveName(String name) {
		nameView.setText(name);
	}

	public void setNetArchiveInfo(String info) {
		infoView.setText(info);
	}

	public void setNetArchiveVersion(String version) {
		// The version is substituted into the game_version resource string, which must hold a
		// format placeholder.
		versionView.setText(String.format(getResources().getString(
				R.string.game_version), version));
	}

	public void setNetArchiveSize(long size) {
		// FileSizeFormatter turns the raw byte count into readable text before it goes into the
		// game_size resource string.
		sizeView.setText(String.format(
				getResources().getString(R.string.game_size),
				FileSizeFormatter.formatSize(size)));
	}

	public void setNetArchivePercent(int percent) {
		// No clamping: 45 shows "45%", and out-of-range values are shown as given.
		buttonView.setText(percent + "%");
	}

	public void setNetArchiveStatus(DownloadStatus downloadStatus) {
		// Each status sets the button's label, top icon and clickability; the icon is drawn above
		// the text.
		switch (downloadStatus) {
		case DOWNLOADED:

			buttonView.setVisibility(View.VISIBLE);
			buttonView.setEnabled(true);
			buttonView.setText(R.string.downloaded);
			buttonView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.mg_downloaded, 0, 0);
			break;
		case DOWNLOADING:

			// The label is not changed here, so whatever setNetArchivePercent last wrote stays
			// visible; the icon is cleared and clicks are disabled while the download runs.
			buttonView
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			buttonView.setEnabled(false);
			break;
		case UNDOWNLOADED:

			buttonView.setEnabled(true);
			buttonView.setText(R.string.button_download);
			buttonView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.mg_resume, 0, 0);
			break;
		case UNKNOWN:

			buttonView.setVisibility(View.VISIBLE);
			buttonView.setEnabled(true);
			buttonView.setText(R.string.button_download);
			buttonView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.mg_resume, 0, 0);
			break;
		// Any other status leaves the button exactly as the previous call set it.
		default:

			break;
		}
	}

	public void setBtnOnClick(OnClickListener l) {
		buttonView.setOnClickListener(l);
	}
}
