/*
 * Click handler that reads the ChannalGiftTO stored as the clicked view's tag and opens the gift
 * detail screen for that channel. The screen is titled with the channel name followed by the gift
 * label.
 */
package app.gift;

import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.ChannalGiftTO;

public class ChannelGiftClickListener2 implements View.OnClickListener {
    public final GiftIndexFragment fragment;

    public ChannelGiftClickListener2(final GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        final ChannalGiftTO channalGiftTO = (ChannalGiftTO) view.getTag();

        // A null channel name becomes empty, so the title is then just the gift label.
        String title = channalGiftTO.getChannel().getName() == null ? "" : channalGiftTO.getChannel().getName();
        title = StringUtils.newBuilder(title).append(fragment.mContext.getString(R.string.dg_gift)).toString();

        final Bundle bundle = new Bundle();
        bundle.putLong("id", channalGiftTO.getChannel().getId());
        bundle.putBoolean("hasTitle", true);

        UiHelper.startSimpleFragment(fragment.mContext, title, GiftDetailFragment.class.getName(), bundle);
    }
}
