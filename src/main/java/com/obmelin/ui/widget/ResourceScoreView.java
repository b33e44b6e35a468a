/*
 * Shows a star-rating breakdown as five progress bars inflated from a layout, one for each star
 * level. setData adds up the five counts and sets each bar to that level's whole-number percentage
 * of the total.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceGradeDetailTO;

public class ResourceScoreView extends FrameLayout {

    public Context context;
    public ProgressBar fiveStarBar;
    public ProgressBar fourStarBar;
    public ProgressBar threeStarBar;
    public ProgressBar twoStarBar;
    public ProgressBar oneStarBar;

    public ResourceScoreView(Context context) {
        this(context, null);
    }

    public ResourceScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.resource_score_view, this);
        fiveStarBar = (ProgressBar) findViewById(R.id.five_star_bar);
        fourStarBar = (ProgressBar) findViewById(R.id.four_star_bar);
        threeStarBar = (ProgressBar) findViewById(R.id.three_star_bar);
        twoStarBar = (ProgressBar) findViewById(R.id.two_star_bar);
        oneStarBar = (ProgressBar) findViewById(R.id.one_star_bar);
    }

    public void setData(ResourceGradeDetailTO data) {
        int sum = data.getOneStar() + data.getTwoStar() + data.getThreeStar() + data.getFourStar() + data.getFiveStar();
        // With no votes at all, the bars keep their earlier progress and the division by zero is
        // avoided; data must not be null.
        if (sum == 0) {
            return;
        }
        // Integer division truncates, so the shares can add up to less than 100: counts of 2 and 1
        // out of 3 give 66 and 33. The product is an int, so it is right only while a count stays
        // at or below 21474836.
        int fiveStar = data.getFiveStar() * 100 / sum;
        fiveStarBar.setProgress(fiveStar);
        int fourStar = data.getFourStar() * 100 / sum;
        fourStarBar.setProgress(fourStar);
        int threeStar = data.getThreeStar() * 100 / sum;
        threeStarBar.setProgress(threeStar);
        int twoStar = data.getTwoStar() * 100 / sum;
        twoStarBar.setProgress(twoStar);
        int oneStar = data.getOneStar() * 100 / sum;
        oneStarBar.setProgress(oneStar);
    }
}
