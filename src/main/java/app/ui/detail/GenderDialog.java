/*
 * Lets the user pick a gender and saves it on confirm; gender holds 1 for male and 0 for female.
 * Tapping an item recolours the two rows, swaps the check icons and updates gender, and onCreate
 * replays a click on the current choice so the dialog opens showing it. Confirming through the
 * stamp_icon view writes the choice into the account settings screen behind the listener, relabels
 * it and sends updateUserInfo, but only when the value changed; the dialog closes either way.
 */
package app.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;
import app.account.ui.AccountSettingCallback;

public class GenderDialog extends Dialog implements View.OnClickListener {

    public int gender;

    /**
     * A listener must be an AccountSettingCallback, since onClick casts it to that class.
     */
    public interface OnGenderChangedListener {}

    /**
     * Optional; when it is null, confirming just closes the dialog.
     */
    public OnGenderChangedListener listener;

    public TextView maleText;
    public TextView femaleText;

    public ImageView maleIcon;
    public ImageView femaleIcon;

    public GenderDialog(Context context, int gender) {
        super(context, R.style.CustomAlertDialogStyle);
        this.gender = gender;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id != R.id.gender_male_item) {
            if (id != R.id.gender_female_item) {
                if (id == R.id.stamp_icon) {
                    OnGenderChangedListener onGenderChangedListener= this.listener;
                    if (onGenderChangedListener != null) {
                        int gender = this.gender;
                        AccountSettingCallback callback = (AccountSettingCallback) onGenderChangedListener;
                        // An unchanged gender sends no update.
                        if (gender != callback.activity.user.getGender()) {
                            callback.activity.user.setGender(gender);
                            // Any stored gender other than 1 shows the female label.
                            if (callback.activity.user.getGender() == 1) {
                                AccountSettingActivity activity = callback.activity;
                                activity.genderView.setText(activity.getString(R.string.gender_male));
                            } else {
                                AccountSettingActivity activity = callback.activity;
                                activity.genderView.setText(activity.getString(R.string.gender_female));
                            }
                            // The gender goes to updateUserInfo as a string, for example "1", with
                            // the other two arguments null.
                            AccountSettingActivity.updateUserInfo(callback.activity, null, null, "" + gender);
                        }
                    }
                    dismiss();
                }
            } else {
                this.maleText.setTextColor(getContext().getResources().getColor(R.color.system_message_adapter_context3));
                this.maleIcon.setVisibility(View.GONE);
                this.femaleText.setTextColor(getContext().getResources().getColor(R.color.tag_selected_text));
                this.femaleIcon.setVisibility(View.VISIBLE);
                this.gender = 0;
            }
        } else {
            this.maleText.setTextColor(getContext().getResources().getColor(R.color.tag_selected_text));
            this.maleIcon.setVisibility(View.VISIBLE);
            this.femaleText.setTextColor(getContext().getResources().getColor(R.color.system_message_adapter_context3));
            this.femaleIcon.setVisibility(View.GONE);
            this.gender = 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gender);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog is 70% of the screen width, with a wrap-content height.
        layoutParams.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7d);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        this.maleText = (TextView) findViewById(R.id.male_text);
        this.femaleText = (TextView) findViewById(R.id.female_text);
        this.maleIcon = (ImageView) findViewById(R.id.male_icon);
        this.femaleIcon = (ImageView) findViewById(R.id.female_icon);
        // The four views are found and the listeners are set before the replayed click below,
        // because onClick writes to those views.
        findViewById(R.id.stamp_icon).setOnClickListener(this);
        findViewById(R.id.gender_female_item).setOnClickListener(this);
        findViewById(R.id.gender_male_item).setOnClickListener(this);
        // Any initial value other than 0 selects male, so a starting gender of 2 becomes 1 once
        // the dialog is created.
        if (this.gender == 0) {
            findViewById(R.id.gender_female_item).performClick();
        } else {
            findViewById(R.id.gender_male_item).performClick();
        }
    }
}
