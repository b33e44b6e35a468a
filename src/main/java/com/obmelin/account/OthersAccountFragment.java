/*
 * Shows another user's profile with four entries: games, apps, likes and comments. Likes and
 * comments open at once, while games and apps first need the user's privacy status, which
 * loadPrivacyStatus reads from the host OthersAccountCenterActivity's user or fetches and caches
 * in privacyStatus. During a fetch it shows a loading dialog; UserInfoCallback then stores the
 * status and repeats the click on the same layout, which now passes the cached check. The fragment
 * expects "mid" and "nick_name" in its arguments.
 */
package com.obmelin.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obmelin.R;
import com.obmelin.account.center.OthersAccountCenterActivity;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.fragment.ResDetailBaseSlidFragment;
import app.account.LoadingDialog;
import com.obmelin.util.Navigator;
import com.dorrevik.accountshare.UserTO;

import java.util.Map;

public class OthersAccountFragment extends ResDetailBaseSlidFragment implements
        View.OnClickListener {

    /**
     * From the "mid" argument, 0 when absent.
     */
    private long memberId;
    private String nickName;

    LinearLayout gameLayout;

    LinearLayout appLayout;

    private LinearLayout likeLayout;

    private LinearLayout commentLayout;

    private View rootView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberId = getArguments().getLong("mid", 0);
        nickName = getArguments().getString("nick_name");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.account_center_others, null);
        gameLayout = (LinearLayout) rootView.findViewById(R.id.others_game);
        gameLayout.setOnClickListener(this);
        appLayout = (LinearLayout) rootView.findViewById(R.id.others_app);
        appLayout.setOnClickListener(this);
        likeLayout = (LinearLayout) rootView.findViewById(R.id.others_like);
        likeLayout.setOnClickListener(this);
        commentLayout = (LinearLayout) rootView
                .findViewById(R.id.others_comment);
        commentLayout.setOnClickListener(this);

        return rootView;
    }

    /**
     * True only when the root view sits at the top of its parent.
     */
    public boolean isScrollToTop() {
        return rootView.getTop() == 0;
    }

    /**
     * -1 means not yet known; UserInfoCallback sets 1 for a protected user and 0 otherwise, and
     * onClick treats only 0 as public.
     */
    int privacyStatus = -1;

    /**
     * Created on first fetch and reused; UserInfoCallback dismisses it.
     */
    LoadingDialog loadingDialog;

    /**
     * Returns the cached privacy status, or -1 while it is being fetched; the
     * callback repeats the click once the status is known.
     */
    private int loadPrivacyStatus(final int clickedId) {
        // A known value is returned without a request; a failed fetch resets it to -1, so the next
        // click tries again.
        if (privacyStatus != -1)
            return privacyStatus;

        // With any other host activity the status stays -1 and the game and app taps do nothing.
        if (getActivity() instanceof OthersAccountCenterActivity) {
            OthersAccountCenterActivity activity = (OthersAccountCenterActivity) getActivity();
            // Uses the host's loaded user when its mid is not 0.
            if (activity.user != null && activity.user.getMid() != 0) {
                privacyStatus = activity.user.getPublicStatus();
            } else {
                String albumUrl = ApiRequests.getAlbumSearchUrl();
                Map<String, String> params = ApiRequests.buildDeviceParams(getActivity(), false);
                String mid = AccountManager.getMidString();
                // Viewer credentials are sent only when signed in; userId names the profile being
                // viewed.
                if (!TextUtils.isEmpty(mid)) {
                    params.put("mid", String.valueOf(mid));
                    params.put("token", AccountManager.getToken());
                }
                params.put("userId", String.valueOf(memberId));

                ObjectLoader<UserTO> loader = new ObjectLoader<UserTO>(getActivity(), albumUrl, params, UserTO.class);
                loader.addCallback(new UserInfoCallback(this, clickedId));

                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }

                loadingDialog.show(getString(R.string.get_user_info_waiting));

                // The method still returns -1 right after starting the request, so the caller does
                // nothing now and the callback repeats the click.
                loader.loadData();
            }
        }
        return privacyStatus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.others_game: {
            if (loadPrivacyStatus(R.id.others_game) != -1) {
                // The last argument is true only for a status of 0.
                Navigator.openUserResources(mContext, true, memberId, privacyStatus == 0);
            }
            break;
        }
        case R.id.others_app: {
            if (loadPrivacyStatus(R.id.others_app) != -1) {
                Navigator.openUserResources(mContext, false, memberId, privacyStatus == 0);
            }
            break;
        }
        case R.id.others_like: {
            Navigator.openUserLikes(mContext, memberId);
            break;
        }
        case R.id.others_comment: {
            Navigator.openUserComments(mContext, memberId, nickName);
            break;
        }
        default: {
            break;
        }

        }
    }

    @Override
    public void onConnectChange() {

    }
}
