/*
 * Thumbnail strip made of a fixed-size gallery centered between left and right arrow images, with
 * a small dot indicator under it. Selections are mapped modulo count onto the dots, and the
 * listener skips this while count is 0, so selections made before setDotSize leave the dots alone.
 * setDotSize both stores count and jumps the gallery to count*1000, so the adapter given to
 * setAdapter decides what that position holds. Item clicks go to the listener passed to
 * setOnItemOnClick.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;

public class Thumbs extends DGRelativeLayout{
	public static final int ID_LEFT_IMAGE = 19001;
	public static final int ID_GALLERY = 19002;
	ImageView leftImage;
	ImageView rightImage;
	DGGallery gallery;
	SmallDGDot dot;
	RelativeLayout.LayoutParams leftImageLP;
	RelativeLayout.LayoutParams rightImageLP;
	RelativeLayout.LayoutParams galleryPortLP;
	RelativeLayout.LayoutParams galleryLandLP;
	RelativeLayout.LayoutParams dotLP;
	int count;
	public Thumbs(Context context) {
		super(context);
		init();
		// The strip fills the parent's width and takes its height from its children, mainly the
		// 420-unit gallery plus the dot row below it.
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	private void init(){
		initLeftImage();
		initRightImage();
		initGallery();
		initDot();
	}
	
	private void initLeftImage(){
		leftImageLP = new RelativeLayout.LayoutParams((int) (24*scalX), (int) (24*scalX));
		leftImageLP.addRule(RelativeLayout.CENTER_VERTICAL);
		leftImageLP.setMargins((int) (20*scalX), 0, 0, 0);
		leftImage = new ImageView(context);
		leftImage.setBackgroundResource(R.drawable.left_to);
		leftImage.setId(ID_LEFT_IMAGE);
		leftImage.setLayoutParams(leftImageLP);
		addView(leftImage);
	}
	private void initRightImage(){
		rightImageLP = new RelativeLayout.LayoutParams((int) (24*scalX), (int) (24*scalX));
		rightImageLP.addRule(RelativeLayout.CENTER_VERTICAL);
		rightImageLP.addRule(ALIGN_PARENT_RIGHT);
		rightImageLP.setMargins((int) (0*scalX), 0, (int) (20*scalX), 0);
		rightImage = new ImageView(context);
		rightImage.setBackgroundResource(R.drawable.right_to);
		rightImage.setLayoutParams(rightImageLP);
		addView(rightImage);
	}
	
	@SuppressWarnings("deprecation")
	private void initGallery(){
		galleryPortLP = new RelativeLayout.LayoutParams((int) (300*scalX),(int) (420*scalX));
		galleryPortLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		gallery = new DGGallery(context);
		gallery.setFadingEdgeLength(0);
		// The spacing is a raw 30 pixels and is not scaled by scalX like the other sizes.
		gallery.setSpacing(30);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// With count 3 and position 3001, 3001 % 3 gives dot 1.
				if(count != 0)
					dot.setPosition(position % count, count);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		gallery.setLayoutParams(galleryPortLP);
		// This id lets the dot row be laid out BELOW the gallery.
		gallery.setId(ID_GALLERY);
		addView(gallery);

	}
	
	private void initDot(){
		dotLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (40*scalX));
		dotLP.setMargins(0, (int) (10*scalX), 0, 0);
		dotLP.addRule(RelativeLayout.BELOW, ID_GALLERY);
		dot = new SmallDGDot(context);
		dot.setLayoutParams(dotLP);
		addView(dot);
	}
	
	public void setAdapter(BaseAdapter adapter){
		gallery.setAdapter(adapter);
		
	}
	
	public void setDotSize(int i){
		count = i;
		// count*1000 is a multiple of count, so the gallery starts on an item that maps to dot 0,
		// for example 4000 for 4 items.
		gallery.setSelection(count * 1000);
	}
	
	public void setOnItemOnClick(AdapterView.OnItemClickListener l){
		gallery.setOnItemClickListener(l);
	}
	
	public void changeToLandMode(){
		// Passes the selected position modulo count.
		if(count != 0)
			dot.setPosition(gallery.getSelectedItemPosition() % count, count);
	}
	
	public void changeToPortMode(){
		if(count != 0)
			dot.setPosition(gallery.getSelectedItemPosition() % count, count);
	}
}
