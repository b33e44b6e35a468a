/*
 * Opens a simple fragment screen, titled with the gift-open string, that hosts
 * SpecialGiftListFragment with type 1 in its arguments.
 */
package app.gift;

import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;

import app.util.StringUtils;
import com.obmelin.R;

public class GiftOpenClickListener implements View.OnClickListener {

    public final GiftIndexFragment owner;

    public GiftOpenClickListener(GiftIndexFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = StringUtils.newBundle("type", 1);
        UiHelper.startSimpleFragment(owner.mContext, owner.mContext.getString(R.string.gift_open_title),
                SpecialGiftListFragment.class.getName(), bundle);
    }
}
