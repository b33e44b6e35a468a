/*
 * Shows the comment-ranking list. It builds a paged loader for the comment rank endpoint with
 * device parameters, wraps that loader in a CommentRankAdapter, and opens a resource detail page
 * when a row is tapped.
 */
package com.obmelin.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentGameRankListTO;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.CustomListFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.obmelin.util.Navigator;

import java.util.Map;

public class CommentRankFragment extends CustomListFragment {

    @Override
    protected PagedLoader createDataModel() {
        String url = ApiRequests.getResourceCommentRankUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        // The loader yields CommentGameRankTO items from CommentGameRankListTO pages, the types
        // CommentRankAdapter expects.
        return new PagedLoader<CommentGameRankListTO, CommentGameRankTO>(mContext, url, params, CommentGameRankListTO.class);
    }

    @Override
    protected StickyListHeadersAdapter createListAdapter(PagedLoader dataModel) {
        // The adapter registers its own callback on this loader, so loaded pages reach the list
        // through the adapter.
        return new CommentRankAdapter(mContext, dataModel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listener and divider are set here, after the base fragment has set up the list view.
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_card_divider_height_higher));
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row item is cast to ResourceTO; a null item opens nothing.
                ResourceTO item = (ResourceTO) adapterView.getItemAtPosition(i);
                if (item != null) {
                    Navigator.openResourceDetail(getActivity(), item);
                }
            }
        });
    }
}
