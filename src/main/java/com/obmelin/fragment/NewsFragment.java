/*
 * Shows a paged list of news items that belong to one resource, with pull-to-refresh turned off.
 * createRequest reads the request URL and the resource from the fragment arguments and builds a
 * PagedLoader. That loader's query carries the resource's id and type plus paging values.
 * NewsAdapter draws each loaded NewsTO as an InfoResItem row, and tapping a row opens that news
 * item by its id.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.item.InfoResItem;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;
import com.obmelin.util.Navigator;

import java.util.HashMap;
import java.util.Map;

public class NewsFragment extends ResDetailSlidFragment implements SlidScrollListener {

    /**
     * Set from the "to" argument in createRequest; its id and resource type go into every request
     * this fragment makes.
     */
    ResourceDetailTO resourceDetail;

    String requestUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only paging is offered on this list.
        getListView().disablePullRefresh();

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions that have no item, for which getItemAtPosition returns null, are
                // ignored.
                if (adapterView.getItemAtPosition(i) != null) {
                    Navigator.openNews(getActivity(), ((NewsTO) adapterView.getItemAtPosition(i)).getId());
                }
            }
        });
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader pager) {
        return new NewsAdapter(mContext, pager);
    }

    @Override
    protected final PagedLoader createRequest() {
        // The arguments must contain a "to" parcelable; without it the getId call below throws a
        // NullPointerException.
        Bundle bd = this.getArguments();
        requestUrl = bd.getString("requestUrl");
        resourceDetail = bd.getParcelable("to");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", String.valueOf(resourceDetail.getId()));
        map.put("resourceType", String.valueOf(resourceDetail.getResourceType()));
        // "pn" starts at "1", and "ps" takes the app-wide value from DiguaApp.getPageSize().
        map.put("pn", "1");
        map.put("ps", String.valueOf(DiguaApp.getPageSize()));
        return new PagedLoader<NewsListTO, NewsTO>(mContext, requestUrl, map, NewsListTO.class);
    }


    private final class NewsAdapter extends ModelListAdapter {

        public NewsAdapter(Context ctx, PagedLoader pager) {
            super(ctx, pager);
        }

        @Override
        protected final View createItemView(int position, View convertView, ViewGroup parent) {
            // A recycled row is cast straight to InfoResItem. New rows are built with the
            // application context rather than the fragment's context.
            InfoResItem newsResItem = (InfoResItem) convertView;
            if (newsResItem == null) {
                newsResItem = new InfoResItem(DiguaApp.getAppContext());
            }
            NewsTO newsTO = (NewsTO) this.getItem(position);
            newsResItem.setTitle(newsTO.getTitle());
            newsResItem.setContent(newsTO.getFormatedConent());
            newsResItem.setTime(newsTO.getPublishDate());
            newsResItem.setSource(newsTO.getSource());
            return newsResItem;
        }
    }

}
