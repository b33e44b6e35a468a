/*
 * Handles a tap on a home topic module. It first stores the tapped position in the adapter's
 * likePosition. For special topic types 0 and 2 it opens the module URL in a web view; for other
 * types it builds a topic intent and starts it with a shared-element transition of the module's
 * image and description. Each path logs a view event, and the web path returns before the final
 * tracking call.
 */
package app.ui.list;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.data.api.to.IndexModuleTO;

import app.util.StringUtils;
import app.geetest.UiHelper;
import app.ui.EventTracker;

public final class TopicModuleClickListener implements View.OnClickListener {

    public final HomeAdapter adapter;
    public final ImageView image;
    public final IndexModuleTO module;
    public final int position;
    public final TextView descView;

    public TopicModuleClickListener(HomeAdapter adapter, int itemPosition, IndexModuleTO indexModuleTO, ImageView imageView, TextView textView) {
        this.adapter = adapter;
        this.position = itemPosition;
        this.module = indexModuleTO;
        this.image = imageView;
        this.descView = textView;
    }

    @Override
    public final void onClick(View view) {
        HomeAdapter homeAdapter = adapter;
        int itemPosition = position;
        IndexModuleTO indexModuleTO = module;
        ImageView imageView = image;
        TextView textView = descView;
        // likePosition is set before branching, so it changes even when nothing is opened.
        homeAdapter.likePosition = itemPosition;
        int topicType = indexModuleTO.specialTopicType;
        // Types 0 and 2 with an empty URL do nothing beyond setting likePosition.
        if (topicType == 2 || topicType == 0) {
            if (!TextUtils.isEmpty(indexModuleTO.url)) {
                UiHelper.openWebView(homeAdapter.context, indexModuleTO.title, indexModuleTO.url);
                EventTracker.logEventWithUrl("view", "homepage_tabs_choice", " adLink", "topicGame_" + indexModuleTO.title, 0L, 0L, indexModuleTO.url);
                return;
            }
            return;
        }

        Context context = homeAdapter.context;
        // The background is bgImgUrl when relationListBgImg is 1 and listBgImgUrl otherwise. The
        // description is specialDesc unless that is empty, in which case description is used.
        Intent intent = UiHelper.createTopicIntent(context, indexModuleTO.moduleId, indexModuleTO.title, topicType, indexModuleTO.relationListBgImg == 1 ? indexModuleTO.bgImgUrl : indexModuleTO.listBgImgUrl, TextUtils.isEmpty(indexModuleTO.specialDesc) ? indexModuleTO.description : indexModuleTO.specialDesc, indexModuleTO.gameVideoTO);
        // makeSceneTransitionAnimation takes an Activity, so the screen is started only from an
        // Activity context; otherwise only the tracking below runs.
        if (context instanceof Activity) {
            // The transition names pair the image and description views with their counterparts in
            // the started screen's transition.
            androidx.core.util.Pair imagePair = new androidx.core.util.Pair<>(imageView, "SHARE_NAME_IMAGE");
            androidx.core.util.Pair descPair = new androidx.core.util.Pair<>(textView, "SHARE_NAME_DESC");
            androidx.core.util.Pair[] sharedElements = new androidx.core.util.Pair[]{imagePair, descPair};
            // shared elements are handed to the platform as android.util.Pair
            Pair[] pairs = new Pair[2];
            for (int index = 0; index < 2; index++) {
                pairs[index] = Pair.create((View) sharedElements[index].first, (String) sharedElements[index].second);
            }
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, pairs);
            Context startContext = homeAdapter.context;
            Bundle bundle = options.toBundle();
            androidx.core.content.ContextCompat.startActivity(startContext, intent, bundle);
        }
        // This runs on the Activity path and the non-Activity path alike.
        StringUtils.appendAndTrack(StringUtils.builderOf("topicGame_"), indexModuleTO.title, "view", "homepage_tabs_choice", "");
    }
}
