package app.ui.list;

import android.content.Context;
import android.view.View;

import com.obmelin.data.api.to.OriginalRecommendTo;

import app.geetest.UiHelper;

/** Opens the profile of the player who wrote the recommended review. */
public final class OriginalRecommendClickListener implements View.OnClickListener {
    public final Context context;
    public final OriginalRecommendTo recommend;

    public OriginalRecommendClickListener(Context context, OriginalRecommendTo recommend) {
        this.context = context;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View view) {
        UiHelper.openUserProfile(context, recommend.getAuthorId(), recommend.getAuthorIcon(), recommend.getAuthor());
    }
}
