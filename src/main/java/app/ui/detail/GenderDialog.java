package app.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.account.center.AccountSettingActivity;
import app.account.ui.AccountSettingCallback;

/**
 * Lets the user pick a gender, where 1 is male and 0 is female. The choice is committed only on
 * the confirm click.
 */
public class GenderDialog extends Dialog implements View.OnClickListener {

    public int gender;

    public interface OnGenderChangedListener {}

    public OnGenderChangedListener listener;

    public TextView maleText;
    public TextView femaleText;

    public ImageView maleIcon;
    public ImageView femaleIcon;

    public GenderDialog(Context context, int gender) {
        super(context, 2131887175);
        this.gender = gender;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The male row is handled in the outermost else, the female row in the inner else, and the
        // confirm button in the innermost branch.
        if (id != 2131297480) {
            if (id != 2131297492) {
                if (id == 2131298518) {
                    OnGenderChangedListener onGenderChangedListener= this.listener;
                    if (onGenderChangedListener != null) {
                        int gender = this.gender;
                        // The listener is assumed to be an AccountSettingCallback; any other
                        // implementation would throw here.
                        AccountSettingCallback callback = (AccountSettingCallback) onGenderChangedListener;
                        // The profile is updated and saved only when the choice differs from the
                        // user's current gender.
                        if (gender != callback.activity.user.getGender()) {
                            callback.activity.user.setGender(gender);
                            if (callback.activity.user.getGender() == 1) {
                                AccountSettingActivity activity = callback.activity;
                                activity.genderView.setText(activity.getString(2131821942));
                            } else {
                                AccountSettingActivity activity = callback.activity;
                                activity.genderView.setText(activity.getString(2131822959));
                            }
                            // The gender is sent as its numeric string, "1" or "0".
                            AccountSettingActivity.updateUserInfo(callback.activity, null, null, "" + gender);
                        }
                    }
                    // Confirm always closes the dialog, even with no listener or no change.
                    dismiss();
                }
            } else {
                this.maleText.setTextColor(getContext().getResources().getColor(2131100488));
                this.maleIcon.setVisibility(View.GONE);
                this.femaleText.setTextColor(getContext().getResources().getColor(2131100370));
                this.femaleIcon.setVisibility(View.VISIBLE);
                // Selecting a row only changes highlights and the pending value.
                this.gender = 0;
            }
        } else {
            this.maleText.setTextColor(getContext().getResources().getColor(2131100370));
            this.maleIcon.setVisibility(View.VISIBLE);
            this.femaleText.setTextColor(getContext().getResources().getColor(2131100488));
            this.femaleIcon.setVisibility(View.GONE);
            this.gender = 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493034);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog is 70% of the screen width, with a wrap-content height (-2).
        layoutParams.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7d);
        layoutParams.height = -2;
        getWindow().setAttributes(layoutParams);
        this.maleText = (TextView) findViewById(2131298538);
        this.femaleText = (TextView) findViewById(2131298614);
        this.maleIcon = (ImageView) findViewById(2131297327);
        this.femaleIcon = (ImageView) findViewById(2131297328);
        findViewById(2131298518).setOnClickListener(this);
        findViewById(2131297492).setOnClickListener(this);
        findViewById(2131297480).setOnClickListener(this);
        // Simulates a click so the initial highlight matches the gender passed in. Any non-zero
        // value counts as male.
        if (this.gender == 0) {
            findViewById(2131297492).performClick();
        } else {
            findViewById(2131297480).performClick();
        }
    }
}
