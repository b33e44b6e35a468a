/*
 * A header that inflates emulator_game_item_title into itself and holds a progress text and a
 * cancel button. setProgress writes a whole-number percentage, and both listener setters attach to
 * the cancel button, as do both progress setters to the same text.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelin.R;

/**
 * Title with a progress text and a cancel button.
 */
public class EmulatorGameTitle extends FrameLayout {
    public TextView progressText;
    public View cancelButton;

    public EmulatorGameTitle(Context context) {
        super(context);
        initViews();
    }

    public EmulatorGameTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public EmulatorGameTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(com.obmelin.R.layout.emulator_game_item_title, this);
        progressText = (TextView) view.findViewById(R.id.progress);
        cancelButton = view.findViewById(com.obmelin.R.id.cancel_button);
    }
    
    public void setOnCancelListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Attaches the listener to the cancel button, the same as setOnCancelListener.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        setOnCancelListener(listener);
    }

    /** Shows the emulator download's progress in percent, for example 50 of 200 bytes as 25%. */
    public void setProgress(long current, long total) {
        // A total of zero or less shows 0%, with no division. Integer division truncates, so 1 of
        // 3 shows 33%, and the product is kept in a long.
        int percent = total <= 0 ? 0 : (int) (current * 100 / total);
        progressText.setText(percent + "%");
    }

    public void setPercent(long current, long total) {
        setProgress(current, total);
    }

}
