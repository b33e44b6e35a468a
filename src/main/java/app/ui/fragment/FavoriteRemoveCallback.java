/*
 * Handles the reply to removing one favorite from a FavoriteGamesFragment list. A success reply
 * drops that resource from the adapter's items and redraws, showing status state 0 once the list
 * is empty. Code 403 opens the login prompt from the fragment. Other replies show the server's
 * message. Nothing happens once the fragment has no activity, or when the reply is null.
 */
package app.ui.fragment;

import android.content.Context;
import android.widget.Toast;

import app.data.request.ResponseHandler;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.ResourceTO;

public class FavoriteRemoveCallback extends ResponseHandler<DGRespTO> {
    public final ResourceTO resource;
    public final FavoriteGamesFragment.ResourceListAdapter adapter;

    public FavoriteRemoveCallback(final FavoriteGamesFragment.ResourceListAdapter adapter, final Context context, final ResourceTO resource) {
        super(context);
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        if (this.adapter.fragment.getActivity() == null) {
        }
    }

    @Override
    public void onResponse(final DGRespTO dgrespTO) {
        super.onResponse(dgrespTO);
        if (this.adapter.fragment.getActivity() == null) {
            return;
        }
        if (dgrespTO != null) {
            if (dgrespTO.getCode() == 403) {
                UiUtils.showLoginPromptFrom(this.adapter.fragment);
            }
            else if (dgrespTO.isSuccess()) {
                // List.remove matches by equals on ResourceTO. If no item matches, the list and
                // its count stay as they were.
                this.adapter.items.remove(this.resource);
                this.adapter.notifyDataSetChanged();
                // The count is read after the removal, so removing the only item gives 0 and shows
                // the empty state.
                if (this.adapter.getCount() <= 0) {
                    this.adapter.fragment.listLayout.statusView.showState(0);
                }
            }
            else {
                // Any other failure shows the server's message in a short toast.
                Toast.makeText(this.adapter.context, dgrespTO.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
