/*
 * Shows a short string centred over an optional background whose size comes from the text length
 * and the last text size. The background is added first, so the text draws on top of it.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

/**
 * 数字控件 
 *
 */
public class DGNumView extends DGRelativeLayout{

	View bg;
	TextView num;
	/**
	 * Set by setTextSize and used only to size the background; it is 0 until setTextSize runs.
	 */
	int size;
	
	public DGNumView(Context context) {
		super(context);
		bg = new View(context);
		bg.setBackgroundResource(R.drawable.bg_num);
		bg.setVisibility(View.GONE);
		num = new TextView(context);
		LayoutParams numLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numLP.addRule(RelativeLayout.CENTER_VERTICAL);
		numLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		num.setLayoutParams(numLP);
		addView(bg);
		addView(num);
	}
	
	public TextView getTextView(){
		return num;
	}
	
	public final void setText(String text){
		setText(text, true);
	}
	
	/**
	 * 设置
	 * @param text 不为空或null有效
	 * @param isBg 是否显示背景
	 */
	public final void setText(String text, boolean isBg){
		if(text == null || text.length() == 0){
			// Null or empty text hides the whole widget and leaves the old text in place.
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			num.setText(text);
			if(isBg){
				int leng = text.length();
				// For size 20 and text "12", the width is (2 + 1) * 20 + 4 = 64 and the height is
				// 20 * 2 + 6 = 46, both before getIntForScalX.
				int bgLengX = (leng + 1) * size + 4;
				int bgLengY = (size * 2 + 6);
				bg.setLayoutParams(new LayoutParams(getIntForScalX(bgLengX), getIntForScalX(bgLengY)));
				bg.setVisibility(View.VISIBLE);
			}else{
				bg.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTextColor(int textColor){
		num.setTextColor(textColor);
	}
	
	public void setTextSize(float size){
		this.size = (int)size;
		num.setTextSize(size);
	}
	
	public void hideBackground() {
		bg.setVisibility(View.GONE);
	}
	
}
