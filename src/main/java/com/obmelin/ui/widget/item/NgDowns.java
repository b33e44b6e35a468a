/*
 * Builds a list row for a saved game backup: the game name on top, a row pairing a coloured
 * "backup time" label with a date, a row pairing a "backup version" label with the version text,
 * and a 1px divider line. The three blocks are chained by fixed ids: name (1212191029), backup row
 * (1212191030) and version row (1212191031), each placed below the previous one. setGameName,
 * setBackupDate and setVersion only replace text in views built here, and hideDivider hides the
 * divider line.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.DGTextView;

public class NgDowns extends DGRelativeLayout {

	protected RelativeLayout.LayoutParams nameParams;
	protected TextView nameView;		
	
	RelativeLayout.LayoutParams backupParams;
	LinearLayout backupLayout;
	TextView backupDateView;
	TextView dividerView;
	
	protected RelativeLayout.LayoutParams versionParams;
	LinearLayout versionLayout;
	TextView versionView;
	
	private int leftPadding = 0;
	private int rightPadding = 0;
	
	public NgDowns(Context context) {
		super(context);
		
		setClickable(true);
		setBackgroundResource(R.drawable.list_item_button);
		
		// The left space from the dialog dimension is used as the left margin of both the name and
		// the version row, so their text lines up.
		this.leftPadding = getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
		this.rightPadding = getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
		
		nameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The top margin is 10 * density truncated to an int: density 1.5 gives 15px.
		nameParams.setMargins(leftPadding, (int) (10 * density), 0, 0);
		
		nameView = new DGTextView(viewContext);
		// Both backup-row rules refer to this id, so changing it means changing them too.
		nameView.setId(1212191029);
		nameView.setSingleLine(true);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setTextSize(20 * density / scaledDensity);
		nameView.setTextColor(getColor(R.color.black));
		nameView.setLayoutParams(nameParams);
		addView(nameView);
		
		
		
		
		
		backupParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The backup row shares the name's left edge, so it inherits the same left margin without
		// setting its own.
		backupParams.addRule(RelativeLayout.ALIGN_LEFT, 1212191029);
		backupParams.addRule(RelativeLayout.BELOW, 1212191029);
		
		backupLayout = new LinearLayout(viewContext);
		backupLayout.setLayoutParams(backupParams);
		backupLayout.setPadding(1, toPx(1), 1, 1);
		backupLayout.setId(1212191030);
		
		// This label is local because its text never changes; MATCH_PARENT height stretches its
		// coloured background to the full height of the row.
		TextView backupTimeView = new TextView(viewContext);
		backupTimeView.setText(R.string.backup_time);
		backupTimeView.setTextColor(Color.WHITE);
		backupTimeView.setBackgroundColor(getColor(R.color.color_archive));
		backupTimeView.setTextSize(16 * density / scaledDensity);
		backupTimeView.setGravity(Gravity.CENTER_VERTICAL);
		backupTimeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		backupLayout.addView(backupTimeView);
		
		backupDateView = new TextView(viewContext);
		// The date shows the "newest" string until setBackupDate replaces it.
		backupDateView.setText(R.string.newest);
		backupDateView.setTextColor(Color.GRAY);
		backupDateView.setTextSize(16 * density / scaledDensity);
		backupDateView.setBackgroundResource(R.drawable.bg_archive);
		
		
		backupLayout.addView(backupDateView);
		
		addView(backupLayout);
		
		android.widget.RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPx(1));

		// The divider is placed below the version row's id even though that row is added later;
		// RelativeLayout resolves the rule at layout time.
		dividerParams.addRule(RelativeLayout.BELOW, 1212191031);

		dividerView = new TextView(viewContext);
		dividerView.setBackgroundResource(R.drawable.line_listview);
		dividerView.setLayoutParams(dividerParams);
		addView(dividerView);
		
		versionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The version row hangs below the backup row; its 8 * density bottom margin gives the row
		// its bottom spacing.
		versionParams.addRule(RelativeLayout.BELOW, 1212191030);
		versionParams.setMargins(leftPadding, 0, 0, (int) (8 * density));
		
		versionLayout = new LinearLayout(viewContext);
		versionLayout.setId(1212191031);
		versionLayout.setLayoutParams(versionParams);
		
		TextView backupVersionView = new TextView(viewContext);
		backupVersionView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		backupVersionView.setText(getContext().getString(R.string.backup_version));
		backupVersionView.setTextColor(Color.GRAY);
		backupVersionView.setTextSize(16 * density / scaledDensity);
		versionLayout.addView(backupVersionView);
		
		versionView = new TextView(viewContext);
		versionView.setPadding(toPx(10), 0, 0, 0);
		versionView.setLayoutParams(versionParams);
		versionView.setTextSize(16 * density / scaledDensity);
		versionView.setTextColor(Color.GRAY);
		versionLayout.addView(versionView);
		
		addView(versionLayout);
	
		
	}
	
	public void setGameName(String name) {
		nameView.setText(name);
	}
	
	public final void hideDivider(){
		// INVISIBLE rather than GONE keeps the divider's 1px height, so the row's total height
		// does not change.
		dividerView.setVisibility(INVISIBLE);
	}
	
	public void setBackupDate(String date){
		backupDateView.setText(date);
	}
	
	public void setVersion(String version){
		versionView.setText(version);
	}
}
