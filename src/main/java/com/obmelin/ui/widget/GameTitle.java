/*
 * Builds the header bar of a detail page: a back button on the left, a name and a second name
 * line, an icon in a frame on the right, and a two-tab switch along the bottom. Clicks are not
 * handled here; they become UiEvents sent through the UiEventManager singleton. show() fills the
 * switch from a GameInfoAttachment and keeps that attachment so the tab listeners can send it in
 * page-change events. setPageId must be called before show, because show reads pageId to pick the
 * checked tab. notifyCommentCnt keeps a per-resource comment count in preferences and shows it on
 * the second tab.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.constants.DataConstant;
import com.obmelin.constants.EventConstant;
import com.obmelin.constants.UIConstant;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.ui.identity.GameInfoAttachment;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.LOG;
import app.ui.PreferenceUtil;

public class GameTitle extends DGRelativeLayout implements UIConstant,
		EventConstant, DataConstant {

	ImageView btnBack;
	DGTextView tvName, tvEnName;

	DGRelativeLayout backViewGroup, iconViewGroup;

	DGImageView ivIcon;

	Info2CommentSwitchTab switcher;

	/**
	 * Set by show and read later by the tab click listeners; it stays null until show gets a
	 * non-null argument.
	 */
	private GameInfoAttachment attachment;

	/**
	 * Compared with 2910050201L in show to pick the initially checked tab; any other value checks
	 * tab 1.
	 */
	private long pageId;

	public GameTitle(Context context) {
		super(context);

		// Every size is a base value multiplied by scalX, so the bar is 93 scaled units tall.
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (93 * scalX)));
		setBackgroundResource(R.drawable.game_title_bg);

		backViewGroup = new DGRelativeLayout(context);
		backViewGroup.setLayoutParams(new RelativeLayout.LayoutParams(
				(int) (75 * scalX), (int) (93 * scalX)));
		backViewGroup.setBackgroundResource(R.drawable.title_back_bg);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				(int) (64 * scalX), (int) (54 * scalX));
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnBack = new ImageView(context);
		btnBack.setLayoutParams(btnParams);
		btnBack.setBackgroundResource(R.drawable.select_back);

		backViewGroup.addView(btnBack);

		// The back button only sends a CATEGORY_MENU / MENU_ACTION_MENU_BACK event; whoever
		// listens on UiEventManager does the navigation.
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				UiEventManager uiEventManger = UiEventManager.getInstance();
				final UiEvent ue = new UiEvent(CATEGORY_MENU, MENU_ACTION_MENU_BACK);
				uiEventManger.triggerUiEvent(ue);
			}
		});

		tvName = new DGTextView(context);
		// setTextSize(float) takes scaled-pixel units, so dividing the scalX-scaled size by
		// density turns it back into roughly a pixel size.
		tvName.setTextSize(27 * scalX / density);
		tvName.setTextColor(Color.DKGRAY);
		tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvName.setSingleLine(true);
		RelativeLayout.LayoutParams tvNameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The left margin of 85 clears the 75-wide back area. The right margin of 105 equals the
		// 80-wide icon frame plus its 25 right margin, so long names stop before the icon and
		// scroll as a marquee.
		tvNameParams.setMargins((int) (85 * scalX), (int) (5 * scalX),
				(int) (105 * scalX), 0);
		tvName.setLayoutParams(tvNameParams);

		tvEnName = new DGTextView(context);
		tvEnName.setTextSize(12 * scalX / density);
		tvEnName.setTextColor(Color.DKGRAY);
		RelativeLayout.LayoutParams tvEnNameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 35 top margin puts this smaller line under the main name at the same left indent.
		tvEnNameParams.setMargins((int) (85 * scalX), (int) (35 * scalX), 0, 0);
		tvEnName.setLayoutParams(tvEnNameParams);

		iconViewGroup = new DGRelativeLayout(context);
		iconViewGroup.setBackgroundResource(R.drawable.title_stick_icon_bg);
		RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(
				(int) (80 * scalX), (int) (85 * scalX));
		iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLP.setMargins(0, 0, (int) (25 * scalX), 0);
		iconViewGroup.setLayoutParams(iconLP);

		ivIcon = new DGImageView(context);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				(int) (64 * scalX), (int) (64 * scalX));
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iconParams.setMargins(0, (int) (14 * scalX), 0, 0);
		ivIcon.setLayoutParams(iconParams);

		iconViewGroup.addView(ivIcon);

		RelativeLayout.LayoutParams switcherLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (40 * scalX));
		// The 120 right margin keeps the switch left of the icon frame, which takes up 105 from
		// the right edge.
		switcherLayoutParams.setMargins(0, 0, (int) (120 * scalX), 0);
		switcherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		switcher = new Info2CommentSwitchTab(context);
		switcher.setLayoutParams(switcherLayoutParams);

		// Views are added in this order, so the switch, added last, is drawn above the others
		// where they overlap.
		this.addView(backViewGroup);
		this.addView(tvName);
		this.addView(tvEnName);
		this.addView(iconViewGroup);
		this.addView(switcher);
	}

	public ImageView getIconImageView() {
		return ivIcon;
	}

	public void setGameName(String name, String enName) {
		tvName.setText(name);
		tvEnName.setText(enName);
	}

	/**
	 * A null attachment is ignored, and the previous attachment and tab state stay as they were.
	 */
	public void show(GameInfoAttachment att) {
		if (att != null) {
			LOG.dev("",
					String.format("pid1{G:%d\tC:%d}=%d", 2910050201L,
							3010050201L, pageId));
			attachment = att;
			long resTypeId = att.getResTypeid();
			// The first tab label depends on whether the resource type id matches
			// ResourceType.SOFTWARE; the second is always the comment label.
			switcher.setTitle(new int[] {
					(resTypeId == ResourceType.SOFTWARE.getId().longValue() ? R.string.software_detail
							: R.string.game_detail), R.string.comment });
			switcher.setChecked(pageId == 2910050201L ? 0 : 1);
			// The tab 0 listener checks its own tab, then asks for a page change to id
			// 2910050201L, carrying the stored attachment.
			switcher.setOnClick(new OnClickListener() {
				public void onClick(View v) {
					if (attachment != null) {
						LOG.dev(
								"",
								String.format("pid2{G:%d\tC:%d}=%d",
										2910050201L, 3010050201L, pageId));
						switcher.setChecked(0);
						UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
						event.setAttachment(new PageLayoutIdentity(2910050201L,
								attachment));
						UiEventManager.getInstance().triggerUiEvent(event);
					}
				}
			}, 0);
			// The tab 1 listener does the same for id 3010050201L.
			switcher.setOnClick(new OnClickListener() {
				public void onClick(View v) {
					if (attachment != null) {
						LOG.dev(
								"",
								String.format("pid2{G:%d\tC:%d}=%d",
										2910050201L, 3010050201L, pageId));
						switcher.setChecked(1);
						UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
						event.setAttachment(new PageLayoutIdentity(
								3010050201L, attachment));
						UiEventManager.getInstance().triggerUiEvent(event);
					}
				}
			}, 1);
			// Shows the comment count on the second tab, keyed by the attachment's resource type
			// id and gid.
			notifyCommentCnt(att.getCommentCnt(), resTypeId, att.getGid());
		}
	}

	public void setPageId(long pageId) {
		this.pageId = pageId;
	}

	private int nowCommentCount;

	/**
	 * 用于判断及保存评论数
	 */
	public void notifyCommentCnt(int ccnt, long rid, long gid) {
		// The key joins rid and gid, so each resource has its own stored count.
		String key = "KEY_COMMMENT_CNT_" + rid + "_" + gid;
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
		// ccnt is passed as the fallback, so when nothing is stored the two values are equal and
		// the first branch shows ccnt without saving it.
		int ccntNow = preferenceUtil.getInt(key, ccnt);
		// The larger of the stored and given counts is shown. For example, stored 12 and given 10
		// shows 12; stored 5 and given 8 saves 8 and shows 8.
		if (ccntNow >= ccnt) {
			// The first entry is null so the first tab shows no number; only the comment tab shows
			// a count.
			switcher.setNum(new String[] { null, Integer.toString(ccntNow) });
			nowCommentCount = ccntNow;
		} else {
			preferenceUtil.saveInt(key, ccnt);
			switcher.setNum(new String[] { null, Integer.toString(ccnt) });
			nowCommentCount = ccnt;
		}
	}

	/**
	 * Returns the count last shown by notifyCommentCnt, or 0 before the first call.
	 */
	public int getNowCount() {
		return this.nowCommentCount;
	}
}
