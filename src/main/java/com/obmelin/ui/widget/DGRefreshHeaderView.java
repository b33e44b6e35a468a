/*
 * Pull-to-refresh header: it builds its children from R.layout.head, measures itself once at
 * construction to learn its natural height, and prepares two half-turn rotations for the arrow
 * image. The owning list drives it through setState, which swaps the tip text and the arrow
 * animation and hides the header with a negative top padding of that measured height. It also uses
 * setLastUpdateTime, which shows the formatted time of the last refresh.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class DGRefreshHeaderView extends DGLinearLayout {

    private ImageView         progressView;
    private TextView          tipsView;
    private TextView          lastUpdatedView;

    private RotateAnimation   arrowUpAnimation;
    private RotateAnimation   arrowDownAnimation;

    private int               headerHeight;

    private long              lastUpdatedTime = System.currentTimeMillis();

    public DGRefreshHeaderView(Context context) {
        super(context);
        initView();
    }

    public DGRefreshHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public DGRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from every constructor. The inflate must come first because the lookups and the
     * measurement below read the inflated children.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.head, this);
        progressView = (ImageView) findViewById(R.id.head_progressBar);
        tipsView = (TextView) findViewById(R.id.head_tipsTextView);
        lastUpdatedView = (TextView) findViewById(R.id.head_lastUpdatedTextView);
        tipsView.setTextColor(getResources().getColor(R.color.newest_game_enname));
        // setTextSize(float) takes sp, so 14 is scaled by DiguaApp.density over
        // DiguaApp.scaledDensity; with values of 2.0 and 2.4 the text is set to about 11.67 sp.
        lastUpdatedView.setTextSize(14.0F * DiguaApp.density / DiguaApp.scaledDensity);
        lastUpdatedView.setTextColor(getResources().getColor(R.color.newest_game_enname));
        lastUpdatedView.setText(getResources().getString(R.string.default_refresh_time));

        // A view that is still being constructed has not been added to a parent, so it usually has
        // no layout params and a match_parent by wrap_content default is used.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int height = lp.height;
        int heightSpec;
        int lpHeight = lp.height;
        // Only a fixed positive height is measured exactly. Match_parent (-1) and wrap_content
        // (-2) fall to UNSPECIFIED, so the content's own height is measured.
        if (height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        // A parent spec of 0 means UNSPECIFIED with size 0, so the width is not constrained here.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0,
                lp.width);
        measure(widthSpec, heightSpec);
        // Kept for setState, where it becomes the negative top padding that hides the header.
        headerHeight = getMeasuredHeight();

        // Both turns pivot on the image centre and last 500 ms. Fill-after holds the arrow at its
        // end angle until clearAnimation returns it to its unrotated position.
        arrowUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowUpAnimation.setInterpolator(new LinearInterpolator());
        arrowUpAnimation.setDuration(500);
        arrowUpAnimation.setFillAfter(true);

        arrowDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowDownAnimation.setInterpolator(new LinearInterpolator());
        arrowDownAnimation.setDuration(500);
        arrowDownAnimation.setFillAfter(true);
    }

    /**
     * Shows a pull state: 0 release to refresh, 1 pull to refresh (back is true when the user
     * pulled back from 0), 2 refreshing, 3 done (the header hides again).
     */
    public void setState(int state, boolean back) {
        switch (state) {
            case 0:
                tipsView.setText(R.string.release_to_refresh);
                progressView.clearAnimation();
                progressView.startAnimation(arrowUpAnimation);
                break;
            case 1:
                tipsView.setText(R.string.pull_to_refresh);
                progressView.clearAnimation();
                // The reverse turn runs only when moving back from the release state; otherwise
                // the cleared arrow simply stays unrotated.
                if (back) {
                    progressView.startAnimation(arrowDownAnimation);
                }
                break;
            case 2:
                setPadding(0, 0, 0, 0);
                tipsView.setText(R.string.refreshing);
                progressView.clearAnimation();
                break;
            default:
                // Covers 3 and any other value. With a measured height of 60 px, a top padding of
                // -60 moves the whole header out of view.
                setPadding(0, -headerHeight, 0, 0);
                tipsView.setText(R.string.pull_to_refresh);
                progressView.clearAnimation();
                break;
        }
    }

    public void setLastUpdateTime(long time) {
        lastUpdatedTime = time;
        lastUpdatedView.setText(getResources().getString(R.string.refresh_last_updated,
                DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)));
    }
}
