/*
 * Builds a vertical settings page: a title bar followed by five cards, four holding a toggle bound
 * to a SettingManager flag and one holding a button that clears the cache. Each card is a
 * SettingView that stacks a title strip and a content panel inside a relative layout. Its rows are
 * SettingItem views that pair a name and a description with a control on the right. Each toggle
 * listener reads the stored flag, inverts it, and forces the check box to match, so the stored
 * value rather than the event argument decides the new state.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.manager.SettingManager;

public class SettingLayout extends DGLinearLayout {

	public SettingLayout(Context context) {
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		// The page title is a fixed 58 units tall, scaled by getIntForScalX, and fills the width.
		LinearLayout.LayoutParams pageTitleLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,getIntForScalX(58));

		PageTitle pageTitle = new PageTitle(context,
				R.drawable.icon_setting, R.string.setting);
		pageTitle.setLayoutParams(pageTitleLP);
		addView(pageTitle);

		// Each card is built with the flag's current stored value, so its box opens in the saved
		// state.
		SettingView netSettingItem = new SettingView(context, context
				.getString(R.string.setting_net_name), context
				.getString(R.string.setting_net_item_icon_name), context
				.getString(R.string.setting_net_item_icon_text),
				SettingManager.isAutoLoadIcon(), new DGCheckBox.OnCheckedChangeListener() {
					// The isChecked argument is not consulted. For example, if the stored flag is
					// true, the box is unchecked and the flag is saved as false, so the view and
					// the preference stay in step whatever the box reported.
					public void onCheckedChanged(DGCheckBox dgCheckBox,
							boolean isChecked) {
						if (SettingManager.isAutoLoadIcon()) {
							dgCheckBox.setChecked(false);
							SettingManager.setAutoLoadIcon(false);
						} else {
							dgCheckBox.setChecked(true);
							SettingManager.setAutoLoadIcon(true);
						}
					}
				});
		addView(netSettingItem);

		SettingView installSettingItem = new SettingView(context, context
				.getString(R.string.setting_install_name), context
				.getString(R.string.setting_install_item_name), context
				.getString(R.string.setting_install_item_text),
				SettingManager.isAutoInstall(), new DGCheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(DGCheckBox dgCheckBox,
							boolean isChecked) {
						if (SettingManager.isAutoInstall()) {
							dgCheckBox.setChecked(false);
							SettingManager.setAutoInstall(false);
						} else {
							dgCheckBox.setChecked(true);
							SettingManager.setAutoInstall(true);
						}
					}
				});
		addView(installSettingItem);

		SettingView soundSettingItem = new SettingView(context, context
				.getString(R.string.setting_sound_name), context
				.getString(R.string.setting_sound_item_name), context
				.getString(R.string.setting_sound_item_text),
				SettingManager.isSound(), new DGCheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(DGCheckBox dgCheckBox,
							boolean isChecked) {
						if (SettingManager.isSound()) {
							dgCheckBox.setChecked(false);
							SettingManager.setSound(false);
						} else {
							dgCheckBox.setChecked(true);
							SettingManager.setSound(true);
						}
					}
				});
		addView(soundSettingItem);

		SettingView notificationSettingItem = new SettingView(context, context
				.getString(R.string.setting_notification_name), context
				.getString(R.string.setting_notification_item_name), context
				.getString(R.string.setting_notification_item_text),
				SettingManager.isNotifyUpgradable(),
				new DGCheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(DGCheckBox dgCheckBox,
							boolean isChecked) {
						if (SettingManager.isNotifyUpgradable()) {
							dgCheckBox.setChecked(false);
							SettingManager.setNotifyUpgradable(false);
						} else {
							dgCheckBox.setChecked(true);
							SettingManager.setNotifyUpgradable(true);
						}
					}
				});
		addView(notificationSettingItem);

		// This uses the click-listener constructor, so the card gets a clear button instead of a
		// check box, and a tap clears the cache through SettingManager.
		SettingView sdSettingItem = new SettingView(context, context
				.getString(R.string.setting_sd_name), context
				.getString(R.string.setting_sd_item_name), context
				.getString(R.string.setting_sd_item_text),
				new OnClickListener() {
					public void onClick(View v) {
						SettingManager.clearCache(context);
					}
				});
		addView(sdSettingItem);
	}

	/**
	 * A card made of a 36-unit title strip with a content panel under it; the panel's vertical
	 * linearLayout holds one or more rows.
	 */
	class SettingView extends DGRelativeLayout {

		DGRelativeLayout content;
		LinearLayout.LayoutParams params;
		/**
		 * The row container is created by initContent and must exist before any row is added.
		 */
		DGLinearLayout linearLayout;

		/**
		 * Wraps the single values in one-element arrays and reuses init, so a one-row card follows
		 * the multi-row path and gets no separator.
		 */
		public SettingView(Context context, String name, String itemName,
				String itemText, Boolean isChecked,
				DGCheckBox.OnCheckedChangeListener oListener) {
			super(context);
			String[] itemNames = { itemName };
			String[] itemTexts = { itemText };
			// A null isChecked is accepted here, but it would throw when it is unboxed into
			// SettingItem's boolean parameter.
			Boolean[] checkedStates = { isChecked };
			DGCheckBox.OnCheckedChangeListener[] oListeners = { oListener };
			init(context, name, itemNames, itemTexts, checkedStates, oListeners);
		}

		public SettingView(Context context, String name, String itemName,
				String itemText, OnClickListener oListener) {
			super(context);
			// The title must come before the content, because initContent creates linearLayout and
			// the row is added to it on the next line.
			initTitle(name);
			initContent();
			linearLayout.addView(new SettingItem(context, itemName, itemText,
					oListener));
		}

		public SettingView(Context context, String name, String[] itemNames,
				String[] itemTexts, Boolean[] checkedStates,
				DGCheckBox.OnCheckedChangeListener[] oListeners) {
			super(context);
			init(context, name, itemNames, itemTexts, checkedStates, oListeners);

		}

		/**
		 * The four arrays are parallel. Each must have at least itemNames.length entries, or the
		 * loop indexes past its end.
		 */
		public void init(Context context, String name, String[] itemNames,
				String[] itemTexts, Boolean[] checkedStates,
				DGCheckBox.OnCheckedChangeListener[] oListeners) {
			initTitle(name);
			initContent();
			for (int i = 0; i < itemNames.length; i++) {
				linearLayout.addView(new SettingItem(context, itemNames[i],
						itemTexts[i], checkedStates[i], oListeners[i]));
				// Separators go only between rows: three names give row, line, row, line, row,
				// which is two lines.
				if (i < itemNames.length - 1) {
					View view = new View(context);
					view.setBackgroundColor(getColor(R.color.setting_item_line));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							getIntForScalX(1));
					params.setMargins(0, getIntForScalX(10), 0,
							getIntForScalX(10));
					view.setLayoutParams(params);
					linearLayout.addView(view);
				}
			}
		}

		/**
		 * Sets this card's own size and padding, then adds a strip of fixed height with the name
		 * vertically centred and indented 20 units.
		 */
		private void initTitle(String name) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(params);
			this.setPadding(getIntForScalX(15), getIntForScalX(10),
					getIntForScalX(15), getIntForScalX(10)); 

			DGRelativeLayout title = new DGRelativeLayout(context);
			title.setBackgroundResource(R.drawable.setting_item_title_bg);
			LayoutParams titleParams = new LayoutParams(
					LayoutParams.FILL_PARENT, getIntForScalX(36));
			title.setLayoutParams(titleParams);

			TextView nameTextView = new TextView(context);
			nameTextView.setText(name);
			nameTextView.setTextSize(16.0f);
			nameTextView.setTextColor(Color.WHITE);
			LayoutParams nameLp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameLp.setMargins(getIntForScalX(20), 0, 0, 0);
			nameLp.addRule(RelativeLayout.CENTER_VERTICAL);
			nameTextView.setLayoutParams(nameLp);
			title.addView(nameTextView);
			addView(title);
		}

		/**
		 * The content panel's top margin of 36 equals the title strip height. The relative layout
		 * places both children at its top-left, so without this margin the panel would cover the
		 * title.
		 */
		private void initContent() {
			content = new DGRelativeLayout(context);
			content.setBackgroundResource(R.drawable.setting_content_bg);
			LayoutParams contentParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			contentParams.setMargins(0, getIntForScalX(36), 0, 0);
			content.setPadding(getIntForScalX(15), getIntForScalX(7),
					getIntForScalX(15), getIntForScalX(7));
			content.setLayoutParams(contentParams);

			linearLayout = new DGLinearLayout(context);
			LayoutParams lParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(lParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			content.addView(linearLayout);
			addView(content);
		}
	}

	/**
	 * A row with the same text block on the left; the two constructors differ only in the 45-unit
	 * control placed at the right.
	 */
	class SettingItem extends DGRelativeLayout {
		public SettingItem(Context context, String name, String text,
				boolean isChecked, DGCheckBox.OnCheckedChangeListener oListener) {
			super(context);
			initText(name, text);
			initCheckBox(isChecked, oListener);
		}

		public SettingItem(Context context, String name, String text,
				OnClickListener oListener) {
			super(context);
			initText(name, text);
			initButton(oListener);
		}

		private void initText(String name, String text) {
			LayoutParams lp = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(lp);

			TextView textView1 = new TextView(context);
			textView1.setText(name);
			textView1.setTextSize(15);
			textView1.setTextColor(getColor(R.color.black));

			TextView textView2 = new TextView(context);
			textView2.setText(text);
			textView2.setTextSize(12);
			textView2.setTextColor(getColor(R.color.setting_item_name));
			LayoutParams lp2 = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The name has no rules, so it sits at the top-left. The description drops 30 units
			// below it, and its right margin of 80 clears the control's 45 width plus 15 margin
			// (60) with 20 to spare.
			lp2.setMargins(0, getIntForScalX(30),
					getIntForScalX(80), 0);
			textView2.setLayoutParams(lp2);
			addView(textView1);
			addView(textView2);
		}

		private void initCheckBox(boolean isChecked,
				DGCheckBox.OnCheckedChangeListener oListener) {
			LayoutParams checkBoxLP = new LayoutParams(
					getIntForScalX(45), getIntForScalX(45));
			checkBoxLP.setMargins(0, getIntForScalX(10),
					getIntForScalX(15), 0);
			checkBoxLP.addRule(ALIGN_PARENT_RIGHT);
			DGCheckBox checkBox = new DGCheckBox(context, 2);
			checkBox.setChecked(isChecked);
			checkBox.setFocusable(false);
			checkBox.setLayoutParams(checkBoxLP);
			// The initial value is set before the listener is attached, so that assignment cannot
			// reach the handler.
			checkBox.setOnCheckedChangeListener(oListener);
			addView(checkBox);
		}

		/**
		 * The clear button uses the same size, margins and right alignment as the check box, so
		 * both kinds of card line up.
		 */
		private void initButton(OnClickListener oListener) {
			View view = new View(context);
			view.setBackgroundResource(R.drawable.select_clear);
			LayoutParams buttonLP = new LayoutParams(
					getIntForScalX(45), getIntForScalX(45));
			buttonLP.setMargins(0, getIntForScalX(10),
					getIntForScalX(15), 0);
			buttonLP.addRule(ALIGN_PARENT_RIGHT);
			view.setFocusable(false);
			view.setLayoutParams(buttonLP);
			view.setOnClickListener(oListener);
			addView(view);
		}
	}
}
