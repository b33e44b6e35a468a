/*
 * Switches the account shown on an AuthLoginActivity when a listed account is tapped. The tapped
 * account leaves the list and the previously current one goes to its front. The header shows the
 * tapped account's avatar, name and mid. The adapter is then re-pointed at the list and refreshed,
 * and only at the end does the tapped account become current.
 */
package app.account;

import android.text.TextUtils;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.account.AuthLoginActivity;
import com.dorrevik.accountshare.UserTO;

public final class AccountSwitchClickListener
        implements View.OnClickListener {
    public final AuthLoginActivity.AccountViewHolder viewHolder;
    public final UserTO accounts;

    @Override
    public final void onClick(View view) {
        AuthLoginActivity.AccountViewHolder accountViewHolder = this.viewHolder;
        UserTO userTO = this.accounts;
        AuthLoginActivity authLoginActivity = accountViewHolder.outer;
        // remove matches with equals, so if the account is no longer in the list nothing is
        // changed.
        if (authLoginActivity.accounts.remove(userTO)) {
            UserTO current = authLoginActivity.currentAccount;
            if (current != null) {
                authLoginActivity.accounts.add(0, current);
            }
            UiHelper.loadImage(authLoginActivity.context,
                    authLoginActivity.avatarView,
                    userTO.getIcon(),
                    R.drawable.default_drawable);
            // Falls back to the user name when the nickname is null or empty.
            authLoginActivity.nicknameView.setText(TextUtils.isEmpty(userTO.getNickName()) ?
                    userTO.getUserName() :
                    userTO.getNickName());
            authLoginActivity.midView.setText(String.valueOf(userTO.getMid()));
            AuthLoginActivity.UserAccountAdapter userAccountAdapter = authLoginActivity.adapter;
            userAccountAdapter.accounts = authLoginActivity.accounts;
            userAccountAdapter.notifyDataSetChanged();
            // Assigned last because currentAccount must still hold the old account when it is put
            // back at the front of the list.
            authLoginActivity.currentAccount = userTO;
        }
    }

    public AccountSwitchClickListener(AuthLoginActivity.AccountViewHolder accountViewHolder,
            UserTO userTO) {
        this.viewHolder = accountViewHolder;
        this.accounts = userTO;
    }
}
