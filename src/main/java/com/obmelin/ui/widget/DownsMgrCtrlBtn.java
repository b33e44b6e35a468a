/*
 * A bottom strip of equally wide cells, each holding one button, built from an array of background
 * resources or of texts. setTitle replaces all cells and the index list, and setOnClick addresses
 * a button by its position in the last array. getAnimView exposes the inner row, so callers can
 * animate the buttons while the strip's own background stays put.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obmelin.R;

import java.util.ArrayList;

/**
 * 下载管理底部控件
 *
 */
public class DownsMgrCtrlBtn extends DGLinearLayout {
	
	LinearLayout layout;
	LinearLayout.LayoutParams thisLP; 
	LinearLayout.LayoutParams buttonLP;
	/**
	 * Buttons in the order of the last setTitle array; the list is cleared together with the row
	 * on each call.
	 */
	ArrayList<MyTextView> arrayList;
	
	public DownsMgrCtrlBtn(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		layout = new LinearLayout(context);
		thisLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(80 * scalX));
		layout.setLayoutParams(thisLP);
		addView(layout);
		setBackgroundResource(R.drawable.bg_mg_btn);
		arrayList = new ArrayList<DownsMgrCtrlBtn.MyTextView>();
		// A single LayoutParams instance shared by every MyTextView. It must exist before any
		// button is built, which is why init creates it.
		buttonLP = new LinearLayout.LayoutParams((int)(90 * scalX), (int)(42 * scalX));
	}
	
	private MyTextView getTextView(int which){
		if(which < arrayList.size())
			return arrayList.get(which);
		return null;
	}
	
	public View getAnimView(){
		return layout;
	}
	
	public void setTitle(int[] resArr){
		layout.removeAllViews();
		arrayList.clear();
		for(int i=0;i<resArr.length;i++){
			MyLinearLayout linearLayout = new MyLinearLayout(context);
			MyTextView text = new MyTextView(context);
			text.setBackgroundResource(resArr[i]);
			linearLayout.addView(text);
			arrayList.add(text);
			layout.addView(linearLayout);
		}
	}
	
	public void setTitle(String[] str){
		layout.removeAllViews();
		arrayList.clear();
		for(int i=0;i<str.length;i++){
			MyLinearLayout linearLayout = new MyLinearLayout(context);
			MyTextView text = new MyTextView(context);
			text.setText(str[i]);
			// Text buttons switch to wrap-content size but stay no narrower than the 75-unit
			// minimum width.
			text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			linearLayout.addView(text);
			arrayList.add(text);
			layout.addView(linearLayout);
		}
	}
	
	public void setOnClick(OnClickListener l, int which){
		// which must be below the size of the last array. A larger index makes getTextView return
		// null, and this call then throws.
		getTextView(which).setOnClickListener(l);
	}
	
	protected class MyLinearLayout extends LinearLayout{
		
		LinearLayout.LayoutParams layoutLP;

		public MyLinearLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			layoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(80 * scalX));
			layoutLP.weight = 1.0f;
			setLayoutParams(layoutLP);
		}
				
	}
	
	protected class MyTextView extends Button{

		public MyTextView(Context context) {
			super(context);
			setClickable(true);
			setFocusable(true);
			setGravity(Gravity.CENTER);
			setBackgroundResource(R.drawable.select_btn_mg);
			setTextColor(0xffffffff);
			setTextSize(21 * scalX / density);
			setMinWidth((int)(75 * scalX));
			setLayoutParams(buttonLP);
		}
	}

}
