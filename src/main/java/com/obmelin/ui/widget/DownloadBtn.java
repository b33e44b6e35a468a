/*
 * A full-width bottom bar, 72 scaled units tall, that shows either one wide button or a left and
 * right pair inside a centred inner layout. setBtnTitle picks the mode from how many titles it
 * gets. The click and enable methods act on each button separately. The inner layout wraps its
 * content, and the single button's 286 equals 2 * 143 for the pair, so both modes take the same
 * width.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

/**
 * 底部下载框
 *
 */
public class DownloadBtn extends DGRelativeLayout{
	
	RelativeLayout layout;
	private TextView button;
	private TextView leftButton;
	private TextView rightButton;
	/**
	 * View id given to the left button so that the right button's RIGHT_OF rule can find it inside
	 * the inner layout.
	 */
	public static final int ID_LEFT_BUTTON = 11001;
	
	RelativeLayout.LayoutParams layoutLP;
	RelativeLayout.LayoutParams buttonLP;
	RelativeLayout.LayoutParams leftButtonLP;
	RelativeLayout.LayoutParams rightButtonLP;

	public DownloadBtn(Context context) {
		super(context);
		// init builds the children from the inherited context, scalX and density fields before
		// this view's own layout params are set.
		init();
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(72 * scalX)));
		setBackgroundResource(R.drawable.bg_download_btn);
	}

	private void init() {
		layoutLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout = new RelativeLayout(context);
		layout.setLayoutParams(layoutLP);
		addView(layout);
		initButton();
		initLeftButton();
		initRightButton();
	}

	private void initButton() {
		buttonLP = new RelativeLayout.LayoutParams((int)(286 * scalX), (int)(44 * scalX));
		button = new TextView(context);
		button.setTextSize(24 * scalX / density);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(getColor(R.color.white));
		button.setLayoutParams(buttonLP);
		button.setClickable(true);
		button.setBackgroundResource(R.drawable.selector_download);
		// The single button and the left button both sit at the inner layout's top-left.
		// setBtnTitle shows only one mode at a time, so they never appear together.
		layout.addView(button);
	}

	private void initLeftButton() {
		leftButtonLP = new RelativeLayout.LayoutParams((int)(143 * scalX), (int)(44 * scalX));
		leftButton = new TextView(context);
		leftButton.setTextSize(24 * scalX / density);
		leftButton.setClickable(true);
		leftButton.setBackgroundResource(R.drawable.selector_download_left);
		leftButton.setTextColor(getColor(R.color.white));
		leftButton.setGravity(Gravity.CENTER);
		leftButton.setId(ID_LEFT_BUTTON);
		leftButton.setLayoutParams(leftButtonLP);
		leftButton.setVisibility(View.GONE);
		layout.addView(leftButton);
	}
	
	private void initRightButton() {
		rightButtonLP = new RelativeLayout.LayoutParams((int)(143 * scalX), (int)(44 * scalX));
		rightButtonLP.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_BUTTON);
		rightButton = new TextView(context);
		rightButton.setTextSize(24 * scalX / density);
		rightButton.setClickable(true);
		rightButton.setBackgroundResource(R.drawable.selector_download_right);
		rightButton.setTextColor(getColor(R.color.white));
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setLayoutParams(rightButtonLP);
		rightButton.setVisibility(View.GONE);
		layout.addView(rightButton);
	}
	
	public void setBtnTitle(String... str){
		// Exactly one title shows the wide button and hides the pair; any other count falls
		// through to the next check.
		if(str != null && str.length == 1){
			button.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			button.setText(str[0]);
		}
		
		// Exactly two titles show the pair. Null or any other count leaves visibility and text
		// unchanged.
		if(str != null && str.length == 2){
			button.setVisibility(View.GONE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setText(str[0]);
			rightButton.setText(str[1]);
		}
	}
	
	/**
	 * Same switching as the string form, but each value is passed to setText as a string resource
	 * id.
	 */
	public void setBtnTitle(int... str){
		if(str != null && str.length == 1){
			button.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			button.setText(str[0]);
		}
		
		if(str != null && str.length == 2){
			button.setVisibility(View.GONE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setText(str[0]);
			rightButton.setText(str[1]);
		}
	}
	
	public void setBtnOnClick(OnClickListener l){
		button.setOnClickListener(l);
	}
	
	public void setLeftBtnOnClick(OnClickListener l){
		leftButton.setOnClickListener(l);
	}
	
	public void setRightBtnOnClick(OnClickListener l){
		rightButton.setOnClickListener(l);
	}
	
	/**
	 * Only re-enables the three buttons. The grey background from setButtonUnable stays until
	 * setButtonEnable restores the selector.
	 */
	public void reset(){
		button.setEnabled(true);
		leftButton.setEnabled(true);
		rightButton.setEnabled(true);
	}

	public void setButtonEnable() {
		button.setEnabled(true);
		button.setBackgroundResource(R.drawable.selector_download);
	}
	
	public void setButtonUnable() {
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.bg_title_grey);
	}

	public void setLeftBtnUnable() {
		leftButton.setEnabled(false);
	}
	
	public void setRightBtnUnable() {
		rightButton.setEnabled(false);
	}


}
