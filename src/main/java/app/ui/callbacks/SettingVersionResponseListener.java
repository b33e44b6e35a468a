/*
 * Decides from a server reply whether the settings screen shows its version picker row. A result
 * of 1 shows the row and fills its label from the saved choice, and any other result hides it. A
 * missing reply or data, or a destroyed activity, leaves the row unchanged.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SettingVersionResultTO;
import com.obmelin.ui.SettingActivity;

import java.util.Arrays;

import app.data.request.ResponseHandler;
import app.ui.PreferenceUtil;

public class SettingVersionResponseListener extends ResponseHandler<DGBaseTO<SettingVersionResultTO>> {

    public final SettingActivity activity;

    public SettingVersionResponseListener(SettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGBaseTO<SettingVersionResultTO> response) {
        super.onResponse(response);

        if (response != null
                && response.getData() != null
                && !activity.hasDestroyed()) {

            SettingVersionResultTO result = response.getData();
            if (result.getResult() == 1) {
                activity.versionView.setVisibility(View.VISIBLE);

                // The choices list set here is the one the version picker later indexes into.
                activity.choices = Arrays.asList(activity.getResources().getStringArray(R.array.version_select));
                // When no choice has been saved, index 0 is shown.
                int selectVersion = PreferenceUtil.getInstance(activity).preferences.getInt("KEY_SETTING_VERSION", 0);
                activity.versionText.setText(activity.choices.get(selectVersion));
            } else {
                activity.versionView.setVisibility(View.GONE);
            }
        }
    }

}
