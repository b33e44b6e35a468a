/*
 * Handles the daily sign-in reply on the welfare screen. Every reply or error first dismisses the
 * progress dialog if one exists. A successful reply either shows the button as already signed,
 * shows the server's message for code -15, or completes a new sign-in by updating the button,
 * reloading status, opening SignDialogActivity and posting a Sentinel event. Any other reply shows
 * a sign-in error toast.
 */
package app.ui.callbacks;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import app.event.Sentinel;
import app.data.request.ResponseHandler;
import app.ui.ToastHelper;
import com.obmelin.R;
import app.account.AccountManager;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SignInMissionTO;
import com.obmelin.ui.WelfareActivity;
import com.obmelin.ui.widget.SignDialogActivity;

public class WelfareSignInResponseListener extends ResponseHandler<DGBaseTO<SignInMissionTO>> {

    /**
     * The welfare activity whose dialog, button and status this listener updates.
     */
    public final WelfareActivity activity;

    public WelfareSignInResponseListener(WelfareActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Error replies only hide the dialog here; this method adds no toast of its own after
        // super.onErrorResponse.
        if (null != activity.progressDialog) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(DGBaseTO<SignInMissionTO> resp) {
        super.onResponse(resp);
        if (null != activity.progressDialog) {
            activity.progressDialog.dismiss();
        }
        // A null reply or one that is not successful goes to the sign_error toast at the end.
        if (null != resp && resp.isSuccess()) {
            SignInMissionTO signInMission = resp.getData();
            // When todaySigned is "1", the button gets the signed text, color and background, and
            // its click goes to a WelfareShareClickListener built from this listener.
            if ("1".equals(signInMission.getSignInResult().getTodaySigned())) {
                activity.signInButton.setText(R.string.signed);
                activity.signInButton.setTextColor(activity.getResources().getColor(R.color.font_h7));
                activity.signInButton.setBackgroundResource(R.drawable.button_bg_d);
                activity.signInButton.setOnClickListener(new WelfareShareClickListener(this));
            } else {
                // Code -15 shows the message sent in the sign-in result instead of the success
                // text and leaves the button unchanged.
                if (resp.getData().getSignInResult().getCode() == -15) {
                    ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
                    String msg = resp.getData().getSignInResult().getMsg();
                    try {
                        toastHelper.showToastText(msg, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        // toast failures are ignored
                    }
                } else {
                    ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
                    String text = activity.getString(R.string.signInSuccess);
                    try {
                        toastHelper.showToastText(text, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        // toast failures are ignored
                    }
                    // Today's sign-in counted: after the success toast the button is shown as signed,
                    // the status is reloaded, the sign dialog is shown and a Sentinel event is posted.
                    activity.signInButton.setText(R.string.signed);
                    activity.signInButton.setTextColor(activity.getResources().getColor(R.color.font_h7));
                    activity.signInButton.setBackgroundResource(R.drawable.button_bg_d);
                    activity.signInButton.setOnClickListener(new WelfareShareAltClickListener(this));
                    activity.loadSignInStatus(false);
                    // SignDialogActivity receives the mission, the current user's nickname and the
                    // mid string as extras.
                    Intent signIntent = new Intent(activity, SignDialogActivity.class);
                    signIntent.putExtra("Mission", signInMission);
                    // AccountManager.currentUser must be set here, since its nickname is read
                    // without a check.
                    signIntent.putExtra("nickName", AccountManager.currentUser.getNickName());
                    signIntent.putExtra("mid", AccountManager.getUserMidString());
                    activity.startActivity(signIntent);
                    EventBus.getDefault().post(new Sentinel());
                }
            }
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
            String text = activity.getString(R.string.sign_error);
            try {
                toastHelper.showToastText(text, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // toast failures are ignored
            }
        }
    }
}
