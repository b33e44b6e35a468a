/*
 * Forwards a video tap to UiHelper.openHuyaVideo together with the owning fragment's selected
 * channel, reached through the stored ChannelHomeListener. Taps made while no channel is selected
 * are ignored.
 */
package app.ui.fragment;

import app.geetest.UiHelper;
import app.ui.list.HuyaVideoAdapter;

import com.obmelin.data.api.to.HuyaVideoTo;

public final class HuyaVideoClickListener implements HuyaVideoAdapter.OnVideoClickListener {
    public final ChannelHomeListener listener;

    public HuyaVideoClickListener(ChannelHomeListener channelHomeListener) {
        this.listener = channelHomeListener;
    }

    @Override
    public final void onVideoClick(HuyaVideoTo huyaVideoTo) {
        if (this.listener.owner.selectedChannel != null) {
            UiHelper.openHuyaVideo(this.listener.owner.getActivity(), this.listener.owner.selectedChannel, huyaVideoTo);
        }
    }
}
