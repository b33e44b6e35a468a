/*
 * Shows a draggable icon in its own application-level window over the activity and keeps it docked
 * to a screen side. Touches move the window through moveTo. Releasing a drag starts a chain of
 * MSG_SLIDE messages that steps the icon to the nearer edge. Three Timers then run an idle
 * sequence by posting to the handler, so their own threads never touch the views: after 3 s at an
 * edge the icon dims, and 2 s later it tucks half off screen. A tap on a tucked icon pulls it
 * fully back; any other tap calls the MenuClickListener.
 */
package pay.winner.cn.paylibrary.utils.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.MenuClickListener;

/**
 * 功能按钮
 * a little icon.
 * 
 *
 */
public class FloatWinImage extends LinearLayout implements View.OnTouchListener {



    private static final int MSG_DIM_ICON = 0x00;

    private static final int MSG_SNAP_EDGE = 0x01;

    private static final int MSG_SLIDE = 0x02;

    private static final int MSG_HIDE = 0x03;

    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    
    private WindowManager windowManager;

    private ImageView iconView;

    private TimerTask hideTask;

    private Timer snapTimer;

    private Timer hideTimer;


    private TimerTask idleTask;

    private Timer idleTimer;

    private int iconResId;

    private int dimmedIconRes;

    /**
     * True while the icon sits where moveToX put it. A tap in that state repositions the icon
     * instead of opening the menu, and any moveTo clears the flag.
     */
    private boolean pendingSnap;

    /**
     * Pixels added per MSG_SLIDE step; with one step every 10 ms, the glide moves 20 px per 10 ms.
     */
    private int snapMargin = 20;

    /**
     * Written once by the pre-draw listener in bindViews; zero means the layout has not been
     * measured yet.
     */
    private int layoutWidth = 0;

    /**
     * Width of the icon image, not of the whole window; the edge positions are computed from it as
     * 0 and screenWidth - viewWidth.
     */
    private int viewWidth;

    private int viewHeight;

    private int rawX;

    private int rawY;

    /**
     * Finger position inside the view at ACTION_DOWN. Subtracting it from the raw screen
     * coordinates keeps the grabbed point under the finger while dragging.
     */
    private int touchOffsetX;

    private int touchOffsetY;

    private int screenWidth;

    private int screenHeight;

    private Activity activity;

    private boolean dragging = false;

    private ImageView circleView;

    private MenuClickListener menuListener;

    private TimerTask snapTask;

    /**
     * Side chosen by the last slide. Only MSG_SLIDE sets it, so before the first drag the icon
     * docks left.
     */
    private boolean onRightSide = false;
    
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread running the
     * constructor; the timer tasks post here rather than changing views from their own threads.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DIM_ICON:
                    iconView.setImageResource(dimmedIconRes);
                    cancelIdleTimer();
                    // Dimming hands over to the 2 s snap timer, which later posts MSG_SNAP_EDGE.
                    scheduleSnap();
                    break;
                case MSG_SNAP_EDGE:
                    cancelSnap();
                    if (onRightSide) {
                        // Subtracting half the width leaves half the icon visible. With
                        // screenWidth 1080 and viewWidth 100, the right dock is x = 1030 and the
                        // left dock is x = -50.
                        moveToX(screenWidth - viewWidth/2);
                    } else {
                        moveToX(0 - viewWidth/2);
                    }
                    break;
                case MSG_SLIDE:
                    int x = msg.arg1;
                    int middle = screenWidth/2;
                    int nextX = 0;
                    // A release exactly at the middle counts as right. With screenWidth 1080 and
                    // viewWidth 100, a slide from x = 700 steps 720, 740 … until 1000 is clamped
                    // to 980, fourteen moves 10 ms apart. A slide from x = 310 runs 290 … 10, then
                    // -10 is clamped to 0.
                    if(middle>x){
                        onRightSide=false;
                        nextX = x-snapMargin;
                        if(nextX<0){nextX=0;}
                    }else{
                        onRightSide=true;
                        nextX = x+snapMargin;
                        if(nextX>(screenWidth-viewWidth)){nextX=screenWidth - viewWidth;}
                    }

