/*
 * Image-based checkbox. On a touch release it flips the checked flag, swaps the drawable to match
 * the flag and the mode, then tells the registered listener. The mode chooses between two drawable
 * pairs, but it is read only when notifyImage runs. Calling setMode after construction therefore
 * changes nothing on screen until the next toggle, or until setChecked gets a different value.
 * setChecked redraws the image but does not call the listener; only a touch does.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.obmelin.R;

public class DGCheckBox extends DGImageView {

    public static final int MODE_ITEM = 1;
    public static final int MODE_SETTING = 2;

    protected boolean isChecked = false;

    /**
     * Read by getTrueRes and getFalseRes. Any value other than MODE_SETTING, such as 0 or 7, falls
     * to the default branch and gets the item drawables.
     */
    int mode = DGCheckBox.MODE_ITEM;

    protected OnCheckedChangeListener onCheckedChangeListener;

    public DGCheckBox(Context context) {
        super(context);
        init();
    }

    public DGCheckBox(Context context, int mode) {
        super(context);
        // setMode has to run before init so that the first notifyImage already draws the pair for
        // this mode.
        setMode(mode);
        init();
    }

    private void init() {
        notifyImage();
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Only ACTION_UP toggles, so a tap (DOWN then UP) flips the state once. DOWN and
                // MOVE are consumed without effect. Returning true for every action keeps the
                // gesture routed here, which is what lets the UP arrive.
                if (action == MotionEvent.ACTION_UP) {
                    isChecked = !isChecked;
                    notifyImage();
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(DGCheckBox.this, isChecked);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Public so that callers who change the flag or the mode some other way can force the image to
     * match.
     */
    public void notifyImage() {
        if (isChecked) {
            this.setImageResource(getTrueRes());
        } else {
            this.setImageResource(getFalseRes());
        }
    }

    /**
     * For example, mode 2 gives the setting true drawable, while mode 1 or any unknown mode gives
     * the item true drawable.
     */
    private int getTrueRes() {
        int result = 0;
        switch (mode) {
            case MODE_ITEM:
                result =  R.drawable.checkbox_true;
                break;
            case MODE_SETTING:
                result =  R.drawable.checkbox_setting_true;
                break;
            default:
                result =  R.drawable.checkbox_true;
                break;
        }
        return result;
    }

    private int getFalseRes() {
        int result = 0;
        switch (mode) {
            case MODE_ITEM:
                result =  R.drawable.checkbox_false;
                break;
            case MODE_SETTING:
                result =  R.drawable.checkbox_setting_false;
                break;
            default:
                result =  R.drawable.checkbox_false;
                break;
        }
        return result;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        // An equal value returns early, which skips reloading the image.
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            notifyImage();
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(DGCheckBox checkBox, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
