/*
 * Builds a title bar with a back button area on the left and a single-line title. Its sizes are
 * given in design units and multiplied by a scale factor. Tapping the back button raises a
 * menu-back UiEvent through the UiEventManager singleton rather than acting locally.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.UiUtil;

/**
 * Title widget with back button
 */
 public class BackBtnTitle extends DGRelativeLayout {   
	//title layout contains the back btn   
	 DGRelativeLayout btnLayout;   
	 //the back btn   
	 ImageView backBtn;   
	 //the title text   
	 DGTextView titleText;   
	 
	 public BackBtnTitle(Context context) {      
		 // scalX is recomputed here with the pad flag, and every size below multiplies design
		 // units by it. With scalX 1.5 the bar is 87 px high and the button area is 112 by 87 px.
		 super(context);       scalX =  UiUtil.getScalX(context, UiUtil.isPad(context));       
		 
		 setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(58*scalX)));       
		 
		 btnLayout = new DGRelativeLayout(context);       
		 btnLayout.setLayoutParams(new LayoutParams((int)(75*scalX), (int)(58*scalX)));       
		 btnLayout.setBackgroundResource(R.drawable.title_back_bg);       
		 
		 backBtn = new ImageView(context);       
		 backBtn.setImageResource(R.drawable.select_back);      
		 backBtn.setOnClickListener(new OnClickListener() {               
			 public void onClick(View v) {                   
			 UiEventManager uiEventManger = UiEventManager.getInstance();                   
			 UiEvent ue = new UiEvent(EventConstant.CATEGORY_MENU, EventConstant.MENU_ACTION_MENU_BACK);                   
			 uiEventManger.triggerUiEvent(ue);               }     
		 });       
		 //set the layout param       
		 LayoutParams iconViewLp = new LayoutParams((int)(64*scalX), (int)(54*scalX));       
		 iconViewLp.addRule(CENTER_IN_PARENT);       
		 backBtn.setLayoutParams(iconViewLp);       
		 btnLayout.addView(backBtn);       
		 
		 //title          
		 titleText = new DGTextView(context);       
		 //set the layout param     
		 LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);       
		 // The 100-unit left margin keeps the title clear of the 75-unit button area, and 140
		 // units are kept free on the right.
		 textViewLp.setMargins((int)(100*scalX), 0,(int)(140*scalX),0);       
		 textViewLp.addRule(CENTER_VERTICAL);       
		 // setTextSize takes scaled pixels, so dividing by density turns the value into about
		 // 27*scalX physical pixels at the default font scale.
		 titleText.setTextSize(27*scalX/density);       
		 titleText.setSingleLine(true);                
		 titleText.setTextColor(0XFF444444);      
		 titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);      
		 titleText.setLayoutParams(textViewLp);               
		 // The button area and the title have no rules tying them to each other; only the title's
		 // left margin keeps them from overlapping.
		 this.addView(btnLayout);       
		 this.addView(titleText);             
	 }      
	 //set the title
	 public void setTitle(String title){      
		 titleText.setText(title);  
   }     
}
