/*
 * Shows a list of news items for one guide id. onCreateView inflates the layout and keeps the list
 * and loading views. onActivityCreated, which runs afterwards, builds a TypedRequest and hands the
 * results to NewsResponseCallback, which fills or hides those views. The fragment must be created
 * with arguments holding a long "id".
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringUtils;
import app.api2.ApiUrls;
import app.data.request.TypedRequest;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.NewsListTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.MultilineLayout;

import java.util.Map;

public class NewsFragment extends BaseStatusFragment {
    public long guideId;
    public TypedRequest<DGPageableTO<NewsListTO, NewsTO>> loader;
    public MultilineLayout listView;
    public LoadingView loadingView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here or this line throws.
        guideId = getArguments().getLong("id");
        // The request uses the optional paging parameters plus the guide id as a string, so id 42
        // becomes "42".
        Map args = app.api.ApiUrls.getOptionalPagedParams(true);
        args.put("id", String.valueOf(guideId));
        loader = new TypedRequest<DGPageableTO<NewsListTO, NewsTO>>(mContext, StringUtils
                .appendPath(ApiUrls.NETGAME_GUIDER, ApiUrls.encryptedApiUri), args, new NewsPageTypeToken(this).getType());
        loader.addListener(new NewsResponseCallback(this, mContext));
        // The loading indicator is shown as the request starts; the callback later swaps it for
        // the list or an empty state.
        loader.reload();
        loadingView.showLoading();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View root = inflater.inflate(R.layout.fragment_news, null);
        this.listView = (MultilineLayout) root.findViewById(R.id.news_list_view);
        this.loadingView = (LoadingView) root.findViewById(R.id.news_loading_view);
        final ViewGroup fragmentParentView = (ViewGroup) root.getParent();
        if (fragmentParentView != null) {
            fragmentParentView.removeView(root);
        }
        return root;
    }
}
