/*
 * Turns a paged news response into rows of NewsFragment's MultilineLayout. After the base handler
 * runs, a response that arrives once the fragment is detached is dropped. Otherwise the payload is
 * unwrapped step by step with null checks and either shown as tappable text rows or replaced by an
 * empty state. Errors go to the loading view's error display.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.View;

import app.data.request.ResponseHandler;
import app.ui.ActivityHolder;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.widget.MultilineLayout;

import java.util.List;

public class NewsResponseCallback extends ResponseHandler<DGPageableTO<NewsListTO, NewsTO>> {
    public final NewsFragment fragment;

    public NewsResponseCallback(final NewsFragment newsFragment, final Context context) {
        super(context);
        this.fragment = newsFragment;
    }

    @Override
    public void onResponse(DGPageableTO<NewsListTO, NewsTO> newsListTODGPageableTO) {
        super.onResponse(newsListTODGPageableTO);
        if (this.fragment.getActivity() == null) {
            return;
        }
        // A null response, null data or null list all fall through to the empty-state branch
        // below.
        final NewsListTO data = (newsListTODGPageableTO == null) ? null : newsListTODGPageableTO.getData();
        List<NewsTO> items = (data == null) ? null : data.getList();
        if (items != null && !items.isEmpty()) {
            this.fragment.listView.setVisibility(View.VISIBLE);
            this.fragment.loadingView.setVisibility(View.GONE);
            this.fragment.listView.addTextViews(items, R.color.system_message_adapter_context3, R.drawable.bg_news_tag);
            // The click listener captures this same list, so the position maps to the items shown.
            final List tempItems = items;
            this.fragment.listView.setOnChildClickListener(new MultilineLayout.OnChildClickListener() {
                @Override
                public void onChildClick(int position) {
                    // A tap at position 1 opens the detail for the second news item's id, using
                    // the current activity from ActivityHolder.
                    UiHelper.openNewsDetail(ActivityHolder.current, ((NewsTO) tempItems.get(position)).getId());
                }
            });
        } else {
            this.fragment.listView.setVisibility(View.GONE);
            this.fragment.loadingView.showState(0);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The error goes straight to the loading view, and the list's visibility is left
        // unchanged.
        this.fragment.loadingView.showError(volleyError);
    }
}
