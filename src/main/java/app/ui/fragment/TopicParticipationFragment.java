/*
 * Paged list of topics the user has taken part in, built on PageListFragment's hooks: an adapter,
 * a PagedRequest for topic/participation/list and a PageableParams callback. It stays registered
 * on the EventBus from onCreate to onDestroy, and any Point2 or ListParams event restarts the list
 * refresh on the main thread. The view setup adds a centred empty-message header and an item click
 * handler.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.event.ListParams;
import app.event.Point2;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.UiUtils;
import app.ui.list.TopicItemAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.TopicItemListTo;
import com.obmelin.data.api.to.TopicItemTo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TopicParticipationFragment extends PageListFragment {

    @Override
    public PageAdapter createAdapter() {
        return new TopicItemAdapter(getActivity());
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // The anonymous TypeToken subclass keeps the generic DGPageableTO type arguments, so the
        // response can be parsed into topic items.
        Type reType = new TypeToken<DGPageableTO<TopicItemListTo, TopicItemTo>>() {
        }.getType();
        return new PagedRequest<>(DiguaApp.instance, Uri
                .withAppendedPath(ApiUrls.encryptedApiUri, "topic/participation/list").toString(), app.api.ApiUrls.getOptionalPagedParams(true), reType);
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
        // Unregistering here pairs with onCreate; without it the bus would keep delivering to a
        // destroyed fragment.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Point2 integerIntegerPoint) {
        // A Point2 event here reloads the whole list instead of patching one row as the recommend
        // list does.
        listLayout.startRefresh();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ListParams params) {
        listLayout.startRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listLayout.setBackgroundColor(0xFFFFFFFF);
        TextView emptyView = new TextView(getActivity());
        emptyView.setText(getResources().getString(R.string.no_forum_posts));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(getResources().getColor(R.color.grey));
        // This gives 16dp padding on the left, top and right and 10dp at the bottom.
        int padding = DiguaApp.dpToPx(16.0F);
        int paddingBottom = DiguaApp.dpToPx(10.0F);
        emptyView.setPadding(padding, padding, padding, paddingBottom);
        UiUtils.applyCompoundDrawables(emptyView, 5, R.drawable.empty_icon, 0);
        listLayout.addHeaderView(emptyView);
        listLayout.setOnItemClickListener(new TopicItemClickListener(this));
        listLayout.setEmptyStyle(18);
    }
}
