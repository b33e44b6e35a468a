/*
 * Full-screen image viewer with a gallery filling the view, a back button over its top-left corner
 * and a dot indicator along the bottom. The gallery is placed count*1000 items in, and each
 * selection is reduced modulo count before it reaches the dot bar, so the indicator shows
 * 0..count-1. setDotSize stores count and has to run before setAdapter or setSelection, because
 * both multiply it. The back button only reports presses as a menu-back UI event.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;

public class Snapshot extends DGRelativeLayout {
	
	public static final int ID_BACKGROUND = 160001;
	private DGGallery gallery ;
	private DGDot dot;
	ImageButton back;
	RelativeLayout.LayoutParams galleryLayoutParams;
	RelativeLayout.LayoutParams dotLayoutParams;
	RelativeLayout.LayoutParams backLP ;
	int count;
	public Snapshot(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The gallery is added first, so the back button and dot bar added after it draw on top of it.
	 */
	protected void init(){
		initGallery();
		initBack();
		initDot();
		initListener();
	}

	protected void initBack(){
		backLP = new RelativeLayout.LayoutParams((int) (113*scalX), (int) (110*scalX));
		backLP.setMargins((int) (30*scalX), (int) (15*scalX), 0, 0);
		
		back = new ImageButton(context);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				UiEventManager uiEventManger = UiEventManager.getInstance();
				// The press goes through the shared event manager instead of being handled here,
				// so whichever listener is registered for the menu-back event decides what back
				// does.
				uiEventManger.triggerUiEvent(new UiEvent(EventConstant.CATEGORY_MENU, EventConstant.MENU_ACTION_MENU_BACK));
			}
		});
		back.setLayoutParams(backLP);
		back.setBackgroundResource(R.drawable.select_back_photo);
		addView(back);
	}
	protected void initGallery() {
		galleryLayoutParams =  new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		galleryLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gallery = new DGGallery(context);
		gallery.setFadingEdgeLength(0);
		addView(gallery, galleryLayoutParams);
	}
	
	protected void initDot(){
		dotLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(45*scalX));
		dotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dot = new DGDot(context);
		addView(dot, dotLayoutParams);
	}
	
	protected void initListener(){
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// With count 5 and the gallery at 5002, the dot bar gets position 2 of 5.
				dot.setPosition(position % count, count);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	public void setPosition(int i){
		dot.setPosition(i);
	}
	
	public void setDotSize(int i){
		count = i;
		
	}
	
	public void setAdapter(BaseAdapter adapter){
		gallery.setAdapter(adapter);
		// The gallery starts at count*1000, a multiple of count, so the first item shown maps to
		// dot 0. If count is still 0, this is position 0.
		gallery.setSelection(count*1000);
	}
	
	public void setSelection(int i){
		gallery.setSelection(count*1000 + i);
	}
	
	public void changeToLandMode(){
		// Maps the gallery position back to 0..count-1, like the selection listener.
		dot.setPosition(count > 0 ? gallery.getSelectedItemPosition() % count : gallery.getSelectedItemPosition(), count);
	}
	
	public void changeToPortMode(){
		dot.setPosition(count > 0 ? gallery.getSelectedItemPosition() % count : gallery.getSelectedItemPosition(), count);
	}
	
	public DGGallery getGallery(){
		return this.gallery;
	}

	
}
