/*
 * Runnable that takes the list inside a base response, wraps it in a CityPreferenceTO, and stores
 * it through the app-wide PreferenceUtil instance.
 */
package app.ui.callbacks;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.CityPreferenceTO;
import com.obmelin.data.api.to.DGBaseTO;

import java.util.List;

import app.ui.PreferenceUtil;

public final class CityPreferenceSaveTask implements Runnable {
    public final DGBaseTO data;

    public CityPreferenceSaveTask(DGBaseTO r) {
        data = r;
    }

    @Override
    public final void run() {
        // The payload is cast to a raw List, so a payload that is not a list throws
        // ClassCastException when the task runs.
        PreferenceUtil.getInstance(DiguaApp.instance).putObject(
                new CityPreferenceTO(
                        (List) data.getData()
                )
        );
    }
}
