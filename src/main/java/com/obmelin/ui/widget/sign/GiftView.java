/*
 * Inflates a gift item layout and draws a stroked triangle that joins a tip view to a node x
 * position given in window coordinates. Call setNodeLocation first. A measure pass must also have
 * run, because onMeasure caches the view width that the placement relies on. updateTipPosition
 * then reads the view's window position. In a posted runnable it uses that position, the cached
 * width and the tip view's measured width to pick the tip translation (tipX) and the triangle apex
 * (tipOffset), rebuilds the shared path and invalidates, so onDraw strokes the new path.
 */
package com.obmelin.ui.widget.sign;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sign.gift.GiftRewardClickListener;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.lottie.LottieAnimationView;
import com.obmelin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class GiftView extends RelativeLayout {

    /**
     * X position of the target node in window coordinates; updateTipPosition compares it against
     * locationInWindow[0] and against the left edge plus width.
     */
    public int nodeLocation = 0;

    public GiftViewClickListener giftClickListener;

    public ImageView icon;

    public TextView textView;

    public View tipView;

    public RelativeLayout tipContainer;

    public LottieAnimationView animationView;

    public Timer timer;

    public GiftInfo giftInfo;

    /**
     * Filled by getLocationInWindow; index 0 is this view's left edge in window coordinates, and
     * only that index is read.
     */
    public int[] locationInWindow = new int[2];

    /**
     * width is cached by onMeasure, and tipWidth is read from the tip view inside the posted
     * runnable.
     */
    public int width, tipWidth;

    /**
     * tipX is the tip view's translationX and tipOffset is the apex x of the triangle, both in
     * this view's coordinates; the 8dp set in the constructor stands until the first update.
     */
    public int tipX = 0, tipOffset;

    public Paint paint;

    /**
     * Written by updateTipPosition and read by onDraw; it stays empty until the first update, so
     * nothing is stroked before then.
     */
    public Path path = new Path();

    public Looper mainLooper;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.sign_widget_item_gift, this, true);
        icon = findViewById(R.id.icon);
        textView = findViewById(R.id.text);
        tipView = findViewById(R.id.gift_tip);
        tipContainer = findViewById(R.id.gift_tip_container);
        animationView = findViewById(R.id.gift_animationview);

        paint = new Paint();
        paint.setAntiAlias(true);
        // STROKE style with a 1dp width draws only the outline of the triangle.
        paint.setColor(Color.parseColor("#F4D5A2"));
        paint.setStrokeWidth(DiguaApp.dpToPxWithContext(getContext(), 1.0F));
        paint.setStyle(Paint.Style.STROKE);

        tipOffset = DiguaApp.dpToPxWithContext(getContext(), 8.0F);

        //为了onDraw方法能够被调用
        setWillNotDraw(false);

        // The click listener gets this view itself, so it can reach this view's public fields.
        icon.setOnClickListener(new GiftRewardClickListener(this));
        requestFocus();
        mainLooper = Looper.getMainLooper();
    }

    //更新提示框的位置
    public void updateTipPosition() {
        // A left edge at 0 or off-screen to the left fails the check, so the tip stays in its
        // current visibility and no pointer is built.
        getLocationInWindow(locationInWindow);
        if (locationInWindow[0] > 0) {
            tipView.setVisibility(VISIBLE);
            // Posted so that the tip view, just made VISIBLE, has a chance to be measured before
            // getMeasuredWidth is read.
            tipView.post(new Runnable() {
                @Override
                public void run() {
                    tipWidth = tipView.getMeasuredWidth();
                    int padding = DiguaApp.dpToPxWithContext(getContext(), 4.0F);
                    //状态
                    int status = 0;
                    //判断节点的位置 -1.很靠左, 0.正中央, 1.很靠右
                    if (nodeLocation < locationInWindow[0]) {
                        //很靠左
                        status = -1;
                        tipX = DiguaApp.dpToPxWithContext(getContext(), 10.0F);
                        tipOffset = tipX - padding;
                    } else if (nodeLocation > locationInWindow[0] + width) {
                        //很靠右
                        status = 1;
                        tipX = width - DiguaApp.dpToPxWithContext(getContext(), 10.0F) - tipWidth;
                        tipOffset = tipX + tipWidth + padding;
                    } else {
                        //在正中间，计算tipOffset
                        tipOffset = nodeLocation - locationInWindow[0];
                        // width / 3 and width / 3 * 2 use integer division, so for a width of 301
                        // the band edges are 100 and 200.
                        if (nodeLocation < locationInWindow[0] + width / 3) {
                            status = -1;
                            tipOffset += padding;
                            tipX = tipOffset + DiguaApp.dpToPxWithContext(getContext(), 6.0F);
                        } else if (nodeLocation + DiguaApp.dpToPxWithContext(getContext(), 10.0F)
                                <= locationInWindow[0] + width / 3 * 2) {
                            // Here status stays 0, so tipX gets no 1dp nudge later.
                            tipX = (width - tipWidth) / 2;
                        } else {
                            status = 1;
                            tipOffset -= padding;
                            // Puts the tip's right edge 6dp left of the apex, so the tip sits to
                            // the left of the node.
                            tipX = tipOffset - DiguaApp.dpToPxWithContext(getContext(), 6.0F) - tipWidth;

                            if (locationInWindow[0] + tipOffset > nodeLocation) {
                                tipOffset = nodeLocation - locationInWindow[0];
                            }
                        }
                    }

                    // dp1 widens the triangle base by one stroke width on each side and later
                    // nudges tipX.
                    int dp1 = DiguaApp.dpToPxWithContext(getContext(), 1.0F);
                    // The triangle runs from the tip's left corner up to (tipOffset, 0) and down
                    // to its right corner, widened by 1dp to cover the stroke. The path is
                    // cleared first, so only the latest triangle is drawn.
                    path.reset();
                    path.moveTo(tipX - dp1, tipContainer.getY() + dp1);
                    path.lineTo(tipOffset, 0);
                    path.lineTo(tipX + tipWidth + dp1, tipContainer.getY() + dp1);

                    //修正箭头的位置
                    if (status == -1) {
                        tipX -= dp1;
                    } else if (status == 1) {
                        tipX += dp1;
                    }

                    tipView.setTranslationX(tipX);
                    // Triggers onDraw so that the rebuilt path is stroked.
                    invalidate();
                }
            });
        }
    }

    /**
     * Joins every line of the asset with no line separators between them. It returns null if the
     * asset cannot be opened; a read error partway through returns the text read so far.
     */
    public final String readAnimationJson() {
        StringBuffer buffer = new StringBuffer();
        try {
            String s = null;
            InputStream assetsStream = getContext().getResources().getAssets().open("sign_anim_gift_open.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetsStream));
            try {
                while ((s = reader.readLine()) != null) {
                    buffer.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buffer.toString();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is only touched when one has been assigned; purge and then cancel.
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached width is only used the next time updateTipPosition runs; a new measure pass
        // does not move the tip by itself.
        width = getMeasuredWidth();
    }

    public void setNodeLocation(int location) {
        this.nodeLocation = location;
    }

    public void setOnGiftClickListener(GiftViewClickListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    /**
     * Plain data holder; available starts true and opened starts false.
     */
    public static class GiftInfo {
        public String description, name, imageUrl;
        public boolean available = true;
        //是否被打开
        public boolean opened = false;
    }

    /**
     * Marker interface with no methods; PZProgress implements it.
     */
    public interface GiftViewClickListener {

    }

}
