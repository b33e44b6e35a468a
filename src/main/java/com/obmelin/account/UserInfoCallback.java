/*
 * Receives the profile lookup that OthersAccountFragment starts when its privacy status is
 * unknown. On success it caches the status in the fragment and repeats the click named by
 * clickedId; on any failure it resets the status to -1 and shows a message. Both paths dismiss the
 * fragment's loading dialog.
 */
package com.obmelin.account;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.util.FileSizeFormatter;
import app.ui.ToastHelper;
import com.dorrevik.accountshare.UserTO;

final class UserInfoCallback implements DataCallback<UserTO> {

    final OthersAccountFragment fragment;
    final int clickedId;

    UserInfoCallback(OthersAccountFragment fragment, int clickedId) {
        this.fragment = fragment;
        this.clickedId = clickedId;
    }

    @Override
    public final void onSuccess(UserTO user) {
        // A detached fragment is left untouched, so getString and the toasts are never reached
        // without an activity.
        if (fragment.getActivity() == null) return;
        boolean failed = false;
        // A non-null message or a positive code counts as failure, even when the message is empty.
        if (user.getErrorMsg() != null || user.getErrorCode() > 0) {
            failed = true;
            // 403 goes to handleForbidden instead of a toast.
            if (user.getErrorCode() == 403) {
                FileSizeFormatter.handleForbidden(fragment.getActivity());
            } else {
                if (!TextUtils.isEmpty(user.getErrorMsg())) {
                    ToastHelper.getInstance(fragment.getActivity()).show(" " + user.getErrorMsg());
                } else {
                    ToastHelper.getInstance(fragment.getActivity()).show(fragment.getString(R.string.account_others_get_user_info_failed));
                }
            }
        }

        if (!failed) {
            // Example: a protected user gives 1, performClick re-enters onClick, loadPrivacyStatus
            // returns the cached 1, and the resources open as not public.
            fragment.privacyStatus = user.isProtected() ? 1 : 0;
            if (clickedId == R.id.others_app) {
                fragment.appLayout.performClick();
            } else if (clickedId == R.id.others_game) {
                fragment.gameLayout.performClick();
            }
        } else {
            fragment.privacyStatus = -1;
        }
        fragment.loadingDialog.dismiss();

    }

    @Override
    public final void onError(VolleyError error) {
        if (fragment.getActivity() == null) return;
        fragment.privacyStatus = -1;
        fragment.loadingDialog.dismiss();
        ToastHelper.getInstance(DiguaApp.getInstance().getApplicationContext()).show(fragment.getString(R.string.account_others_get_user_info_failed));
    }
}
