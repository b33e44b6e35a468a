/*
 * On click, opens GiftDetailFragment for the channel in the clicked view's ChannalGiftTO tag. The
 * title is the channel name plus a fixed suffix string.
 */
package app.gift;

import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.ChannalGiftTO;

import app.util.StringUtils;

public class ChannelGiftOpenListener implements View.OnClickListener {

    public final GiftIndexFragment holder;

    public ChannelGiftOpenListener(GiftIndexFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a ChannalGiftTO whose channel is not null.
        ChannalGiftTO tag = (ChannalGiftTO) v.getTag();
        // With no channel name, the title falls back to the suffix alone.
        String name=tag.getChannel().getName()==null?"":tag.getChannel().getName();
        String value = StringUtils.newBuilder(name).append(holder.mContext.getString(R.string.channel_gift_suffix)).toString();
        Bundle bundle=new Bundle();
        // The bundle passes the channel id and sets hasTitle to true.
        bundle.putLong("id",tag.getChannel().getId());
        bundle.putBoolean("hasTitle",true);
        UiHelper.startSimpleFragment(holder.mContext, value,GiftDetailFragment.class.getName(),bundle);
    }
}
