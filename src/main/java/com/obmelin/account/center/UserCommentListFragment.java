/*
 * Shows a paged pull-to-refresh list of personal comment items for the user given by the mid
 * argument and opens an item's resource when its row is tapped. onCreateView reads the argument
 * and the current account and builds the list layout once. onActivityCreated builds the paged
 * request from these values, wires it to a CommentPersonalAdapter and to the layout, and starts
 * the first fetch. The request is also built when no user is signed in, and a successful result
 * for request code 2010 refreshes it with the current credentials.
 */
package com.obmelin.account.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.CommentPersonalAdapter;
import com.obmelin.data.api.to.CommentPersonalListTO;
import com.obmelin.data.api.to.CommentPersonalTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseFragment;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.AppUtil;

import java.util.Map;

public class UserCommentListFragment extends BaseFragment {

    private PagedLoader<CommentPersonalListTO, CommentPersonalTO> request;

    private CommentPersonalAdapter adapter;

    private DragListLayout listLayout;

    private UserTO user;
    /**
     * -1 means no target user; only positive ids are sent.
     */
    private long userId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing mid argument gives -1, so the userId parameter is left out; getArguments
        // itself must be non-null.
        userId = getArguments().getLong("mid", -1);
        // May be null; the token and member id are then left out of the request.
        user = AccountManager.getUser();
        if (listLayout == null) {
            listLayout = new DragListLayout(mContext);
            listLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    CommentPersonalTO item = (CommentPersonalTO) parent.getItemAtPosition(position);

                    if (item != null) {
                        ResourceTO resourcTo = item.getResource();
                        Navigator.openResource(mContext, resourcTo);
                    }
                }
            });
        }
        // Detaches the reused layout from any previous container, since a view can have only one
        // parent.
        ViewGroup listParent = (ViewGroup) listLayout.getParent();
        if (listParent != null) {
            listParent.removeView(listLayout);
        }
        return listLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String url = ApiRequests.getCouponUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        if (user != null) {
            params.put("token", user.getToken());
            params.put("mid", Long.toString(user.getMid()));
        }
        // For example, a signed-out viewer with mid 42 sends the device parameters plus userId=42
        // only, while mid 0 or -1 sends no userId.
        if (userId > 0) {
            params.put("userId", String.valueOf(userId));
        }
        request = new PagedLoader<CommentPersonalListTO, CommentPersonalTO>(mContext, url, params, CommentPersonalListTO.class);
        request.setEmptyType(8);
        request.addCallback(new DataCallback() {
            @Override
            public final void onSuccess(Object result) {
                // Returns early once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }

                // A 403 pager code goes to handleForbidden; otherwise an empty result shows the
                // empty view, with the same type 8 that was given to the loader.
                if (request.getPager().getCode() == 403) {
                    FileSizeFormatter.handleForbidden(UserCommentListFragment.this);
                } else {

                    if (request.getCount() == 0) {
                        listLayout.showEmptyView(8);
                    }
                }
                // The adapter is notified after every success that arrives while the fragment is
                // attached, including the 403 case.
                adapter.notifyDataSetChanged();
            }

            @Override
            public final void onError(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                AppUtil.showToast(mContext, getString(R.string.account_center_loading_datas_failed));
            }
        });

        // The adapter and layout are bound to the loader before its listeners are set and fetch is
        // called, so the first load reaches both.
        adapter = new CommentPersonalAdapter(mContext, request);
        listLayout.bindLoader(request);
        CustomDragListView listView = listLayout.getListView();
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));

        listLayout.getListView().setAdapter(adapter);
        request.setListStateListener(listLayout.getListView());
        request.setLoadStateListener((LoadStateListener) listLayout);
        request.fetch();

    }

    @Override
    public void onConnectChange() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2010) {
            if (request != null) {
                String mid = AccountManager.getMidString();
                // With no member id the old credentials stay in the request, but the list is still
                // refreshed.
                if (!TextUtils.isEmpty(mid)) {
                    request.getParams().put("mid", String.valueOf(mid));
                    request.getParams().put("token", AccountManager.getToken());
                }
                request.pullRefresh();
            }

        }
    }
}
