/*
 * Draws a bar bitmap at vertical offset y. The view's width is the bitmap width and its height
 * comes from layout. onMeasure stores that height. The position methods map between list rows and
 * y over a track of that height minus the bitmap height, so they rely on a measure pass having
 * run.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.obmelin.R;

public class DGScrollBar extends View{

	int mapWidth;
	int mapHeight;
	int y;
	int height;
	Bitmap map;
	Context context;
	
	int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;
    
    float scale;
	
	public DGScrollBar(Context context) {
		super(context);
		this.context = context;
		initBitmap();
		this.setFocusable(true);  
        this.setEnabled(true);  
        this.setLongClickable(true);  
	}

	private void initBitmap(){
		map = BitmapFactory.decodeResource(context.getResources(), R.drawable.bar);
		mapHeight = map.getHeight();
		mapWidth = map.getWidth();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(map != null && !map.isRecycled())
			canvas.drawBitmap(map, 0, y, null);
	}
	
	public void setPosition(int pos){
		this.y = pos;
		if(pos < 3)
			pos = 3;
		int maxY = height - mapHeight;
		if(pos > maxY)
			pos = maxY;
	}
	
	public void setPostion(int firstVisibleItem, int visibleItemCount, int totalItemCount){
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		
    	// With a 500-pixel view and a 50-pixel bar the track is 450. The last visible row, 0 + 10
    	// - 1 = 9, of 100 rows gives 9 * 450 / 100 = 40.5, which is truncated to 40.
    	this.y = (int)((float)((firstVisibleItem + visibleItemCount - 1) * (height - mapHeight)) / totalItemCount);
    }
	
	/**
	 * 获取对应当前位置的item位置
	 * @param pos Scroll位置
	 * @return
	 */
	public int getPosition(int pos){
		// This is the inverse mapping for a drag. With 100 rows, 10 visible and a 450-pixel track,
		// pos 225 gives 90 * 225 / 450 = 45. The track must be non-zero, or the integer division
		// throws.
		return (totalItemCount - visibleItemCount ) * pos / (height - mapHeight);
	}
	
	/** 
     * 测量高度 
     */  
    private int measureHeight(int measureSpec) {  
        return MeasureSpec.getSize(measureSpec);  
    }  
    
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int measuredHeight = measureHeight(heightMeasureSpec);  
  
        this.height = measuredHeight;  
  
        setMeasuredDimension(mapWidth, measuredHeight);   
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
    	// Touches above or below the drawn bar are not consumed, so only presses on the bar itself
    	// reach the default handling.
    	if(event.getY() < y || event.getY() > y + mapHeight){
    		return false;
    	}
    	
        return super.onTouchEvent(event);  
    }

	public int getY_2() {
		return y;
	}

	public int getBarHeight() {
		return mapHeight;
	}
    
}
