/*
 * Opens a clicked HuyaVideoTo through UiHelper.openHuyaVideo, passing the activity and
 * defaultChannel of the owner held by the wrapped ChannelHomeListener.
 */
package app.ui.fragment;

import app.geetest.UiHelper;
import app.ui.list.HuyaVideoAdapter;

import com.obmelin.data.api.to.HuyaVideoTo;

public final class VideoClickListener2 implements HuyaVideoAdapter.OnVideoClickListener {
    public final ChannelHomeListener fragment;

    public VideoClickListener2(ChannelHomeListener channelHomeListener) {
        this.fragment = channelHomeListener;
    }

    @Override
    public final void onVideoClick(HuyaVideoTo to) {
        ChannelHomeListener listener = this.fragment;
        UiHelper.openHuyaVideo(
                listener.owner.getActivity(),
                listener.owner.defaultChannel,
                to);
    }
}
