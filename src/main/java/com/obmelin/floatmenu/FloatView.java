/*
 * Shows a draggable icon in its own overlay window and moves that window through WindowManager by
 * rewriting layoutParams.x and y. A touch ends either as a tap, which goes to clickListener, or as
 * a drag. When a drag is released, the icon snaps to the nearer screen edge through a frame
 * animation run by message 2 on the main-thread handler. The final edge position is saved to
 * FloatPrefs so the constructor can restore it. Two Timers drive the idle look: scheduleAutoHide
 * posts message 0 after 2 seconds, which shows the idle icon and starts a 600 ms FloatHideTask,
 * and message 1 shows the side icon. Touch-down cancels both timers, and release after a drag
 * re-arms the hide timer.
 */
package com.obmelin.floatmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.floatmenu.FloatHideTask;
import app.floatmenu.FloatMenuController;
import app.floatmenu.FloatPrefs;

import java.util.Timer;
import java.util.TimerTask;
import com.obmelin.R;

public class FloatView extends ImageView {

    public Context context;
    public View floatView;
    public WindowManager windowManager;//窗口管理者
    public WindowManager.LayoutParams layoutParams;//窗口的布局参数

    /**
     * touchX and touchY hold raw screen coordinates of the latest event, and offsetX and offsetY
     * hold the touch point inside the view recorded at ACTION_DOWN, so raw touch minus offset
     * gives a window position that keeps the grabbed point under the finger.
     */
    public float touchX, touchY, offsetX, offsetY;//触摸坐标，偏离坐标

    public int screenWidth;
    public int screenHeight;

    /**
     * Set once a move goes more than 5 pixels from the down point; at ACTION_UP it decides between
     * snapping and a click.
     */
    public boolean dragging = false;
    public boolean onRight = false; // 浮标是否在右侧
    public boolean touching = false; // 是否正在触摸

    public View.OnClickListener clickListener;
    public FloatMenuController.MoveListener moveListener;
    //自动隐藏与延迟任务的定时器
    public Timer hideTimer, delayTimer;
    public TimerTask hideTask, delayTask;

    /**
     * False from the start of a snap until its last frame, and clicks are ignored while it is
     * false.
     */
    public boolean settled = true; // 延迟吸边的时候，需要等一下
    public boolean snapping; // 正在执行吸边动画
    /**
     * animStartX is the window x where a snap starts and remainingDistance the signed distance
     * from there to the target, where positive values move left; currentStep and stepCount count
     * animation frames, and speed scales how many frames a distance gets.
     */
    public float animStartX;
    public float remainingDistance;
    public int currentStep;
    public int speed;
    public int stepCount;
    public boolean hidePaused; // 是否禁止自动隐藏
    public boolean restoreStopped;
    public FloatPrefs prefs = null;
    public int defaultIconRes;
    public int idleIconRes;
    public int leftIconRes;
    public int rightIconRes;
    public boolean showRightIcon;
    public int rightDragIconRes;
    public int leftDragIconRes;

