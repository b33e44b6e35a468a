/*
 * Click handler for a channel gift entry on the gift index. It reads the channel from the clicked
 * view's tag and opens the gift detail screen for that channel's id, titled with the channel name
 * followed by a string resource.
 */
package app.gift;

import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.ChannalGiftTO;

public class ChannelClickListener implements View.OnClickListener {
    public final GiftIndexFragment fragment;

    public ChannelClickListener(GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold a ChannalGiftTO, or the cast throws ClassCastException.
        ChannalGiftTO channalGiftTO = (ChannalGiftTO) v.getTag();
        // A null channel name becomes an empty string, so the title is then only the string
        // resource.
        String channelName = (channalGiftTO.getChannel().getName() == null ? "" : channalGiftTO.getChannel().getName());
        GiftIndexFragment giftIndexFragment = this.fragment;
        String title = channelName + giftIndexFragment.mContext.getString(R.string.z7);
        Bundle bundle = new Bundle();
        bundle.putLong("id", channalGiftTO.getChannel().getId());
        bundle.putBoolean("hasTitle", true);
        UiHelper.openFragment(this.fragment.mContext, title, GiftDetailFragment.class.getName(), bundle);
    }
}
