/*
 * A loading indicator of six dots in a centred row, where one dot at a time is white and the
 * highlight steps left to right. drawWaiting posts a self-rescheduling runnable on the supplied
 * handler. That handler must run on the UI thread because the runnable changes views. destroy
 * stops the rescheduling.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmelin.R;

/**
 * 启动Loading
 *
 */
public class FirstBar extends DGLinearLayout{

	private LinearLayout dotLayout;
	ImageView image1;//圆点
	ImageView image2;//圆点
	ImageView image3;//圆点
	ImageView image4;//圆点
	ImageView image5;//圆点
	ImageView image6;//圆点
	LinearLayout.LayoutParams imageLP;
	private int interval = 200;
	private boolean isDestroy = false;
	/**
	 * Step counter. count % 6 picks the dot to whiten, and the dot before it turns grey, wrapping
	 * from the sixth back to the first.
	 */
	int count;
	private Handler handler;
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Count 7 gives 7 % 6 = 1, so dot 2 turns white and dot 1 grey. Count 0 greys dot 6 to
			// close the cycle.
			int i =  count % 6;
			switch(i){
			case 0:
				image1.setBackgroundResource(R.drawable.loading_white);
				image6.setBackgroundResource(R.drawable.loading_gray);
				break;
			case 1:
				image2.setBackgroundResource(R.drawable.loading_white);
				image1.setBackgroundResource(R.drawable.loading_gray);
				break;
			case 2:
				image3.setBackgroundResource(R.drawable.loading_white);
				image2.setBackgroundResource(R.drawable.loading_gray);
				break;
			case 3:
				image4.setBackgroundResource(R.drawable.loading_white);
				image3.setBackgroundResource(R.drawable.loading_gray);
				break;
			case 4:
				image5.setBackgroundResource(R.drawable.loading_white);
				image4.setBackgroundResource(R.drawable.loading_gray);
				break;
			case 5:
				image6.setBackgroundResource(R.drawable.loading_white);
				image5.setBackgroundResource(R.drawable.loading_gray);
				break;
			}
			count++;
			// The flag is checked after the dots change, so a call already posted when destroy
			// runs still draws one last step. Steps after the first are 150 ms apart, not
			// interval.
			if(!isDestroy)
				handler.postDelayed(runnable, 150);
		}
	};
	
	public FirstBar(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		init();
	}

	private void init() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(28 * scalX), (int)(28 * scalX));
		lp.setMargins((int)(5 * scalX), 0, (int)(5 * scalX), 0);
		dotLayout = new LinearLayout(context);
		dotLayout.setGravity(Gravity.CENTER);
		
		image1 = new ImageView(context);
		image2 = new ImageView(context);
		image3 = new ImageView(context);
		image4 = new ImageView(context);
		image5 = new ImageView(context);
		image6 = new ImageView(context);
		
		image1.setBackgroundResource(R.drawable.loading_gray);
		image2.setBackgroundResource(R.drawable.loading_gray);
		image3.setBackgroundResource(R.drawable.loading_gray);
		image4.setBackgroundResource(R.drawable.loading_gray);
		image5.setBackgroundResource(R.drawable.loading_gray);
		image6.setBackgroundResource(R.drawable.loading_gray);
		
		dotLayout.addView(image1, lp);
		dotLayout.addView(image2, lp);
		dotLayout.addView(image3, lp);
		dotLayout.addView(image4, lp);
		dotLayout.addView(image5, lp);
		dotLayout.addView(image6, lp);
		
		addView(dotLayout);
		setGravity(Gravity.CENTER);
	}

	public void destroy() {
		this.isDestroy = true;
	}
	
	public void drawWaiting() {
		// The first step waits interval (200 ms). Calling this twice starts two chains that both
		// advance count.
		handler.postDelayed(runnable, interval);
	}
	
	public void changeToLandMode() {
		
	}
	
	public void changeToPortMode() {
		
	}
}
