/*
 * Shows a paged list of community users loaded from the album URL with the signed-in member's mid
 * and token, and opens a user's account center when a row is tapped. createRequest builds the
 * PagedLoader and also installs the item click listener, so taps work only after the base list
 * fragment has called it. createAdapter wraps that same loader in a CommunityUserAdapter. When the
 * opened screen returns with a follow change, onActivityResult finds the matching loaded item by
 * id and flips its followed flag in place instead of reloading the list.
 */
package com.obmelin.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obmelin.account.center.OthersAccountCenterActivity;
import com.obmelin.adapter.CommunityUserAdapter;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;

import java.util.Iterator;
import java.util.Map;

public final class FollowListFragment2 extends BaseListFragment {

    /**
     * Tags the account-center launch so onActivityResult can tell its result apart from other
     * results.
     */
    private final int requestCode = 1822;

    @Override
    protected final Uri getStatusUri() {
        return null;
    }

    @Override
    protected final PagedLoader createRequest() {
        String albumUrl = ApiRequests.getAlbumUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        params.put("mid", AccountManager.getMidString());
        params.put("token", AccountManager.getToken());

        // Set inside createRequest, so each call replaces any listener set by an earlier call.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommunicationUserTO to = (CommunicationUserTO) parent.getItemAtPosition(position);
                // A null item launches nothing.
                if (to != null) {
                    Intent intent = new Intent(getActivity(), OthersAccountCenterActivity.class);
                    intent.putExtra("KEY_MID", to.getId());
                    intent.putExtra("KEY_ICON", to.getAvatar());
                    intent.putExtra("KEY_NICKNAME", to.getNickName());
                    startActivityForResult(intent, requestCode);
                }
            }
        });

        return new PagedLoader<CommUserListTO, CommunicationUserTO>(mContext, albumUrl, params, CommUserListTO.class);
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader request) {
        return new CommunityUserAdapter(mContext, request);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for this fragment's request code, with KEY_FOLLOWED_CHANGED
        // true, is handled; anything else leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null && data.getBooleanExtra("KEY_FOLLOWED_CHANGED", false)) {
            long id = data.getLongExtra("KEY_USER_ID", 0);
            CommunicationUserTO changed = null;

            // 0 is the default when KEY_USER_ID is missing, so no search is done in that case.
            if (id != 0) {
                Iterator<CommunicationUserTO> iterator = request.getItems().iterator();

                // Linear search that stops at the first loaded item whose id matches; if none
                // matches, changed stays null and nothing is redrawn.
                do {
                    if (!iterator.hasNext()) break;
                    CommunicationUserTO t = iterator.next();
                    if (t.getId().equals(id)) {
                        changed = t;
                        break;
                    }
                } while (true);
            }

            if (changed != null) {
                // The flag is inverted rather than set from the result, so one reported change in
                // the other screen becomes one toggle here.
                changed.setFollowed(!changed.isFollowed());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
