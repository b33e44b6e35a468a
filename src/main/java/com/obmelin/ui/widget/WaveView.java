/*
 * Animates five concentric red outlined rings that grow from a point near the bottom center of the
 * image, with the outer rings fading. A background thread advances the shared offset every 50 ms
 * and requests a redraw. onDraw turns that offset into ring radii and alphas. Attach and detach
 * start and stop the thread through the running flag and the worker reference.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class WaveView extends ImageView implements Runnable {
	/**
	 * 屏幕密度和高宽
	 */
	private static float density;
	private static int densityDpi;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	/**
	 * 动画线程是否运行
	 */
	volatile boolean running = false;
	/**
	 * 当前动画线程
	 */
	private volatile Thread worker;
	/**
	 * 绘制需要的数据
	 */
	private Paint paint;
	private long startTime;
    /**
     * 波纹扩散范围
     */
    private int spacing;  
    /**
     * 波纹初始偏移
     */
    private int offset = 5;  

    private float viewWidth, viewHeight, centerX, centerY;  
	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		DisplayMetrics dm = this.getContext().getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = this.getContext().getResources().getDisplayMetrics().density;
		densityDpi = this.getContext().getResources().getDisplayMetrics().densityDpi;
		// Converts 60 dp to pixels, rounded; a density of 2 gives 120.
		spacing = (int) (60 * density + 0.5);  
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		startTime = System.currentTimeMillis();
		running = true;
		// The thread starts at construction and loops while running is true; detaching the view
		// sets it to false and attaching starts it again.
		worker = new Thread(this);
		worker.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!running) {
			running = true;
			worker = new Thread(this);
			worker.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing running and worker before the interrupt lets the loop exit either on its next
		// check or at once from its sleep.
		running = false;
		Thread t = worker;
		worker = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDetachedFromWindow();
	}
	@Override  
    protected void onDraw(Canvas canvas) {  
        viewWidth = this.getWidth();  
        viewHeight = this.getHeight();  
        centerX = viewWidth / 2 ;  
        // Centers the rings horizontally, half a ring spacing above the bottom edge.
        centerY = viewHeight - spacing/2;  
          
        super.onDraw(canvas);  
  
        for (int i = 0; i < 5; i++) {  
            // Radius of ring i; with a spacing of 120 and an offset of 5, the radii are 5, 125,
            // 245, 365 and 485.
            int alphaValue = offset + spacing * i;  
            // 外圈渐隐
            if (alphaValue >= spacing * 2 + 5) {  
                int v = 5 + spacing * 5;  
                int j = v - alphaValue;  
                int newAalha = j * 255 / (spacing * 3);  
                paint.setAlpha(newAalha);  
            } else {  
                paint.setAlpha(255);  
            }  
            canvas.drawCircle(centerX, centerY, offset + spacing * i, paint);  
        }     
	}

	@Override
	/**
	 * 线程循环实现动画效果
	 */
	public void run() {
		// The loop ends when running is cleared or when a newer thread has replaced this one as
		// worker.
		while (running && Thread.currentThread() == worker) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt, as sent on detach, ends this thread.
				e.printStackTrace();
				return;
			}
		      /*
             * 变化半径分别实现相应的水纹波绘制  
             */  
            for (int i = 0; i < 5; i++) {  
                // The five steps move the offset 5 pixels per tick. Past spacing + 5 it resets to
                // 5 and then increments to 6, so the rings move outward by one spacing and repeat.
                if (offset >= spacing + 5) {  
                    offset = 5;  
                }  
                offset++;  
            }  
            // The offset changes on this thread; postInvalidate schedules onDraw on the UI thread.
            postInvalidate();  
		}
	}
}
