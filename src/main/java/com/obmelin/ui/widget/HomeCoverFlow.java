/*
 * Lays out the home screen header as a search field plus a cover-flow carousel, each with a
 * portrait and a landscape set of layout params. The changeTo*Mode methods swap between these
 * sets. The other public methods pass calls through to the carousel or the search field.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obmelin.util.UiUtil;

public class HomeCoverFlow extends DGRelativeLayout {

	RelativeLayout.LayoutParams coverFlowPortLP;
	RelativeLayout.LayoutParams coverFlowLandLP;
	RelativeLayout.LayoutParams searchPortLP, searchLandLP;
	SearchEdit search;
	CoverFlow coverFlow;

	/**
	 * Fixed view ids so the BELOW rules can refer to each sibling.
	 */
	private static final int ID_COVERFLOW = 12345;
	private static final int ID_SEARCH = 12346;

	public HomeCoverFlow(Context context) {
		super(context);
		init();
	}

	private void init() {
		search = new SearchEdit(context);
		search.setId(ID_SEARCH);
		searchPortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, getIntForScalX(80));
		// In portrait the search field sits under the carousel.
		searchPortLP.addRule(BELOW, ID_COVERFLOW);
		searchLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, getIntForScalX(80));
		this.addView(search, searchPortLP);

		// scalX is reloaded here, after the search height was already computed from the earlier
		// value. The carousel sizes below use this new value.
		scalX = UiUtil.getScalX(context, false);
		coverFlow = new CoverFlow(context);
		coverFlow.setId(ID_COVERFLOW);

		// Carousel height depends on the screen class: 240 scaled units on 320x240, a fixed 100
		// pixels on 320x280, half the height on a pad, and otherwise 4/9 of the height (for
		// example 800 gives 355). A negative spacing makes neighbouring covers overlap.
		if (UiUtil.is320x240(context)) {
			coverFlowPortLP = new RelativeLayout.LayoutParams(width, (int) (240 * scalX));
			coverFlow.setSpacing((int) (-45 * scalX));
		} else if (UiUtil.is320x280(context)) {
			coverFlowPortLP = new RelativeLayout.LayoutParams(width, 100);
			coverFlow.setSpacing((int) (-45 * scalX));
		} else if (UiUtil.isPad(context)) {
			coverFlowPortLP = new RelativeLayout.LayoutParams(width, height / 2);
			coverFlow.setSpacing((int) (-70 * scalX));
		} else {
			coverFlowPortLP = new RelativeLayout.LayoutParams(width, height * 4 / 9);
			coverFlow.setSpacing((int) (-70 * scalX));
		}
		// The landscape params use the stored height as width and width as height, and put the
		// carousel under the search field.
		coverFlowLandLP = new RelativeLayout.LayoutParams(height, width);
		coverFlowLandLP.addRule(BELOW, ID_SEARCH);
		coverFlow.setPadding(0, (int) (4 * scalX), 0, 0);
		coverFlow.setLayoutParams(coverFlowPortLP);

		coverFlow.setMaxRotationAngle(40);
		this.addView(coverFlow);
	}

	public void setAdapter(BaseAdapter adapter) {
		coverFlow.setAdapter(adapter);
	}

	public void setOnItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		coverFlow.setOnItemClickListener(onItemClickListener);
	}

	public void setSelection(int position) {
		coverFlow.setSelection(position);
	}

	public int getSelection() {
		return coverFlow.getSelectedItemPosition();
	}

	public void changeToLandMode() {
		coverFlow.setLayoutParams(coverFlowLandLP);
		search.setLayoutParams(searchLandLP);
	}

	public void changeToPortMode() {
		coverFlow.setLayoutParams(coverFlowPortLP);
		search.setLayoutParams(searchPortLP);
	}

	public void setSearchBtnOnClick(View.OnClickListener onClickListener) {
		search.setSearchBtnOnClick(onClickListener);
	}

	public void onSpeech() {
		search.onSpeech();
	}

	public void setText(CharSequence str) {
		search.setText(str);
	}
	
	@Override
	public void clearFocus() {
		search.clearFocus();
	}
	
	public void setFocus() {
		search.setFocus();
	}

	public String getText() {
		return search.getText();
	}

	public void hideSoftKeyboard() {
		search.hideSoftKeyboard();
	}

	public void showSoftKeyboard() {
		search.showSoftKeyboard();
	}

	public EditText getEditText() {
		return search.getEditText();
	}

	public void setSpeechOnClick(View.OnClickListener onClickListener) {
		search.setSpeechOnClick(onClickListener);
	}

}
