/*
 * Applies the grade detail response to the GameCommentFragment header: rating count, star
 * breakdown, the user's own stars, and the shown score with its filter label. gradeInfo is stored
 * only while the fragment is added and not being removed, and only when the response is non-null.
 * The views are touched only if the fragment also still has an activity.
 */
package app.comment;

import android.content.Context;
import android.view.View;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceGradeDetailTO;
import com.obmelin.data.api.to.ResourceGradeTO;

import java.math.BigDecimal;

public class GradeResponseListener extends ResponseHandler<DGBaseTO<ResourceGradeTO>> {
    public final GameCommentFragment fragment;

    public GradeResponseListener(GameCommentFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors get only the base handler's treatment; the header is left unchanged.
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGBaseTO<ResourceGradeTO> response) {
        super.onResponse(response);
        if (fragment.isAdded() && !fragment.isRemoving() && response != null) {
            fragment.gradeInfo = response.getData();
            if (fragment.getActivity() != null) {
                ResourceGradeTO gradeInfo = fragment.gradeInfo;
                if (gradeInfo != null) {
                    ResourceGradeDetailTO detail = gradeInfo.getGradeCountDetail();
                    int total;
                    if (detail != null) {
                        // The number of ratings is the sum of the five star counts. When the
                        // breakdown is missing, total is 0, and the count text and score view keep
                        // their previous content.
                        total = detail.getOneStar() + detail.getTwoStar() + detail.getThreeStar()
                                + detail.getFourStar() + detail.getFiveStar();
                        fragment.totalCountText.setText(fragment.getString(R.string.grade_total_count, total));
                        fragment.scoreView.setData(detail);
                    } else {
                        total = 0;
                    }
                    // The cast applies before the division, so the user score is truncated and
                    // then halved with integer division: 9.0 gives 4, and 7.5 gives 3.
                    fragment.ratingBar.setRating((int) gradeInfo.getUserScore() / 2);
                    if (gradeInfo.getResScore() != null) {
                        float showScore = gradeInfo.getResScore().getShowScore();
                        float thirdPartScore = gradeInfo.getResScore().getThirdPartScore();
                        // Hidden when there are fewer than 10 ratings and no third-party score; 4
                        // ratings with a third-party score of 7.8 still show the layout.
                        if (total < 10 && thirdPartScore == 0.0F) {
                            fragment.scoreLayout.setVisibility(View.GONE);
                        } else {
                            fragment.scoreLayout.setVisibility(View.VISIBLE);
                            // Up to 10 ratings the third-party score is shown instead of the own one
                            float score = 10 >= total ? thirdPartScore : showScore;
                            // Rounds half-up to one decimal through the float's string form, so
                            // 8.25 becomes 8.3 rather than depending on binary float rounding.
                            float rounded = new BigDecimal(Float.toString(score))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            fragment.scoreText.setText(String.valueOf(rounded));
                            // The label switches to the more-ratings text only above 10 ratings;
                            // exactly 10 uses the less text.
                            fragment.filterText.setText(10 < total ? R.string.grade_filter_more : R.string.grade_filter_less);
                        }
                    } else {
                        fragment.scoreLayout.setVisibility(View.GONE);
                    }
                } else {
                    fragment.scoreLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
