package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.MainActivity;

import app.data.request.ResponseCallback;

/**
 * Keeps the list of areas (cities) the server sends; it is written to preferences off the main
 * thread, so later starts skip the request.
 */
public class CityPreferenceCallback implements ResponseCallback<DGBaseTO> {
    public final MainActivity activity;

    public CityPreferenceCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(DGBaseTO response) {
        if (response != null && response.isSuccess() && response.getData() != null) {
            new Thread(new CityPreferenceSaveTask(response)).start();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
