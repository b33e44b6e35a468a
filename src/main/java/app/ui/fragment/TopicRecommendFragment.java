/*
 * Paged list of recommended topics, with the same loader, params and EventBus lifetime as the
 * participation list but a different adapter and endpoint. Point2 events are applied in place: x
 * is matched against topic ids and y selects the counter change, after which only the changed row
 * is redrawn. ListParams events restart the whole list refresh.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.event.ListParams;
import app.event.Point2;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.list.TopicListAdapter2;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.TopicItemListTo;
import com.obmelin.data.api.to.TopicItemTo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TopicRecommendFragment extends PageListFragment {

    @Override
    public PageAdapter createAdapter() {
        return new TopicListAdapter2(getActivity());
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Type reType = new TypeToken<DGPageableTO<TopicItemListTo, TopicItemTo>>() {
        }.getType();
        return new PagedRequest<>(DiguaApp.instance, Uri
                .withAppendedPath(ApiUrls.encryptedApiUri, "topic/recommend").toString(), app.api.ApiUrls.getOptionalPagedParams(true), reType);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Point2 integerIntegerPoint) {
        TopicListAdapter2 topicAdapter = (TopicListAdapter2) adapter;
        // With no adapter yet there is nothing to update.
        if (topicAdapter == null) {
            return;
        }
        // i tracks each item's position so the matching row can be redrawn alone.
        int i = 0;
        for (TopicItemTo item : (java.util.List<TopicItemTo>) topicAdapter.items) {
            // Every item with the matching id is updated, because the loop continues after a
            // match.
            if (item.getId() == integerIntegerPoint.x) {
                switch (integerIntegerPoint.y) {
                    case 0: // 顶
                        // For example, event (7, 0) on topic 7 with 4 pros and 10 participants
                        // leaves 5 and 11 and sets isParticipate to 1.
                        item.setIsParticipate(1);
                        item.setProsCount(item.getProsCount() + 1);
                        item.setParticipants(item.getParticipants() + 1);
                        break;
                    case 1: // 踩
                        item.setIsParticipate(2);
                        item.setConsCount(item.getConsCount() + 1);
                        item.setParticipants(item.getParticipants() + 1);
                        break;
                    case 2:
                        // 发评论
                        if (item.getType() == 1) {
                            // For type 1 the handler returns at once, so nothing is changed or
                            // redrawn and later items are not checked.
                            return;
                        }
                        item.setIsParticipate(0);
                        item.setParticipants(item.getParticipants() + 1);
                        item.setIsPostedComment(1);
                        break;
                }
                // Any other y value changes no fields but still redraws the matching row.
                topicAdapter.notifyItemRangeChanged(i, 1);
            }
            i++;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listLayout.setBackgroundColor(0xFFFFFFFF);
        // Clicks go to TopicItemClickListener2 rather than the participation list's handler.
        listLayout.setOnItemClickListener(new TopicItemClickListener2(this));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ListParams params) {
        listLayout.startRefresh();
    }
}
