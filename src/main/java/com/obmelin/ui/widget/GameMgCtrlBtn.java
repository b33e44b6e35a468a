/*
 * Builds a bar of up to three text buttons on the bg_mg_btn background. The first button is
 * visible; the second and third start hidden, with a thin divider between them. Every constructor
 * builds the children, gives the bar an empty click listener and centres its content.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelin.R;

public class GameMgCtrlBtn extends DGLinearLayout {

    private LayoutParams firstParams;
    private LayoutParams secondParams;
    private LayoutParams thirdParams;

    private TextButton firstButton;
    private TextButton secondButton;
    private TextButton thirdButton;

    public GameMgCtrlBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        // Registering a listener, even an empty one, makes the bar clickable, so touches on its
        // background are consumed here and do not reach its parent.
        setOnClickListener(new OnClickListener() {
            
            @Override
            public final void onClick(View v) {
                
            }
        });
        setGravity(Gravity.CENTER);
    }

    public GameMgCtrlBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setOnClickListener(new OnClickListener() {
            
            @Override
            public final void onClick(View v) {
                
            }
        });
        setGravity(Gravity.CENTER);
    }

    public GameMgCtrlBtn(Context context) {
        super(context);
        initViews();
        setOnClickListener(new OnClickListener() {
            
            @Override
            public final void onClick(View v) {
                
            }
        });
        setGravity(Gravity.CENTER);
    }

    private void initViews() {
        // All three buttons have weight 1, so the visible ones share the bar's width equally; each
        // is getIntForScalX(60) tall.
        firstParams = new LayoutParams(LayoutParams.FILL_PARENT, getIntForScalX(60));
        firstParams.gravity = Gravity.CENTER;
        firstParams.weight = 1f;
        firstButton = new TextButton(context);
        firstButton.setLayoutParams(firstParams);
        addView(firstButton);

        secondParams = new LayoutParams(LayoutParams.FILL_PARENT, getIntForScalX(60));
        secondParams.weight = 1f;
        // The 1 px margins on the second and third buttons leave a gap on each side of the 2 px
        // divider placed between them.
        secondParams.setMargins(0, 0, 1, 0);
        secondButton = new TextButton(context);
        secondButton.setLayoutParams(secondParams);
        secondButton.setVisibility(View.GONE);
        addView(secondButton);

        View line = new View(context);
        line.setBackgroundResource(R.drawable.message_line);
        int padding = getResources().getDimensionPixelOffset(R.dimen.mg_btn_padding);
        // The divider is shorter than the buttons by the padding at each end. For example, a
        // padding of 10 gives getIntForScalX(40).
        line.setLayoutParams(new LayoutParams(2, getIntForScalX(60 - padding * 2)));
        addView(line);

        thirdParams = new LayoutParams(LayoutParams.FILL_PARENT, getIntForScalX(60));
        thirdParams.weight = 1f;
        thirdParams.setMargins(1, 0, 0, 0);
        thirdButton = new TextButton(context);
        thirdButton.setLayoutParams(thirdParams);
        thirdButton.setVisibility(View.GONE);
        addView(thirdButton);

        setBackgroundResource(R.drawable.bg_mg_btn);

    }

    private final class TextButton extends LabeledLayout {
        public TextButton(Context context) {
            super(context);

            // Each button gets a scaled 30 x 30 icon area, black text, the select_mg_btn
            // background and a horizontal orientation.
            this.setIconLayoutParams(new LinearLayout.LayoutParams(getIntForScalX(30), getIntForScalX(30)));
            this.setTextColor(Color.BLACK);
            // The text size scales by screenWidth / designWidth. For example, a screenWidth of 720
            // and a designWidth of 480 give 21 * 720 / 480 = 31.5.
            this.setTextSize(21.0F * screenWidth / designWidth);
            this.setBackgroundResource(R.drawable.select_mg_btn);
            this.setOrientation(HORIZONTAL);
        }
    }
}
