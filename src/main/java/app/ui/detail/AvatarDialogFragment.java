/*
 * Dialog fragment showing the user's avatar, account info and a switch-account button. Its layout
 * is inflated once and cached in rootView. On later creations, the cached view is detached from
 * its old parent and rebound with the same listeners and text. The avatar button uses whatever
 * avatarClickListener was set before the view is created, and gets no handler if none was set.
 */
package app.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class AvatarDialogFragment extends androidx.fragment.app.DialogFragment {
    public View rootView;
    public View.OnClickListener avatarClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // A view that still has a parent cannot be added to a new container, so the cached view is
        // removed from its previous parent first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_avatar_dialog, container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        LinearLayout.LayoutParams avatarParam =
                (LinearLayout.LayoutParams) ((ImageView)
                        rootView.findViewById(R.id.iv_avatar)).getLayoutParams();
        // The width follows the device's short side minus 100dp, so the image fits the same way in
        // portrait and landscape.
        avatarParam.width = DiguaApp.screenShortSide - DiguaApp.dpToPx(100);
        rootView.findViewById(R.id.btn_avatar).setOnClickListener(avatarClickListener);
        rootView.findViewById(R.id.btn_switch_account).setOnClickListener(new LoginClickListener(this));
        TextView txtInfoView = (TextView) rootView.findViewById(R.id.txt_avatar_info);
        getActivity();
        txtInfoView.setText(getString(R.string.avatar_info_format, AccountManager.getUserMidString()));
        ImageView ivAvatar = (ImageView) rootView.findViewById(R.id.iv_user_avatar);
        // A locally saved avatar path, empty when none is stored, is passed alongside the
        // account's icon URL and the default image.
        String avatarPath = PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("KEY_UPDATE_AVATAR", "");
        UiHelper.loadImageWithTransform(getActivity(), ivAvatar, AccountManager.getUserIcon(), R.drawable.default_avatar_big, avatarPath);
        return rootView;
    }
}
