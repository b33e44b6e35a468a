/*
 * An overlay that shows up to five score dimensions, each with a title, a rank, a grade and a
 * progress bar, above a scroll view. The arrow shows a static down drawable when expanded and a
 * running animation when collapsed. Touches that reach the layout itself are consumed, so they do
 * not pass to views beneath it. isScrolledToTop lets callers test whether the inner scroll view is
 * at its top.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceDetaiGradeDetailTO;
import com.obmelin.data.api.to.ResourceDetaiGradeTO;

public class ScoreAboveLayout extends DGFrameLayout {
    private ImageView arrowView;
    private View gradeView1, gradeView2,gradeView3,gradeView4,gradeView5;
    private ScrollView scrollView;

    public ScoreAboveLayout(Context context) {
        super(context);
        initViews();
    }

    public ScoreAboveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.score_above_layout, this);
        arrowView = (ImageView) findViewById(R.id.arrow);
        gradeView1 = findViewById(R.id.grade1);
        gradeView2 = findViewById(R.id.grade2);
        gradeView3 = findViewById(R.id.grade3);
        gradeView4 = findViewById(R.id.grade4);
        gradeView5 = findViewById(R.id.grade5);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        // Starts collapsed, so the arrow animation begins running as soon as the view is built.
        setArrowExpanded(false);
        // consume all touches
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims every touch that no child consumes.
                return true;
            }
        });
    }

    public final void setArrowExpanded(boolean expanded) {
        // A running animation is stopped first, so that it does not keep running after the
        // background is replaced.
        if (arrowView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) arrowView.getBackground()).stop();
        }
        if (expanded) {
            arrowView.setBackgroundResource(R.drawable.score_arrow_down);
        } else {
            // The cast assumes this drawable resource is an AnimationDrawable. Any other type
            // would throw here.
            arrowView.setBackgroundResource(R.drawable.score_arrow_up_anim);
            ((AnimationDrawable) arrowView.getBackground()).start();
        }
    }

    public final void bindGrades(ResourceDetaiGradeTO grades) {
        // A null argument leaves all five rows exactly as they were, with no rows hidden.
        if (grades != null) {
            ResourceDetaiGradeDetailTO grade = grades.getDimsItem1();
            bindGradeItem(gradeView1, grade);

            grade = grades.getDimsItem2();
            bindGradeItem(gradeView2, grade);

            grade = grades.getDimsItem3();
            bindGradeItem(gradeView3, grade);

            grade = grades.getDimsItem4();
            bindGradeItem(gradeView4, grade);

            grade = grades.getDimsItem5();
            bindGradeItem(gradeView5, grade);
        }
    }

    private void bindGradeItem(View v, ResourceDetaiGradeDetailTO grade) {
        // A missing dimension hides its whole row.
        if (grade == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            String title = grade.getDimsName();
            int ranking = grade.getRank();
            // The grade is truncated toward zero. For example, 87.9 becomes 87, and that value is
            // used for both the text and the progress bar.
            int score = (int) grade.getGrade();

            // The regex adds a newline after each two characters that are followed by a
            // non-boundary. For example, "Graphics" becomes "Gr\nap\nhi\ncs", with no break added
            // at the end of the word. Titles of one or two characters are left unchanged.
            TextView t = (TextView) v.findViewById(R.id.score_title);
            // break the title into lines of two characters
            if (!TextUtils.isEmpty(title) && title.length() > 2)
                title = title.replaceAll("(.{2}\\B)", "$1\n");
            t.setText(title);

            t = (TextView) v.findViewById(R.id.rank);
            t.setText(getResources().getString(R.string.score_single_rank, ranking));
            t = (TextView) v.findViewById(R.id.grade);
            t.setText(getResources().getString(R.string.score_single_grade, score));
            ((ProgressBar) v.findViewById(R.id.progress)).setProgress(score);
        }
    }

    public final boolean isScrolledToTop() {
        // True only when the inner ScrollView's scroll offset is exactly 0.
        return scrollView.getScrollY() == 0;
    }
}
