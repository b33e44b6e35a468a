/*
 * Handles a game-info response for a ResDetailFragment. It forwards the returned GameInfoTO, with
 * the fragment's detail id and resource type, to its content view's updateGameInfo.
 */
package app.ui.fragment;

import android.content.Context;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.GameInfoTO;

import app.data.request.ResponseHandler;

public class GameInfoUpdateCallback extends ResponseHandler<DGBaseTO<GameInfoTO>> {
    public final ResDetailFragment fragment;

    public GameInfoUpdateCallback(ResDetailFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(DGBaseTO<GameInfoTO> data) {
        // The response is ignored when the fragment has lost its activity or the response is null.
        // An inner null from getData() is forwarded unchanged.
        if (this.fragment.getActivity() != null && data != null) {
            GameInfoTO gameInfoTO = data.getData();
            this.fragment.content.updateGameInfo(this.fragment.detail.getId(), this.fragment.detail.getResourceType(), gameInfoTO);
        }
    }
}