                    // arg2 carries the release y unchanged through the chain; moveTo clamps it
                    // vertically.
                    moveTo(nextX, msg.arg2);
                    // Clamping puts nextX exactly on 0 or screenWidth - viewWidth, so this is the
                    // only exit from the chain. moveTo has already restarted the idle timer there.
                    if(nextX >= screenWidth - viewWidth || nextX==0){return;};
                    Message nextMsg=new Message();
                    nextMsg.what=MSG_SLIDE;
                    nextMsg.arg1=nextX;
                    nextMsg.arg2=msg.arg2;
                    nextMsg.obj=msg.obj;
                    handler.sendMessageDelayed(nextMsg,10);
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * Inflates the layout, reads the display size once, and adds the window immediately. The
     * display size is not refreshed later. The icon starts at x = 0 with its top at
     * screenHeight/2, and the idle timer is already running.
     */
    public FloatWinImage(final Activity ctx) {
        super(ctx);
        activity = ctx;
        View rootView = View.inflate(activity,MResource.getIdByName(activity, "layout", "pay_window_left"), null);
        bindViews(rootView);
        this.addView(rootView);

        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        iconResId = MResource.getIdByName(ctx, "mipmap", "pay_logo_yinlian");
        dimmedIconRes = MResource.getIdByName(ctx, "mipmap", "pay_logo_yinlian_lucency");
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        this.setOnTouchListener(this);
        //初始化LayoutParam的参数
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity. FLAG_NOT_TOUCH_MODAL lets touches
        // outside this small window reach the windows behind it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                WindowManager.LayoutParams.FLAG_FULLSCREEN|
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Top-left gravity makes layoutParams.x and y absolute offsets from the screen corner,
        // which is the same frame as getRawX and getRawY.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //加入窗口
        windowManager.addView(this, layoutParams);
        layoutParams.y = screenHeight/2;
        windowManager.updateViewLayout(this, layoutParams);

        scheduleIdleHide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Sizes are re-read on every event because they stay zero until the view has been laid
        // out.
        viewWidth = iconView.getWidth();
        viewHeight = iconView.getHeight();
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                cancelIdleTimer();
                cancelHideTimer();
                cancelSnap();
                iconView.setImageResource(iconResId);
                break;
            case MotionEvent.ACTION_MOVE:
                int valueX = Math.abs((int) (event.getX() - touchOffsetX));
                int valueY = Math.abs((int) (event.getY() - touchOffsetY));
                // Movement of 10 px or less on both axes, measured inside the view, is ignored, so
                // a slightly shaky tap still ends as a click. For example, down at (30,30) and a
                // move to (38,35) gives 8 and 5 and is ignored.
                if (!(valueX > 10 || valueY > 10)) {return true;}
                cancelIdleTimer();
                cancelHideTimer();
                cancelSnap();
                // Set before moveTo, so an idle task that fires while the finger rests on an edge
                // sees it and posts nothing.
                dragging = true;
                int newX = rawX - touchOffsetX;
                int newY = rawY - touchOffsetY;
                // While dragging, the window is kept fully on screen; only the later snap moves it
                // partly off.
                if(newX<0){newX = 0;}
                if(newX > (screenWidth - viewWidth)){newX = screenWidth - viewWidth;}
                if(newY<0){newY = 0;}
                if(newY > (screenHeight - viewHeight)){newY = screenHeight - viewHeight;}
                moveTo(newX, newY);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // The slide starts from the unclamped release position; the first step's clamp
                    // absorbs any overshoot past an edge.
                    Message msg = new Message();
                    msg.what = MSG_SLIDE;
                    msg.arg1 = rawX - touchOffsetX;
                    msg.arg2 = rawY - touchOffsetY;
                    handler.sendMessageDelayed(msg, 18);
                } else {
                    // do click
                    if (pendingSnap) {
                        if (onRightSide) {
                            moveToX(screenWidth - viewWidth);
                        } else {
                            moveToX(0);
                        }
                        pendingSnap = false;
                    }else{
                        if(menuListener!=null){
                            menuListener.onMenuClick();
                        }
                    }
                    // Restarts the 3 s idle timer that ACTION_DOWN cancelled, so the dim-and-tuck
                    // cycle resumes after a tap.
                    scheduleIdleHide();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnMenuClick(MenuClickListener menuClickListener) {
        this.menuListener=menuClickListener;
    }

    /**
     * getWidth is still zero at construction, so a pre-draw listener records the measured widths
     * on the first draw. The listener stays registered but acts only while layoutWidth is zero.
     */
    private void bindViews(final View view) {
        iconView = (ImageView) view.findViewById(MResource.getIdByName(this.activity, "id", "ll_ico"));
        circleView = (ImageView) view.findViewById(MResource.getIdByName(this.activity, "id", "ll_Circle"));
        if(layoutWidth==0){
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(layoutWidth==0){
                        layoutWidth = view.getMeasuredWidth();
                        viewWidth=iconView.getMeasuredWidth();
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Does not cancel an earlier idle timer itself; callers cancel first, as moveTo and
     * ACTION_DOWN do. Each call creates a new Timer with its own thread.
     */
    public void scheduleIdleHide() {
        if (iconView.getVisibility()==View.INVISIBLE) {
            iconView.setVisibility(View.VISIBLE);
        }
        idleTimer = new Timer();
        idleTask = new TimerTask(){
            @Override
            public void run() {
                if(!dragging){
                    handler.sendEmptyMessage(MSG_DIM_ICON);
                }
            }
        };
        idleTimer.schedule(idleTask, 3000);
    }

    public void scheduleHide(){
        hideTimer = new Timer();
        hideTask = new TimerTask(){

            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_HIDE);
            }
        };
        hideTimer.schedule(hideTask, 2000);
    }

    /**
     * Cancels and nulls both the Timer and the task, so repeated calls, or calls before anything
     * was scheduled, do nothing.
     */
    public void cancelHideTimer(){
        if (hideTimer!=null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask!=null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    public void cancelIdleTimer() {
        if (idleTimer!=null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        if (idleTask!=null) {
            idleTask.cancel();
            idleTask = null;
        }
    }

    public void scheduleSnap(){
        snapTimer = new Timer();
        snapTask = new TimerTask(){
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_SNAP_EDGE);
            }
        };
        snapTimer.schedule(snapTask, 2000);
    }

    public void cancelSnap() {
        if (snapTimer!=null) {
            snapTimer.cancel();
            snapTimer = null;
        }
        if (snapTask!=null) {
            snapTask.cancel();
            snapTask = null;
        }
    }

    /**
     * Timers are cancelled first and every queued message is dropped, including a slide chain in
     * progress, so no updateViewLayout runs on the window after it is removed.
     */
    public void removeFloatView() {
        cancelIdleTimer();
        cancelSnap();
        cancelHideTimer();
        handler.removeCallbacksAndMessages(null);
        if (this.windowManager!=null) {
        	this.windowManager.removeView(this);
		}
    }

    public void showCircle() {
        if (circleView!=null) {
            circleView.setVisibility(View.VISIBLE);
        }
    }

    public void hideCircle() {
        if (circleView!=null) {
            circleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only y is clamped here; callers clamp x. Landing exactly on either edge restarts the idle
     * timer, and this is how a slide or drag ending at a side enters the dim-and-tuck sequence.
     */
    public void moveTo(int x, int y) {
        if (y<0) {y=0;}
        if(y > (screenHeight - viewHeight)){y = screenHeight - viewHeight;}
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(this, layoutParams);
        if(x==0||x==screenWidth - viewWidth){cancelIdleTimer();scheduleIdleHide();}
        pendingSnap = false;
    }

    /**
     * Unlike moveTo, it leaves y and the idle timer alone and marks the icon as snapped.
     */
    public void moveToX(int x) {
        layoutParams.x = x;
        windowManager.updateViewLayout(this, layoutParams);
        pendingSnap = true;
    }
}
