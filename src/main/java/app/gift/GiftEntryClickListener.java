/*
 * On click, opens ChannelGiftListFragment in a simple-fragment host under the gift entry title
 * through the holding fragment's context, passing no bundle.
 */
package app.gift;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.R;

public class GiftEntryClickListener implements View.OnClickListener {
    public final GiftIndexFragment holder;

    public GiftEntryClickListener(GiftIndexFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        UiHelper.startSimpleFragment(holder.mContext,
                holder.mContext.getString(R.string.gift_entry_title),
                ChannelGiftListFragment.class.getName(),
                null);
    }

}
