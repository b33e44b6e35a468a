/*
 * Pull-to-refresh list of articles whose endpoint depends on the "CateCode" fragment argument. An
 * optional "_sort" argument adds an orderby parameter. The view is created once and reused, and on
 * configuration change the rank adapter recomputes its item size.
 */
package app.original;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.ApiUrls;
import app.api2.NewsUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.RawPageableParams;
import app.ui.fragment.PageableListFragment;
import app.ui.list.BaseListAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.Pageable;

import java.util.Map;

public class NewsListFragment extends PageableListFragment {

    public View rootView;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new OriginalRankAdapter(mContext);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {

        String url;
        // Starts from the shared paged parameters with the platform value, then adds category and
        // an optional sort.
        Map<String, String> params = ApiUrls.getPagedParamsPlatform();

        // Arguments and the "CateCode" value must be present; a missing value throws a
        // NullPointerException at the comparison below.
        String categroy = getArguments().getString("CateCode");
        // The category code selects the endpoint, compared case-insensitively. Any other code
        // leaves the URL empty.
        if (categroy.equalsIgnoreCase("004024")) {
            url = Uri.withAppendedPath(NewsUrls.BASE_URI, "WeeklyNewsListByJson.ashx").toString();
        } else if (categroy.equalsIgnoreCase("004023")) {
            url = Uri.withAppendedPath(NewsUrls.BASE_URI, "VideoNewsListByJson.ashx").toString();
        } else if (categroy.equalsIgnoreCase("004025")) {
            url = Uri.withAppendedPath(NewsUrls.BASE_URI, "MonthlyNewsListByJson.ashx").toString();
        } else {
            url = "";
        }

        params.put("category", categroy);
        String sort = getArguments().getString("_sort");
        // The orderby parameter is added only when "_sort" is non-empty.
        if (!TextUtils.isEmpty(sort)) {
            params.put("orderby", sort);
        }

        PagedRequest<OriginalListTO, OriginalTO> task = new PagedRequest<OriginalListTO, OriginalTO>(
                mContext, url, params, OriginalListTO.class);

        return task;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new RawPageableParams<>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the screen width, so the item height is recomputed for the next redraw.
        if(adapter != null && adapter instanceof OriginalRankAdapter)
            ((OriginalRankAdapter) adapter).updateItemSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.original_list_divider_height));
        }

        // Detaches the cached view from its old parent so the new container can add it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
