/*
 * A titled rating row: a rating bar, a label showing the whole-number rating, and a description
 * field whose hint can depend on the rating. Rating changes and text edits arrive here and are
 * forwarded to two optional listeners. The first rating change also reveals the description field
 * when a text listener is set. The title, hints and index are caller data kept on the view.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmelin.R;

import java.util.List;

public class ValueSeekBar extends LinearLayout implements TextWatcher, RatingBar.OnRatingBarChangeListener {

    private TextView titleView;
    private TextView valueView;
    private RatingBar ratingBar;
    private EditText descriptionEdit;

    private OnDescriptionChangeListener textListener;

    private String title;

    private List<String> hints;

    private int maxRating;

    /**
     * A caller-chosen position, stored and returned unchanged.
     */
    private int index;

    private OnUserRatingListener ratingListener;

    public interface OnUserRatingListener {

        void onUserRating(boolean fromUser);

    }

    public interface OnDescriptionChangeListener {

        void onDescriptionChanged(ValueSeekBar vss);

    }

    public ValueSeekBar(Context context) {
        super(context);
        init(context);
    }

    public ValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Attribute index 0 is read as the title and index 2 as the maximum rating, which
            // defaults to 10.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueSeekbar);

            title = a.getString(0);
            maxRating = a.getInt(2, 10);
            a.recycle();
        }
        init(context);
        // The title is applied after init because the title view exists only after inflation.
        if (title != null)
            setTitle(title);
    }

    @Override
    public void setEnabled(boolean enable) {
        ratingBar.setEnabled(enable);
        descriptionEdit.setEnabled(enable);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.layout_value_seekbar, this);

        titleView = (TextView) v.findViewById(R.id.seekbar_title);
        valueView = (TextView) v.findViewById(R.id.seekbar_value);
        ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
        descriptionEdit = (EditText) v.findViewById(R.id.seekbar_description);
        descriptionEdit.addTextChangedListener(this);

        maxRating = 10;

        valueView.setText("0");

        ratingBar.setMax(maxRating);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    public final void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Clamps to 0..maxRating, so 14 becomes 10 and -2 becomes 0. A result of zero is not applied,
     * and the bar keeps its current rating.
     */
    public final void setRating(float rating) {
        if (rating < 0)
            rating = 0;
        if (maxRating < rating)
            rating = maxRating;
        if (rating != 0f)
            ratingBar.setRating(rating);
    }

    public final void setDescription(String description) {
        descriptionEdit.setText(description);
    }

    public final void setHints(List<String> hints) {
        this.hints = hints;
    }

    public final String getTitle() {
        return title;
    }

    public final float getRating() {
        return ratingBar.getRating();
    }

    public final String getDescription() {
        return descriptionEdit.getText().toString().trim();
    }

    /**
     * Checks the bar's progress rather than its rating; the null check covers calls made before
     * the bar exists.
     */
    public final boolean isRated() {
        return (ratingBar != null && ratingBar.getProgress() > 0);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Focus listeners are attached to the description field, not to this layout; if the field
        // does not exist yet, the call is ignored.
        if (descriptionEdit != null)
            descriptionEdit.setOnFocusChangeListener(onFocusChangeListener);
    }

    public final void setRatingListener(OnUserRatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    public final void setTextListener(OnDescriptionChangeListener textListener) {
        this.textListener = textListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including text set through setDescription.
        if (textListener != null) {
            textListener.onDescriptionChanged(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The field is revealed on a rating change only when a text listener is set.
        if (textListener != null && descriptionEdit.getVisibility() == View.GONE) {
            descriptionEdit.setVisibility(View.VISIBLE);
        }

        // A rating of 0 is raised to 1. setRating fires this listener again with fromUser false,
        // and that second pass updates the label, the hint and the rating listener.
        if (ratingBar.getRating() == 0f) {
            ratingBar.setRating(1f);
            return;
        }
        // Shows only the whole part, so 7.5 displays as 7.
        valueView.setText(String.valueOf((int) rating));
        // getDescription trims its text, so a field holding only spaces still gets a hint.
        if (descriptionEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getDescription())) {
            // For ratings 1..10, round(rating/2)-1 gives 0..4; for example, 7 becomes round(3.5)-1
            // = 3. A list of fewer than five hints gives no hint.
            descriptionEdit
                    .setHint(hints != null && hints.size() >= 5 ? hints.get(Math.round(rating / 2) - 1)
                            : null);
        }
        // The flag tells the listener whether the user or code made the change.
        if (ratingListener != null) {
            ratingListener.onUserRating(fromUser);
        }
    }

}
