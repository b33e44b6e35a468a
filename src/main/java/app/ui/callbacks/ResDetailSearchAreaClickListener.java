/*
 * Opens the game area search screen for the resource shown in the detail activity. It passes the
 * resource's id, type and name in a bundle, then logs a view event for that page.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.SearchGameAreaActivity;

import app.ui.EventTracker;

public final class ResDetailSearchAreaClickListener implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailSearchAreaClickListener(ResDetailActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens until the resource has loaded, or when its hasSearchArea flag is
        // anything other than 1.
        if (activity.resource == null || activity.resource.getHasSearchArea() != 1) {
            return;
        }
        long gameId = activity.resource.getId();
        long resourceType = activity.resource.getResourceType();
        String gameName = activity.resource.getName();
        Intent intent = new Intent(activity, SearchGameAreaActivity.class);
        Bundle bundle = new Bundle();
        // The receiving screen gets these three values only under these key names.
        bundle.putLong("resId", gameId);
        bundle.putLong("resType", resourceType);
        bundle.putString("resourceName", gameName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The event is logged after startActivity, with the same id and type that went into the
        // bundle.
        EventTracker.logEventRes(
                "view", "gameDetail", "areaSearchPage",
                "search_game_area",
                activity.resource.getId(), activity.resource.getResourceType()
        );
    }
}
