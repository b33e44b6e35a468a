/*
 * Assembles an app detail page. An inner RelativeLayout with a background holds the GameDetail
 * table, a row of three Reputation buttons, an intro title strip and the intro text. A Thumbs
 * screenshot strip sits below that inner layout inside this view. Placement rests on
 * RelativeLayout BELOW rules keyed by the ID_ constants. Most public setters forward to GameDetail
 * or the buttons; setResourceType switches the detail labels and the intro title between game and
 * software wording, and the mode methods swap the portrait and landscape params.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.util.UiUtil;

public class GameInfoContent extends DGRelativeLayout {
	/**
	 * View ids used as BELOW anchors: detail is ID_DETAIL, the button row ID_GOOD, the intro strip
	 * ID_INFO_TITLE and the inner container ID_LAYOUT.
	 */
	public static final int ID_DETAIL = 80002;
	public static final int ID_GOOD = 80003;
	public static final int ID_INFO = 80005;
	public static final int ID_INFO_TITLE = 80004;
	public static final int ID_LAYOUT = 80006;

	GameDetail detail;
	Reputation goodReputation, badReputation, share;
	RelativeLayout layout;
	TextView infoTitle;
	TextView info;
	Thumbs screenshot;
	LinearLayout reputationLayout;
	RelativeLayout.LayoutParams detailLandLP, detailPortLP, infoPortLP,
			screenshotLP, reputationLayoutLandLP, reputationLayoutPortLP;
	LinearLayout.LayoutParams btnPortLP, btnLandLP;

	public GameInfoContent(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Set before every init step, since all sizes below scale by scalX.
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		layout = new RelativeLayout(context);
		layout.setId(ID_LAYOUT);
		layout.setBackgroundResource(R.drawable.bg_gameinfo);
		// The inner container is added first; the screenshot strip is later added beside it in
		// this outer view.
		addView(layout);
		initDetail();
		initBtnLayout();
		initInfoTitle();
		initSceenshot();
		initInfo();
	}

	private void initDetail() {
		detailPortLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		detailPortLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		detailPortLP.setMargins(getDensityScalX(8), getDensityScalX(8),
				getDensityScalX(8), 0);
		// Both fields point to the same object, so detail placement is identical in both modes,
		// and editing one edits the other.
		detailLandLP = detailPortLP;
		detail = new GameDetail(context);
		detail.setId(ID_DETAIL);
		detail.setLayoutParams(detailPortLP);
		layout.addView(detail);
	}

	private void initBtnLayout() {
		reputationLayoutLandLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		reputationLayoutLandLP.setMargins((int) (20 * scalY),
				(int) (15 * scalX), (int) (20 * scalY), 0);
		// Both row params place the row below detail; landscape scales the side margins by scalY
		// and the top by scalX, and portrait does the reverse.
		reputationLayoutLandLP.addRule(RelativeLayout.BELOW,
				GameInfoContent.ID_DETAIL);
		reputationLayoutPortLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		reputationLayoutPortLP.setMargins((int) (20 * scalX),
				(int) (15 * scalY), (int) (20 * scalX), 0);
		reputationLayoutPortLP.addRule(RelativeLayout.BELOW,
				GameInfoContent.ID_DETAIL);
		reputationLayout = new LinearLayout(context);
		reputationLayout.setGravity(Gravity.CENTER);
		// The intro strip's BELOW ID_GOOD rule is resolved among the children of layout, where
		// this row is the view with that id; the button given the same id is nested inside the
		// row.
		reputationLayout.setId(ID_GOOD);
		reputationLayout.setLayoutParams(reputationLayoutPortLP);

		// Each button is 132 by 48 scaled, with 10 on either side; at scalX 1 the three buttons
		// take 3*(132+20)=456 px.
		btnPortLP = new LinearLayout.LayoutParams((int) (132 * scalX),
				(int) (48 * scalX));
		btnPortLP.setMargins((int) (10 * scalX), 0, (int) (10 * scalX), 0);
		btnLandLP = new LinearLayout.LayoutParams((int) (132 * scalX),
				(int) (48 * scalX));
		btnLandLP.setMargins((int) (45 * scalY), 0, (int) (45 * scalY), 0);
		goodReputation = new Reputation(context);
		goodReputation.setImage(R.drawable.icon_good);
		goodReputation.setId(ID_GOOD);
		goodReputation.setBackgroundResource(R.drawable.select_good);

		goodReputation.setLayoutParams(btnPortLP);
		badReputation = new Reputation(context);
		badReputation.setImage(R.drawable.icon_bad);
		badReputation.setBackgroundResource(R.drawable.select_bad);
		badReputation.setLayoutParams(btnPortLP);
		share = new Reputation(context);
		share.setImage(R.drawable.icon_share);
		// Only share gets fixed text; the good and bad counts come from setGoodReputation and
		// setBadReputation.
		share.setText(R.string.share);
		share.setLayoutParams(btnPortLP);
		share.setBackgroundResource(R.drawable.select_share);

		reputationLayout.addView(goodReputation);
		reputationLayout.addView(badReputation);
		reputationLayout.addView(share);
		layout.addView(reputationLayout);
	}

	private void initInfoTitle() {
		LinearLayout infolayout = new LinearLayout(context);
		infolayout.setId(ID_INFO_TITLE);
		infolayout.setBackgroundColor(Color.BLACK);
		// The strip keeps this params object, but initInfo later points the infoPortLP field at
		// the intro text's params.
		infoPortLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoPortLP.addRule(RelativeLayout.BELOW, ID_GOOD);
		infoPortLP.setMargins((int) (25 * scalX), (int) (15 * scalY),
				(int) (25 * scalX), 0);
		infolayout.setLayoutParams(infoPortLP);
		infolayout.setBackgroundResource(R.drawable.bg_intro);

		infoTitle = new TextView(context);
		// At scalX 1.5 and density 1.5 this passes 20.
		infoTitle.setTextSize(20 * scalX / density);
		infoTitle.setBackgroundResource(R.drawable.bg_text_intro);
		infoTitle.setPadding((int) (15 * scalX), 0, (int) (15 * scalX), 0);
		infoTitle.setText(R.string.game_info);
		infoTitle.setTextColor(getColor(R.color.black));
		infolayout.addView(infoTitle);
		layout.addView(infolayout);
	}

	public void setInfoTitleText(int resId) {
		infoTitle.setText(resId);
	}

	private void initInfo() {
		infoPortLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the intro text directly under the title strip.
		infoPortLP.addRule(RelativeLayout.BELOW, ID_INFO_TITLE);

		info = new TextView(context);
		// Adds 3 px between lines with a multiplier of 1.
		info.setLineSpacing(3, 1);
		info.setTextSize(20 * scalX / density);
		info.setTextColor(getColor(R.color.black));
		info.setId(ID_INFO);
		info.setPadding((int) (25 * scalX), (int) (15 * scalY),
				(int) (25 * scalX), (int) (15 * scalY));
		info.setLayoutParams(infoPortLP);
		layout.addView(info);
	}

	private void initSceenshot() {
		// The strip is 560*scalX tall with an 80*scalX bottom margin, for example 840 and 120 px
		// at scalX 1.5.
		screenshotLP = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (560 * scalX));
		screenshotLP.setMargins(0, 0, 0, (int) (80 * scalX));
		// Resolved in this outer view, so the strip sits under the whole inner container.
		screenshotLP.addRule(RelativeLayout.BELOW, ID_LAYOUT);
		screenshot = new Thumbs(context);
		screenshot.setLayoutParams(screenshotLP);
		addView(screenshot);
	}

	public void setAdapter(BaseAdapter adapter) {
		screenshot.setAdapter(adapter);
	}

	public void setSceenshotOnItemOnClick(AdapterView.OnItemClickListener listener) {
		screenshot.setOnItemOnClick(listener);
	}

	public void setType(String typeText) {
		detail.setType(typeText);
	}

	public void setSize(String sizeText) {
		detail.setSize(sizeText);
	}

	public void setStars(int starNum) {
		detail.setStars(starNum);
	}

	public void setHeat(String num) {
		detail.setHeat(num);
	}

	public void setOldVersion(String oldVersionText) {
		detail.setOldVersion(oldVersionText);
	}

	public void setNewVersion(String newVersionText) {
		detail.setNewVersion(newVersionText);
	}

	public void hideOldVersion() {
		detail.hideOldVersion();
	}

	public void setChargeType(String chargeTypeText) {
		detail.setChargeType(chargeTypeText);
	}

	public void setUpdateTime(String updateTimeText) {
		detail.setUpdateTime(updateTimeText);
	}
	
	public void setResourceType(long resourceTypeId){
		// Any id other than the software id, including an unknown one, gets game wording.
		if(resourceTypeId == ResourceType.SOFTWARE.getId()){
			infoTitle.setText(R.string.software_detail);
			detail.setToSoft();
		} else {
			infoTitle.setText(R.string.game_info);
			detail.setToGame();
		}
	}

	public void setInfo(String infoText) {
		// The six leading spaces indent the first line: "abc" is shown as "      abc".
		info.setText("      " + infoText);
	}

	public void setDotSize(int size) {
		screenshot.setDotSize(size);
	}

	public void setGoodReputationOnClick(View.OnClickListener listener) {
		goodReputation.setOnClickListener(listener);
	}

	public void setBadReputationOnClick(View.OnClickListener listener) {
		badReputation.setOnClickListener(listener);
	}

	public void setShareOnClick(View.OnClickListener listener) {
		share.setOnClickListener(listener);
	}

	public void setGoodReputation(String num) {
		goodReputation.setText(num);
	}

	public void setBadReputation(String num) {
		badReputation.setText(num);
	}

	public void setLanguage(String languageText) {
		detail.setLanguage(languageText);
	}

	/**
	 * The buttons get btnPortLP here as in portrait, so between modes only the detail rows, the
	 * screenshot strip and the reputation row margins change.
	 */
	public void changeToLandMode() {
		detail.changeToLandMode();
		detail.setLayoutParams(detailLandLP);
		goodReputation.setLayoutParams(btnPortLP);
		badReputation.setLayoutParams(btnPortLP);
		share.setLayoutParams(btnPortLP);
		screenshot.changeToLandMode();
		reputationLayout.setLayoutParams(reputationLayoutLandLP);
		
	}

	/**
	 * Undoes changeToLandMode by restoring the portrait params of the detail rows, the screenshot
	 * strip and the reputation row.
	 */
	public void changeToPortMode() {
		detail.changeToPortMode();
		detail.setLayoutParams(detailPortLP);
		goodReputation.setLayoutParams(btnPortLP);
		badReputation.setLayoutParams(btnPortLP);
		share.setLayoutParams(btnPortLP);
		screenshot.changeToPortMode();
		reputationLayout.setLayoutParams(reputationLayoutPortLP);
		
	}

}
