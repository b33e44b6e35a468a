/*
 * Shows the daily comment ranking as a paged list with sticky headers. createDataModel builds a
 * loader for the daily rank URL with device parameters. It also reads the "KEY_IS_REPLIED_LIST"
 * argument, and createListAdapter passes that flag and the loader to CommentRankAdapter2, which
 * fills itself as pages load. The adapter sees the flag only if createDataModel has run before
 * createListAdapter.
 */
package com.obmelin.comment;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentDailyRankListTO;
import com.obmelin.data.api.to.CommentDailyRankTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.CustomListFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.Map;

public class CommentListFragment extends CustomListFragment {

    /**
     * When true, each row shows its reply count instead of its good-rating count.
     */
    private boolean isRepliedList = false;
    
    @Override
    protected final PagedLoader createDataModel() {
        this.isRepliedList = getArguments().getBoolean("KEY_IS_REPLIED_LIST");
        String url = ApiRequests.getCommentRankDailyUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        PagedLoader<CommentDailyRankListTO, CommentDailyRankTO> fetcher = new PagedLoader<CommentDailyRankListTO, CommentDailyRankTO>(
                this.mContext, url, params, CommentDailyRankListTO.class);
        return fetcher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.listView.setDividerHeight(
                getResources().getDimensionPixelSize(R.dimen.list_card_divider_height_higher));
    }

    @Override
    protected final StickyListHeadersAdapter createListAdapter(PagedLoader fetcher) {
        return new CommentRankAdapter2(this.mContext, fetcher,isRepliedList);
    }
}
