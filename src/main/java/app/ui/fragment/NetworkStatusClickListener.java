/*
 * When tapped in UserProfileFragment, opens the network status detection page in the app's web
 * page screen. The page title comes from the net_status_detection string resource.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.R;

public final class NetworkStatusClickListener implements View.OnClickListener {
    public final UserProfileFragment fragment;

    public NetworkStatusClickListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UserProfileFragment userProfileFragment = this.fragment;
        // The title is localized through getString. The URL is a fixed string.
        UiHelper.openWebPage(userProfileFragment.getActivity(), userProfileFragment.getString(R.string.net_status_detection), "https://status.example/networkstatus//ident/index.html");
    }
}
