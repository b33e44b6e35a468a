/*
 * Handles a game-info response for a ResourceListOwner. It passes the returned GameInfoTO, with
 * the owner's current detail id and resource type, to the owner's content view.
 */
package app.ui.fragment;

import android.content.Context;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.GameInfoTO;

import app.data.request.ResponseHandler;

public class GameInfoCallback extends ResponseHandler<DGBaseTO<GameInfoTO>> {
    public final ResourceListOwner fragment;

    public GameInfoCallback(ResourceListOwner fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(DGBaseTO<GameInfoTO> data) {
        // The response is dropped once the fragment has no activity, or when it is null. A null
        // getData() is still passed on.
        if (fragment.getActivity() != null && data != null) {
            GameInfoTO gameInfoTO = data.getData();
            fragment.content.updateGameInfo(fragment.detail.getId(), fragment.detail.getResourceType(), gameInfoTO);
        }
    }
}
