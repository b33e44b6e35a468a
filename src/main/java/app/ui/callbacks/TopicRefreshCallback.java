/*
 * Action that reloads the topic screen's module list by calling load() on its stored request. It
 * does nothing if that request has not been created.
 */
package app.ui.callbacks;

import com.obmelin.ui.TopicActivity;

import app.data.request.BaseRequest;
import common.action.Action;

public final class TopicRefreshCallback implements Action {
    public final TopicActivity activity;

    public TopicRefreshCallback(TopicActivity a) {
        activity = a;
    }

    @Override
    public final void execute() {
        BaseRequest moduleListRequest = activity.moduleListRequest;
        if (moduleListRequest != null) {
            moduleListRequest.load();
        }
    }
}
