/*
 * Routes a tap on an account action row to a screen picked by the action's type code, using the
 * adapter's context. Types 3, 9 and 10 each open their own page through UiHelper. Any other type
 * falls back to opening by refType and refId.
 */
package app.account;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.AccountActionTO;

import java.util.Objects;

public final class AccountActionClickListener implements View.OnClickListener {
    public final AccountActionAdapter host;
    public final AccountActionTO action;

    @Override
    public final void onClick(View view) {
        AccountActionAdapter host = this.host;
        AccountActionTO action = this.action;
        // Throws NullPointerException right away if the listener was built without an adapter,
        // before host.context is read.
        Objects.requireNonNull(host);
        if (action.getType() == 3) {
            UiHelper.openResourceDetail(host.context, action.getRefId());
        } else if (action.getType() == 9) {
            // Types 9 and 10 read their targets from extendedInfo, so when it is null the tap does
            // nothing.
            if (action.getExtendedInfo() != null) {
                UiHelper.openActivityPage(host.context, action.getExtendedInfo().getActivityName(), action.getExtendedInfo().getActivityUrl());
            }
        } else if (action.getType() == 10) {
            if (action.getExtendedInfo() != null) {
                UiHelper.openGiftDetail(host.context, action.getExtendedInfo().getGiftId(), -1L);
            }
        } else {
            UiHelper.openByRefType(host.context, action.getRefType(), action.getRefId());
        }
    }

    public AccountActionClickListener(AccountActionAdapter host, AccountActionTO action) {
        this.host = host;
        this.action = action;
    }
}
