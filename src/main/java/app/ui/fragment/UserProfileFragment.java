/*
 * Shows a user's profile: a signature, a column of info rows for birthday, gender, city and hobby,
 * and a certification line. All of it is filled once in onCreateView from the user field, so user
 * must be set before the view is created. With a null user, only the layout's own content is
 * shown.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.UiUtils;
import app.geetest.UiHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.dorrevik.accountshare.Member;
import com.dorrevik.accountshare.UserTO;

public class UserProfileFragment extends BaseStatusFragment {

    public TextView signatureView;
    public TextView certView;
    public LinearLayout infoContainer;

    /**
     * Adds one dark-gray text row to infoContainer with 16 dp of space above it. It works only
     * after onCreateView has found infoContainer.
     */
    public final void addInfoRow(String text) {
        TextView textView = new TextView(getActivity());
        textView.setTextColor(getResources().getColor(R.color.dark_gray_3));
        textView.setText(text);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DiguaApp.dpToPx(16.0F);
        infoContainer.addView(textView, params);
    }

    /**
     * Read only in onCreateView; a null value skips every field below.
     */
    public UserTO user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_profile, container, false);
        signatureView = root.findViewById(R.id.signature);
        certView = root.findViewById(R.id.certification_text);
        certView.setOnClickListener(new NetworkStatusClickListener(this));

        infoContainer = root.findViewById(R.id.info_container);

        if (user != null) {
            String signature = user.getSignature();
            // A null or empty signature leaves the layout's own text in place.
            if (!TextUtils.isEmpty(signature)) {
                signatureView.setText(signature);
            }

            // Removes any children the layout placed in the container before the rows are added.
            infoContainer.removeAllViews();
            Member member = user.getMember();
            // Birth date is read from the user and the other fields from the member, but every row
            // needs a non-null member.
            if (member != null) {
                long birthday = user.getBirthDate();
                // A birth date of 0 or less is skipped; any other value is formatted as
                // yyyy-MM-dd.
                if (birthday > 0) {
                    String birthDayValue = UiHelper.formatDate(birthday, "yyyy-MM-dd");
                    addInfoRow(getResources().getString(R.string.user_center_member_info_birth_day, birthDayValue));
                }

                int gender = member.getGender();
                // Gender 1 is shown as male; every other value, including 0, is shown as female.
                String genderValue = gender == 1 ? getResources().getString(R.string.user_fragment_sex_male) :
                        getResources().getString(R.string.user_fragment_sex_female);
                addInfoRow(getResources().getString(R.string.user_center_member_info_gender, genderValue));

                String city = member.getCity();
                if (!TextUtils.isEmpty(city)) {
                    addInfoRow(getResources().getString(R.string.obmelin_444_user_profile_city, city));
                }

                String hobby = member.getHobby();
                if (!TextUtils.isEmpty(hobby)) {
                    addInfoRow(getResources().getString(R.string.hobby, hobby));
                }
            }

            // Only certified users get the yellow badge icon and their certification text; other
            // users keep the layout's default.
            if (user.isCert()) {
                UiUtils.applyCompoundDrawables(certView, 5, R.drawable.ic_v_yellow, 0);
                certView.setText(user.getCertificationInfo());
            }
        }

        return root;
    }
}
