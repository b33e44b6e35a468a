/*
 * Shows a paged, pull-to-refresh list of news for one resource, with loading more switched off.
 * The request URL, resource id and resource type come from the fragment arguments when the loader
 * is created. The adapter draws each row as an InfoResItem, and a click opens either an activity
 * web page or the news detail, passing the stored resource fields along.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.PageableParams;
import app.data.request.ResponseHandler;
import app.ui.list.BaseListAdapter;
import app.geetest.UiHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.item.InfoResItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class NewsListFragment extends PageableListFragment {

    public Long resourceId;
    public Long resourceType;
    public String requestUrl;

    public View contentView;

    @Override
    public String getStatisticPageName(){
        // The statistic page name depends on which of the two news URLs this list loads; any other
        // URL gives an empty name.
        if(ApiUrls.getNetgameNewsUrl().equals(requestUrl)){
            return "gameDetail_infor_news";
        }
        else if(ApiUrls.getNetgameStrategyUrl().equals(requestUrl)){
            return "gameDetail_infor_raiders";
        }
        return "";
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new NewsAdapter(mContext);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Arguments must be set here; a missing resourceId or resourceType becomes 0.
        Bundle bundle = getArguments();
        requestUrl = bundle.getString("requestUrl");
        resourceId = bundle.getLong("resourceId", 0);
        resourceType = bundle.getLong("resourceType", 0);

        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        // The resource id goes under a key chosen by type: type 5 sends id, type 1 sends
        // resourceId, and any other type sends no id. For example, type 5 with id 42 adds id=42
        // and resourceType=5.
        if (resourceType == 5) {
            params.put("id", String.valueOf(resourceId));
        } else if (resourceType == 1) {
            params.put("resourceId", String.valueOf(resourceId));
        }
        params.put("resourceType", String.valueOf(resourceType));
        // The anonymous subclass keeps the generic response type at runtime so Gson can parse the
        // paged result.
        Type type = new TypeToken<DGPageableTO<NewsListTO, NewsTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<NewsListTO, NewsTO>, NewsTO> request = new PagedRequest<DGPageableTO<NewsListTO, NewsTO>, NewsTO>(mContext, requestUrl, params, type);
        request.addListener(new ResponseHandler<DGPageableTO<NewsListTO, NewsTO>>(mContext));
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once and reused, then detached from any previous parent before being returned,
        // since a view can have only one parent.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setLoadMoreEnabled(false);
            listLayout.setTopSpacing(DiguaApp.dpToPxWithContext(getContext(), 10));
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object != null && object instanceof NewsTO) {
                        NewsTO to = (NewsTO) object;

                        // Items with an activity URL and activity type 1, 3 or 4 open that URL in
                        // a web page titled with the gift_received string; all others, including
                        // those with an empty URL, open the news detail.
                        if (!TextUtils.isEmpty(to.getActivityUrl())) {
                            if (to.getActivityType() == 1 || to.getActivityType() == 4 || to.getActivityType() == 3) {
                                UiHelper.openWebPage(mContext, mContext.getResources().getString(R.string.gift_received), to.getActivityUrl());
                                return;
                            }
                        }
                        UiHelper.openNewsDetail(mContext, to.getId(), resourceType, resourceId);
                    }
                }
            });
            listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.default_content_padding));
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    public class NewsAdapter extends BaseListAdapter<DGPageableTO<NewsListTO, NewsTO>, NewsTO> {

        public NewsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoResItem itemView;
            // Rows are recycled: convertView is cast to InfoResItem, the only view type this
            // adapter creates, and new rows use the application instance as their context.
            if (convertView != null) {
                itemView = (InfoResItem) convertView;
            } else {
                itemView = new InfoResItem(DiguaApp.instance);
            }

            NewsTO item = getItemAt(position);
            itemView.setTitle(item.getTitle());
            itemView.setTime(item.getPublishDate());
            itemView.setCount(getActivity(), item.getReadTimes());
            itemView.setType(item);

            // The extra view is hidden only on the last row; with five items, position 4 hides it.
            if ((getCount() - 1) == position) {
                itemView.extraView.setVisibility(View.INVISIBLE);
            } else {
                itemView.extraView.setVisibility(View.VISIBLE);
            }

            return itemView;
        }
    }
}
