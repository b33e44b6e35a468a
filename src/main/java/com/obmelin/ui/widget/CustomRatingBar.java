/*
 * A row of up to five tappable stars, each with an optional caption. The constructor finds the
 * group, star and caption views by generated id names, tags each star with its 1-based index and
 * applies the XML attributes for star count, spacing, captions, images and initial fill. setRating
 * and a star tap share the same repaint: the first N stars get the filled image and the rest up to
 * starCount the empty one, then the listener is told whether the user caused it. Both ignore a
 * value equal to the current rating, so the listener only hears actual changes.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obmelin.R;

public class CustomRatingBar extends LinearLayout {

    /**
     * Indexed 0 to 4; slot i holds the views whose ids end in i + 1.
     */
    public View mGroupViews[];
    public AppCompatImageView mStarViews[];
    public TextView mDescViews[];

    /**
     * Stays 0 until setRating or a star tap changes it.
     */
    public int rating = 0;
    /**
     * Set only from the attributes; built without attributes it stays 0, so setRating rejects
     * every positive value and every tap is ignored.
     */
    public int starCount;
    public boolean clickable = true;

    /**
     * Image resources from the attributes; 0 when unset.
     */
    public int filledResId;
    public int emptyResId;

    public OnRatingChangeListener ratingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChanged(CustomRatingBar ratingBar, int rating, boolean fromUser);
    }

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.custom_rating_bar, this, true);
        mGroupViews = new View[5];
        mStarViews = new AppCompatImageView[5];
        mDescViews = new TextView[5];

        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // The layout must define all fifteen ids from custom_rating_bar_group_1 to
        // custom_rating_bar_desc_5, because each star view is used right after its lookup.
        for (int i = 1; i <= 5; i++) {
            int resId = resources.getIdentifier("custom_rating_bar_group_" + i, "id", packageName);
            mGroupViews[i - 1] = findViewById(resId);

            resId = resources.getIdentifier("custom_rating_bar_star_" + i, "id", packageName);
            mStarViews[i - 1] = (AppCompatImageView) findViewById(resId);

            resId = resources.getIdentifier("custom_rating_bar_desc_" + i, "id", packageName);
            mDescViews[i - 1] = (TextView) findViewById(resId);

            // The tag is the rating a tap on this star produces, read back in starClickListener.
            mStarViews[i - 1].setTag(i);
            mStarViews[i - 1].setOnClickListener(starClickListener);
        }

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);
            starCount = typedArray.getInt(R.styleable.CustomRatingBar_starCount, 5);
            clickable = typedArray.getBoolean(R.styleable.CustomRatingBar_clickable, true);
            int starPadding = typedArray.getDimensionPixelSize(R.styleable.CustomRatingBar_starPadding, 0);
            // Each visible group gets half the spacing on each side, so neighbouring stars end up
            // a full starPadding apart; e.g. 10 px gives 5 px left and right.
            int startPaddingHalf = starPadding / 2;

            // Groups past starCount are removed from layout with GONE; a count of 5 or more hides
            // nothing.
            if (starCount < 5) {
                for (int i = starCount; i < mGroupViews.length; i++) {
                    mGroupViews[i].setVisibility(View.GONE);
                }
            }
            if (starPadding > 0) {
                for (int i = 0; i < starCount && i < 5; i++) {
                    mGroupViews[i].setPadding(startPaddingHalf, 0, startPaddingHalf, 0);
                }
            }
            CharSequence[] desc = typedArray.getTextArray(R.styleable.CustomRatingBar_starDesc);
            if (desc != null && desc.length > 0) {
                // Captions become visible only for supplied entries; entries beyond five are
                // ignored.
                for (int i = 0; i < desc.length && i < 5; i++) {
                    mDescViews[i].setVisibility(View.VISIBLE);
                    mDescViews[i].setText(desc[i]);
                }
            }

            filledResId = typedArray.getResourceId(R.styleable.CustomRatingBar_starFilledResId, 0);
            emptyResId = typedArray.getResourceId(R.styleable.CustomRatingBar_starEmptyResId, 0);
            // Every star starts empty, hidden ones included, then the first initRating stars, at
            // most five, get the filled image.
            for (AppCompatImageView starView : mStarViews) {
                starView.setImageResource(emptyResId);
            }
            int initRating = typedArray.getInt(R.styleable.CustomRatingBar_rating, 0);
            for (int i = 0; i < initRating && i < 5; i++) {
                mStarViews[i].setImageResource(filledResId);
            }
            typedArray.recycle();
        }
    }

    public int getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    public void setRating(int rating) {
        // Valid ratings run from 0 to starCount; 0 empties every visible star.
        if (rating > starCount || rating < 0) {
            return;
        }
        if (this.rating == rating) {
            return;
        }
        this.rating = rating;
        for (int i = 0; i < rating; i++) {
            mStarViews[i].setImageResource(filledResId);
        }

        // With starCount 5 and rating 3, stars 0 to 2 are filled and 3 to 4 emptied; when rating
        // equals starCount there is nothing to empty.
        if (rating + 1 <= starCount) {
            for (int i = rating; i < starCount; i++) {
                mStarViews[i].setImageResource(emptyResId);
            }
        }
        if (ratingChangeListener != null) {
            ratingChangeListener.onRatingChanged(this, this.rating, false);
        }
    }

    public OnClickListener starClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickable) {
                return;
            }
            Object o = v.getTag();
            if (o instanceof Integer) {
                int tag = (Integer) o;
                int realPos = tag - 1;
                // Taps on stars at or past starCount are ignored, and tapping the star of the
                // current rating again does not clear it.
                if (realPos >= starCount || realPos < 0) {
                    return;
                }
                if (rating == tag) {
                    return;
                }
                rating = tag;

                // Tag 3 gives realPos 2: stars 0 to 2 are filled, 3 up to starCount emptied, then
                // the listener gets fromUser true.
                for (int i = 0; i <= realPos; i++) {
                    mStarViews[i].setImageResource(filledResId);
                }
                if (realPos + 1 < starCount) {
                    for (int i = realPos + 1; i < starCount; i++) {
                        mStarViews[i].setImageResource(emptyResId);
                    }
                }
                if (ratingChangeListener != null) {
                    ratingChangeListener.onRatingChanged(CustomRatingBar.this, rating, true);
                }
            }
        }
    };
}
