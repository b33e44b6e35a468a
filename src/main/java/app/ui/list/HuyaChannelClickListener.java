/*
 * Handles taps on a channel cell of HuyaChannelAdapter. A channel whose resName equals the
 * huya_channel_more string opens HuyaGamesActivity with the adapter's whole channel list as an
 * extra. Any other channel is opened through UiHelper.openHuyaChannel.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obmelin.R;
import com.obmelin.data.api.to.HuyaChannel;
import com.obmelin.ui.HuyaGamesActivity;

import java.util.ArrayList;

import app.geetest.UiHelper;

public final class HuyaChannelClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        // 名称与指定字符串相同的频道打开游戏列表页,其余打开频道本身
        if (view.getResources().getString(R.string.huya_channel_more).equals(channel.getResName()))
        {
            Context context = view.getContext();
            // The adapter's list must be an ArrayList, because it is cast to one so it can be put
            // as a Serializable extra.
            ArrayList<HuyaChannel> channels = (ArrayList) adapter.channels;
            Intent intent = new Intent(context, HuyaGamesActivity.class);
            intent.putExtra("EXTRA_GAMES", channels);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity throws.
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else
        {
            UiHelper.openHuyaChannel(view.getContext(), channel);
        }
    }

    public HuyaChannelClickListener(HuyaChannelAdapter huyachanneladapter, HuyaChannel huyachannel)
    {
        super();
        this.adapter = huyachanneladapter;
        this.channel = huyachannel;
    }

    public final HuyaChannelAdapter adapter;
    public final HuyaChannel channel;
}
