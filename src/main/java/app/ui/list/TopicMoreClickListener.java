/*
 * A shared, stateless listener instance that opens TopicMoreActivity from whichever view was
 * clicked.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obmelin.ui.TopicMoreActivity;

public final class TopicMoreClickListener implements View.OnClickListener {
    public static final TopicMoreClickListener INSTANCE = new TopicMoreClickListener();

    @Override
    public final void onClick(View it) {
        Context context = it.getContext();
        Intent intent = new Intent(context, TopicMoreActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
