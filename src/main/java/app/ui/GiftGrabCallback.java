/*
 * Verification callback for grabbing one gift. A passed check sends the grab request for the held
 * gift with the three verification strings. A cancel does nothing, and a failure shows its message
 * as a short toast.
 */
package app.ui;

import android.widget.Toast;
import com.obmelin.data.api.to.gift.GiftFavUtils;
import com.obmelin.data.api.to.gift.GiftTO;

import app.geetest.GeetestResult;
import app.geetest.UiHelper;

public class GiftGrabCallback implements UiHelper.GeetestCallback {
    public final GiftTO gift;

    public GiftGrabCallback(GiftTO gift) {
        this.gift = gift;
    }

    @Override
    public void onValidated(String challenge, String validate, String seccode) {
        // The challenge, validate and seccode values are copied into one result object, which the
        // grab request takes along with the gift.
        GeetestResult result = new GeetestResult();
        result.challenge = challenge;
        result.validate = validate;
        result.seccode = seccode;
        GiftFavUtils.requestGrabGift(ActivityHolder.appContext, gift, result);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {
        ToastHelper toastHelper = ToastHelper.getInstance(ActivityHolder.appContext);
        // Any exception thrown while showing the toast is swallowed, so a failed toast cannot
        // break the callback.
        try {
            toastHelper.showText(message, Toast.LENGTH_SHORT);
        } catch (Exception ignored) {
        }
    }
}
