/*
 * Shows a pull-to-refresh list of articles, with an optional title header filled from the first
 * page response. createLoader builds the first-page request and attaches
 * ItemDetailResponseListener. That listener fills the header once per loader, or removes it when
 * the title or info is blank. onCreateView builds the root view, header and item click handling
 * only once, then reuses the cached view. Item clicks open the tapped article's detail page.
 */
package app.original;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api2.NewsUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.RawPageableParams;
import app.data.request.ResponseCallback;
import app.ui.fragment.PageableListFragment;
import app.ui.list.BaseListAdapter;
import app.geetest.UiHelper;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalBearListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.item.BearTitleView;

import java.util.HashMap;
import java.util.Map;

//熊粉专区页面

public class BearListFragment extends PageableListFragment {
    /**
     * The view is cached across onCreateView calls so the list, header and listeners are created
     * only once per fragment instance.
     */
    public View rootView;
    public BearTitleView headerView = null;
    /**
     * Makes the header fill run once per loader; createLoader resets it.
     */
    public boolean headerFilled = false;
    public OriginalTO selectedItem = null;

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new OriginalBearAdapter(mContext);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Each new loader lets its first usable response fill the header again.
        headerFilled = false;

        String url = StringUtils.concat(NewsUrls.BEAR_LIST_PATH, NewsUrls.BASE_URI);
        Map<String, String> params = new HashMap<String, String>();

        // Always requests page 1 with 20 items per page; later pages come through the page loader
        // from createPageLoader.
        params.put("pn", String.valueOf(1));
        params.put("ps", String.valueOf(20));
        params.put("category", "004055");
        params.put("platform", "2");

        PagedRequest<OriginalBearListTO, OriginalTO> task = new PagedRequest<OriginalBearListTO, OriginalTO>(mContext,
                url, params, OriginalBearListTO.class);
        task.addListener(new ItemDetailResponseListener());

        return task;
    }


    class ItemDetailResponseListener implements ResponseCallback<OriginalBearListTO> {

        @Override
        public void onResponse(OriginalBearListTO detail) {

            // Skipped once the fragment is detached or the header has already been handled.
            if (BearListFragment.this.getActivity() != null && !headerFilled) {

                // A null detail or missing header returns early without setting headerFilled, so a
                // later response can retry.
                if (detail == null ||  headerView == null) {
                    return;
                }
                // Set before the title check, so the header is shown or removed only once, even
                // when later pages arrive.
                headerFilled = true;
                String title = detail.getTitle();
                // Both title and info must be non-blank; otherwise the header view is removed from
                // the list.
                if (title != null && !title.trim().equals("") &&
                        detail.getInfo() != null && !detail.getInfo().trim().equals(""))
                {
                    Bitmap bearIcon = BitmapFactory.decodeResource(BearListFragment.this.getResources(), R.drawable.bear_no_login_icon);
                    headerView.setBearAvatar(bearIcon);
                    headerView.setBearTitle(detail.getTitle());
                    headerView.setBearLabel(detail.getInfo());
                } else {
                    listLayout.listView.removeHeaderView(headerView);
                }
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }


    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new RawPageableParams<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // The superclass creates listLayout, which the steps below configure.
            rootView = super.onCreateView(inflater, container, savedInstanceState);

            headerView = new BearTitleView(getActivity());
            listLayout.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.original_list_divider_height));
            listLayout.listView.addHeaderView(headerView);

            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is looked up through the adapter view, so the position is resolved
                    // there and a null item is ignored.
                    selectedItem = (OriginalTO) parent.getItemAtPosition(position);
                    if (selectedItem != null) {
                        UiHelper.openOriginalDetail(mContext, selectedItem);
                    }
                }
            });
        }


        // The cached view may still be attached to a previous container. A view can have only one
        // parent, so it is detached before being returned; otherwise adding it again would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

}
