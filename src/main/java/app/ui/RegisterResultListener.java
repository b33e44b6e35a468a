/*
 * Volley response callback for a game registration request. On a successful response it sets the
 * progress button to the REGISTER state and posts an IdName event carrying the game id on the
 * default EventBus. It then removes the game's subscription and shows a success toast.
 * Unsuccessful responses and errors do nothing.
 */
package app.ui;

import android.widget.Toast;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import app.data.request.ResponseCallback;
import app.download.model.DownloadState;
import app.event.IdName;
import app.geetest.UiHelper;

import de.greenrobot.event.EventBus;

public class RegisterResultListener implements ResponseCallback<DGBaseTO> {

    public final ListProgressBtn button;
    public final long gameId;
    public final long timestamp;

    public RegisterResultListener(ListProgressBtn progr, long gameId, long timestamp) {
        this.button = progr;
        this.gameId = gameId;
        this.timestamp = timestamp;
    }

    @Override
    public void onResponse(DGBaseTO aBoolean) {
        if (aBoolean != null && aBoolean.isSuccess()) {
            // The button may be null, in which case only the event, the subscription removal and
            // the toast happen.
            if (button != null) {
                button.setBtnStatus(DownloadState.REGISTER);
            }
            EventBus.getDefault().post(new IdName(2, "" + gameId));
            UiHelper.removeSubscription(gameId);
            ToastHelper.getInstance(DiguaApp.getInstance()).showToast(R.string.game_register_result_success, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
