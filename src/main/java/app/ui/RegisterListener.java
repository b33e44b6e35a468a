/*
 * Handles the response to a registration or subscription request for a listed item. A network
 * error or a missing response shows a network-failure toast. Otherwise the payload's result code
 * chooses the feedback: a tips toast, a finished notice, or a success dialog. On success the
 * item's button is marked registered and an event is posted. Results 1 and 4 first save the phone
 * number and, when asked, record the subscription.
 */
package app.ui;

import android.widget.Toast;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RegisterResultTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import app.data.request.ResponseCallback;
import app.download.model.DownloadState;
import app.event.IdName;
import app.geetest.UiHelper;
import de.greenrobot.event.EventBus;
import app.util.StringUtils;

public class RegisterListener implements ResponseCallback {
    /**
     * Button to mark as registered on success; it may be null, in which case only the event and
     * the dialog follow.
     */
    public final ListProgressBtn progressBtn;
    public final long itemId;
    /**
     * Only the value 1 is tested; it selects the first of each pair of success tips, and any other
     * value selects the second.
     */
    public final int type;
    /**
     * When true, a result of 1 or 4 also calls UiHelper.onSubscribed with the item id and the
     * extra id.
     */
    public final boolean subscribe;
    public final long extraId;
    /**
     * Saved to preferences under KEY_PHONE_SUBSCRIBE on a result of 1 or 4.
     */
    public final String phone;

    public RegisterListener(String phone, boolean subscribe, long itemId, long extraId, ListProgressBtn progressBtn, int type) {
        this.phone = phone;
        this.subscribe = subscribe;
        this.itemId = itemId;
        this.extraId = extraId;
        this.progressBtn = progressBtn;
        this.type = type;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error shows the same fixed network-failure message, and any exception from the
        // toast is swallowed.
        ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
        String text = DiguaApp.instance.getResources().getString(R.string.fail_to_network);
        try {
            toastHelper.showText(text, Toast.LENGTH_SHORT);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null response is treated like a network failure. A null payload with code 403 means the
     * session is gone, so the user is asked to log in, as the other 403 handlers do.
     */
    @Override
    public void onResponse(Object response) {
        DGBaseTO<RegisterResultTO> registerResultTOBaseTOs = (DGBaseTO) response;
        if (registerResultTOBaseTOs == null) {
            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
            String text = DiguaApp.instance.getResources().getString(R.string.fail_to_network);
            try {
                toastHelper.showText(text, Toast.LENGTH_SHORT);
            } catch (Exception ignored) {
            }
        } else if (registerResultTOBaseTOs.getData() != null) {
            // This runs before the switch, so for results 1 and 4 the phone is saved and the
            // subscription recorded before any button change or dialog.
            if (registerResultTOBaseTOs.getData().getResult() == 1 || registerResultTOBaseTOs.getData().getResult() == 4) {
                PreferenceUtil settings = PreferenceUtil.getInstance(DiguaApp.instance);
                StringUtils.putString(settings.prefs, "KEY_PHONE_SUBSCRIBE", this.phone);
                if (this.subscribe) {
                    UiHelper.onSubscribed(this.itemId, this.extraId);
                }
            }
            long refId = this.itemId;
            ListProgressBtn listProgressBtn = this.progressBtn;
            RegisterResultTO resultTO = registerResultTOBaseTOs.getData();
            int i = this.type;
            // Result 0 shows the server's tips text and 2 shows a fixed finished notice. Results 1
            // and 4 take the same success path but use different dialog tips. Any other code, such
            // as 3, does nothing.
            switch (resultTO.getResult()) {
                case 0: {
                    ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                    String tips = resultTO.getTips();
                    try {
                        toastHelper.showText(tips, Toast.LENGTH_SHORT);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                case 1:
                    if (listProgressBtn != null) {
                        listProgressBtn.setBtnStatus(DownloadState.HASREGISTER);
                    }
                    // Posted on the default EventBus with 1 and the item id as text; for example,
                    // item 42 gives the name "42".
                    EventBus.getDefault().post(new IdName(1, String.valueOf(refId)));
                    // With type 1 the dialog shows the order tip; any other type shows the
                    // download tip.
                    UiHelper.showResultDialog(R.string.success, i != 1 ? R.string.tips_bring_you_download : R.string.tips_bring_you_order);
                    return;
                case 2: {
                    ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                    String text = DiguaApp.instance.getResources().getString(R.string.reserve_tips_has_finish);
                    try {
                        toastHelper.showText(text, Toast.LENGTH_SHORT);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                case 4:
                    if (listProgressBtn != null) {
                        listProgressBtn.setBtnStatus(DownloadState.HASREGISTER);
                    }
                    EventBus.getDefault().post(new IdName(1, String.valueOf(refId)));
                    // With type 1 the first subscribe tip is used; any other type uses the second.
                    UiHelper.showResultDialog(R.string.success, i != 1 ? R.string.subscribe_success_tip2 : R.string.subscribe_success_tip1);
                    return;
                default:
                    return;
            }
        } else if (registerResultTOBaseTOs.getCode() == 403) {
            UiUtils.showLoginPrompt(ActivityHolder.currentActivity, true);
        }
    }
}
