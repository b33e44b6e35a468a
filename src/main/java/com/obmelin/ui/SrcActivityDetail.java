/*
 * Shows a topic's resources. The activity reads a TopicTO from the intent extra "to", uses its
 * name as the title, and hosts a TopicDetailFragment that lists the topic's resources. The
 * fragment receives the same intent extras as its arguments, so it reads the same topic. A
 * ContentObserver registered on the management-list status URI refreshes the fragment's adapter
 * whenever that URI reports a change, and it is unregistered in onDestroy.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;

import app.ui.list.BaseListAdapter;
import app.ui.list.ResourceListAdapter;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.api2.ApiUrls;
import app.ui.fragment.PageableListFragment;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.TopicTO;
import com.obmelin.ui.widget.item.SrvActivityTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SrcActivityDetail extends BaseActivity {

    public TopicTO topic;
    public TopicDetailFragment detailFragment;
    /**
     * Created in the constructor, so the same instance exists for registration in onCreate and for
     * the matching unregister in onDestroy.
     */
    public ContentChangeObserver contentObserver;



    public SrcActivityDetail() {
        super();
        // onChange is dispatched through the handler returned by getMainHandler, so the adapter
        // refresh runs on that handler's thread.
        this.contentObserver = new ContentChangeObserver(DiguaApp.instance.getMainHandler());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_src_detail);

        topic = getIntent().getParcelableExtra("to");
        // The intent must carry a TopicTO under "to".
        setTitle(topic.getName());

        // notifyForDescendants is false, so only changes reported for this exact URI trigger
        // onChange.
        DiguaApp.instance.getContentResolver().registerContentObserver(
                AppUtils.mgmtListStatusUri(), false, contentObserver);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up by its tag. Adding a new one here would put a second copy in the container.
        if (savedInstanceState != null) {
            detailFragment = (TopicDetailFragment) fm.findFragmentByTag(TopicDetailFragment.class.getName());
            return;
        }
        detailFragment = new TopicDetailFragment();
        // The fragment gets the whole intent extras bundle, which is how it obtains the "to"
        // topic.
        detailFragment.setArguments(getIntent().getExtras());

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.pageable_detail, detailFragment,
                TopicDetailFragment.class.getName());
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DiguaApp.instance.getContentResolver().unregisterContentObserver(contentObserver);
    }

    public class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Either the fragment or its adapter may still be null when a change arrives, so both
            // are checked before refreshing the list.
            if (null != detailFragment) {
                if (null != detailFragment.adapter) {
                    detailFragment.adapter.notifyDataSetChanged();
                }
            }
        }

    }

    public static class TopicDetailFragment extends PageableListFragment {

        public TopicTO topic;
        public View rootView = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.topic = getArguments().getParcelable("to");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is built once and cached, so the divider, click listener and description
            // header are set up only on the first call. Later calls reuse the same list and never
            // add a second header.
            if (rootView == null) {
                rootView = super
                        .onCreateView(inflater, container, savedInstanceState);
                listLayout.setDividerHeight(mContext.getResources()
                        .getDimensionPixelSize(R.dimen.height_divider_item_v2));

                listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
                                            long l) {
                        ResourceTO to = (ResourceTO) adapterView.getItemAtPosition(position);

                        if (null != to) {
                            UiHelper.openResourceDetail(getActivity(), to);
                        }
                    }
                });
                // A header is added only for a non-empty topic description; its row then yields a
                // null item, which the click handler above skips.
                if (!TextUtils.isEmpty(topic.getDesc())) {
                    SrvActivityTitle headerTitle = new SrvActivityTitle(mContext);
                    listLayout.listView.addHeaderView(headerTitle);
                    headerTitle.setGameInfo(topic.getDesc());
                }
            }
            // the cached view is reused, so detach it from its previous parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        @Override
        @SuppressWarnings("unchecked")
        public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
            BaseListAdapter adapter = new ResourceListAdapter(mContext);
            adapter.keepPaging = false;
            return adapter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public PagedRequest<? extends Pageable<?>, ?> createLoader() {
            String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.TOPIC_DETAIL.toString()).toString();
            Map<String, String> params = new HashMap<String, String>();
            // Example: a topic with id 42 sends aid=42, ps=20 and pn=1, since the last two are
            // fixed values.
            params.put("aid", String.valueOf(topic.getId()));
            params.put("ps", String.valueOf(20));
            params.put("pn", String.valueOf(1));

            Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {}.getType();
            PagedRequest request = new PagedRequest(mContext, url, params, type);

            request.addListener(new ResponseHandler<>(mContext));
            return request;
        }

        @Override
        public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
            return new PageableParams<>();
        }

    }

    @Override
    public boolean hasGoDownloadingBtn() {
        return true;
    }

}
