/*
 * Opens a special topic screen for an account action row. It passes the action's ref id, title,
 * extended topic type, icon, description and video to UiHelper's intent builder and starts that
 * intent. Fast repeat taps are ignored.
 */
package app.account;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.data.api.to.AccountActionTO;

import java.util.Objects;

public final class SpecialTopicClickListener implements View.OnClickListener {
    public final AccountActionAdapter host;
    public final AccountActionTO action;

    @Override
    public final void onClick(View view) {
        AccountActionAdapter host = this.host;
        AccountActionTO action = this.action;
        Objects.requireNonNull(host);
        if (!AppUtils.isFastRepeatClick()) {
            Context context = host.context;
            // The cast narrows the long refId to int, as the intent builder takes an int id.
            context.startActivity(UiHelper.getSpecialTopicIntent(context, (int) action.getRefId(), action.getTitle(), action.getExtendedInfo().getSpecialTopicType(), action.getObjectIcon(), action.getObjectDesc(), action.getRefVideo()));

        }
    }

    public SpecialTopicClickListener(AccountActionAdapter host, AccountActionTO action) {
        this.host = host;
        this.action = action;
    }
}