    /**
     * Bound to the main looper because Timer tasks run on the Timer's own thread; they only send
     * messages here, so all icon and layout changes happen on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Idle: shows the idle icon, stops the hide timer and runs FloatHideTask after 600
                // ms; cancelDelayedRestore can still cancel that task.
                case 0:
                    setImageResource(idleIconRes);
                    cancelAutoHide();
                    restoreStopped = false;
                    delayTimer = new Timer();
                    delayTask = new FloatHideTask(FloatView.this);
                    delayTimer.schedule(delayTask, 600);
                    break;
                // Shows the icon for the docked side after stopping any pending delay task;
                // showRightIcon records that the right variant was shown.
                case 1:
                    cancelDelayedRestore();
                    if (onRight) {
                        showRightIcon = true;
                        setImageResource(rightIconRes);
                    } else {
                        setImageResource(leftIconRes);
                    }
                    break;
                case 2:
                    // After the frame where currentStep equals stepCount, the counter stands at
                    // stepCount + 1, which marks the snap as finished.
                    if (currentStep == stepCount + 1) { // 动画结束
                        settled = true;
                    }
                    // The frame count grows with distance and speed and shrinks with screen width.
                    // For example, portrait speed 12, screenWidth 1080 and a 260 px snap give
                    // 12*2*260/1080 = 5 in integer math. Frames 0 to 5 then move x from animStartX
                    // in 52 px steps, each posted 16 ms after the last.
                    stepCount = (int) ((speed * 2 * Math.abs(remainingDistance)) / screenWidth);
                    if (currentStep <= stepCount && stepCount > 0) {
                        layoutParams.x = (int) (animStartX - currentStep * remainingDistance / stepCount);
                        windowManager.updateViewLayout(floatView, layoutParams);
                        currentStep++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(2);
                            }
                        }, 16);
                    } else {
                        // A distance so short that stepCount is 0 skips the animation and only
                        // marks the snap finished, leaving the window where the drag put it.
                        settled = true;
                    }

                    break;
                default:
            }
        }
    };

    /**
     * layoutParams is kept by reference and changed in place; every later move edits this same
     * object and passes it to updateViewLayout.
     */
    public FloatView(Context mContext, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        super(mContext);
        context = mContext;
        floatView = this;
        this.windowManager = windowManager;
        defaultIconRes = R.drawable.float_icon_default;
        idleIconRes = R.drawable.float_icon_default;
        leftIconRes = R.drawable.float_icon_left;
        rightIconRes = R.drawable.float_icon_right;
        rightDragIconRes = R.drawable.float_icon_right_drag;
        leftDragIconRes = R.drawable.float_icon_left_drag;

        this.layoutParams = layoutParams;
        dragging = false;

        // Any orientation other than these two leaves speed at 0, so stepCount is always 0 and
        // snaps finish without animation.
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            speed = 20;
        } else if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            speed = 12;
        }

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        prefs = new FloatPrefs(mContext);
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;      //设置window type
        layoutParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明

        layoutParams.flags = layoutParams.flags
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    // 不能抢占聚焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 窗口外的触摸交给后面的窗口
                | WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏标志

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗的对齐方式
        // x is restored as a pixel value but y is stored as a fraction of screen height; the
        // default 0.382 on a 1920 px tall screen places the top at 733 px.
        layoutParams.x = (int) prefs.preferences().getFloat("float_x", 0);
        layoutParams.y = (int) (screenHeight * prefs.preferences().getFloat("float_y", 0.382f));

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;//设置悬浮窗长宽数据
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onRight = prefs.preferences().getBoolean("is_right", false);

        setImageResource(defaultIconRes);
        // The hide countdown starts at once, so an untouched icon turns idle 2 seconds after
        // creation.
        scheduleAutoHide();
    }

    /**
     *  取消延迟恢复任务
     */
    public void cancelDelayedRestore() {
        restoreStopped = true;
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        if (delayTask != null) {
            delayTask.cancel();
            delayTask = null;
        }
    }

    /**
     * 取消自动隐藏任务
     */
    public void cancelAutoHide() {
        hidePaused = true;
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * 安排自动隐藏
     */
    public void scheduleAutoHide() {
        hidePaused = false;
        hideTimer = new Timer();
        hideTask = new TimerTask() {
            @Override
            public void run() {
                // These flags are checked when the timer fires, so a touch or a later
                // cancelAutoHide still prevents the idle switch even if this task was not
                // cancelled in time.
                if (!touching && !hidePaused) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        hideTimer.schedule(hideTask, 2000);
    }


    /**
     * In snap mode it only records the path, from animStartX to the target in touchX, and starts
     * the message 2 frames; otherwise it moves the window at once. y follows the touch in both
     * modes.
     */
    public final void updatePosition() {
        if (snapping) {
            settled = false;
            // Signed so that the frame formula animStartX - step*distance/steps works both ways; a
            // right-side snap from 800 to 1240 gives -440 and moves x rightward.
            remainingDistance = animStartX - touchX;
            currentStep = 0;
            layoutParams.y = (int) (touchY - offsetY);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            }, 16);
        } else {
            layoutParams.x = (int) (touchX - offsetX);
            layoutParams.y = (int) (touchY - offsetY);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }


    /**
     * 获取浮动按钮的 y 坐标
     *
     * @return y 坐标
     */
    @Override
    public float getY() {
        // Reports the window's top offset instead of the view's position inside its own window, or
        // 0 while layoutParams is null.
        if (layoutParams != null) {
            return layoutParams.y;
        } else {
            return 0;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Metrics are read fresh from the display because width and height swap on rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        int oldX = layoutParams.x;
        // Must be computed before screenHeight is overwritten: y 700 on a 1920 px screen gives
        // 0.365, which lands at 393 on a 1080 px screen.
        float yScale = (float) layoutParams.y / screenHeight;
        screenHeight = metrics.heightPixels;
        int yPos = (int) (screenHeight * yScale);
        // Both orientations act the same: a right-docked icon moves to the new screen width and a
        // left-docked one keeps its x. Any other orientation leaves x and y as they were, though
        // the stored screen sizes are still refreshed.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (onRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = yPos;
                } else {
                    layoutParams.x = oldX;
                    layoutParams.y = yPos;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (onRight) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = yPos;
                } else {
                    layoutParams.x = oldX;
                    layoutParams.y = yPos;
                }
                break;
            default:
                break;
        }

        windowManager.updateViewLayout(this, layoutParams);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event clears snapping, so moves during a drag take the direct path in
        // updatePosition.
        touching = true;
        snapping = false;
        animStartX = 0;
        touchX = event.getRawX();
        touchY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE://拖动
                // Distance between the current in-view position and the down point; more than 5 px
                // on either axis counts as a drag, so small jitter still ends as a click.
                int dx = (int) (event.getX() - offsetX);
                int dy = (int) (event.getY() - offsetY);
                if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                    dragging = true;
                    setImageResource(onRight ? rightDragIconRes : leftDragIconRes);
                    updatePosition();
                    if (moveListener != null) {
                        // 拖动时若菜单已打开则关闭菜单
                        FloatMenuController controller = ((FloatMenuController.MoveAdapter) moveListener).controller;
                        if (controller.menuOpen) {
                            controller.closeMenu();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN://摁下
                dragging = false;
                // Offsets are in view coordinates and stay fixed for the whole gesture.
                offsetX = event.getX();
                offsetY = event.getY();
                // Both timers stop so the icon cannot turn idle while it is held.
                cancelAutoHide();
                cancelDelayedRestore();
                break;
            case MotionEvent.ACTION_UP://松开
                touching = false;
                int screenWidthHalf = screenWidth / 2;
                if (dragging) {
                    snapping = true;
                    dragging = false;
                    // The nearer half picks the edge. On the left, the snap starts from the
                    // current window x (raw x minus offset) and ends at 0. On the right, it starts
                    // from the raw touch x and ends at screenWidth plus offset plus the view
                    // width.
                    if (touchX <= screenWidthHalf) {
                        animStartX = touchX - offsetX;
                        touchX = 0;
                        onRight = false;
                    } else {
                        animStartX = touchX;
                        touchX = screenWidth + offsetX;
                        touchX = touchX + floatView.getWidth();
                        onRight = true;
                    }

                    updatePosition();

                    // The target x is saved rather than the current window x, because the window
                    // reaches it only after the animation; y is saved as a fraction of screen
                    // height to match the constructor.
                    prefs.editor().putFloat("float_x", touchX).commit();
                    prefs.editor().putFloat("float_y", (touchY - offsetY) / screenHeight).commit();
                    prefs.editor().putBoolean("is_right", onRight).commit();

                    scheduleAutoHide();
                    setImageResource(R.drawable.float_icon_default);
                } else {
                    // 点击事件
                    if (clickListener != null && settled) {
                        // Taps during a running snap are dropped because settled stays false until
                        // the last frame.
                        clickListener.onClick(this);
                    }
                }
                offsetY = offsetX = 0;//数值清0
                break;
            default:
                break;
        }
        // Returns true for every action, so this view keeps receiving the rest of each gesture.
        return true;
    }


    /**
     * 设置浮动的V为一个点击监听的事件
     *
     * @param listener 监听的事件
     */
    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setMoveListener(FloatMenuController.MoveListener moveListener) {
        this.moveListener = moveListener;
    }
}
