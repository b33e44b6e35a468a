/*
 * Turns a rightward horizontal fling into a back press. onScroll records where the first move
 * happened, and onFling compares the fling's end against that point and then resets it. A fling
 * that moved more vertically than horizontally is ignored. Both handlers return false, so the
 * events are never consumed here.
 */
package app.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obmelin.DiguaApp;

public class GestureNavigator extends GestureDetector.SimpleOnGestureListener {

    public Activity activity = null;
    /**
     * 0 means no start point is recorded yet, and onScroll only sets the point while it is 0.
     */
    public float startX = 0;
    public float startY = 0;

    public GestureNavigator(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 如果Y轴的距离大于X方向需要考虑拦截
        if( Math.abs(startY  - e2.getY()) > Math.abs(startX  - e2.getX())){
            startX = 0;
            startY = 0;
            return false;
        }

        // For example, with uiScale 1, a start at x=100 and an end at x=200 gives -100 < -65. A
        // velocityX above 500 then triggers the back press.
        if(startX - e2.getX() < -65.0f * DiguaApp.uiScale){//往右滑动
            if ( velocityX > 500){
                activity.onBackPressed();
            }
        }
        startX = 0;
        startY = 0;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if( e2.getAction() == MotionEvent.ACTION_MOVE ){
            if(startX == 0){
                startX = e2.getX();
                startY = e2.getY();
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
