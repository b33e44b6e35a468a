/*
 * Receives the video index response for ChannelHomeFragment and fills its three grids, or shows
 * the loading view's error state. Nothing happens once the fragment is detached, and only a
 * non-null payload with code 200 reaches the grid setup. A null response, null data, any other
 * code, and request errors all end in showState(0).
 */
package app.ui.fragment;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.HuyaChannel;
import com.obmelin.data.api.to.HuyaVideHomeTo;
import com.obmelin.data.api.to.HuyaVideoTo;

import app.data.request.ResponseCallback;
import app.ui.list.HuyaChannelAdapter;
import app.ui.list.HuyaVideoAdapter;

import java.util.Iterator;
import java.util.List;

public class ChannelHomeListener implements ResponseCallback {
    public final ChannelHomeFragment owner;

    public ChannelHomeListener(ChannelHomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        DGBaseTO to = (DGBaseTO) response;
        if (owner.isAdded()) {
            if ((to != null) && (to.getData() != null)) {
                if (to.getCode() == 200) {
                    owner.loadingView.hideDelayed(0);
                    HuyaVideHomeTo data = (HuyaVideHomeTo) to.getData();
                    List<HuyaChannel> glbChannels = data.getAllHyChannels();
                    List<HuyaVideoTo> dailyNewestVideos = data.getDailyNewestVideos();
                    List<HuyaVideoTo> weekNewestVideos = data.getWeekNewestVideos();

                    int maxChannels;
                    // Picks the first channel whose name equals the fixed literal as the
                    // fragment's selected channel; if none matches, selectedChannel keeps its
                    // earlier value.
                    Iterator itr = glbChannels.iterator();
                    while (itr.hasNext()) {
                        HuyaChannel channel = (HuyaChannel) itr.next();
                        if (channel.getHyChannelName().equals("每周新手游")) {
                            owner.selectedChannel = channel;
                            break;
                        }
                    }
                    // show at most seven channels followed by a "more" entry
                    if (glbChannels.size() <= 7) {
                        maxChannels = glbChannels.size();
                    } else {
                        maxChannels = 7;
                    }
                    // For example, 10 channels give maxChannels 7 and 8 cells with the more entry,
                    // which is two rows in the four-column grid; 3 channels give 4 cells.
                    List showChannels = glbChannels.subList(0, maxChannels);
                    HuyaChannel moreChannel = new HuyaChannel();
                    moreChannel.setResName(owner.getResources().getString(R.string.act_more_channel));
                    moreChannel.setShowCate(-100);
                    // Adding through the sublist view also inserts the more entry into glbChannels
                    // at index maxChannels, so the list handed to unusedChannels contains it too.
                    showChannels.add(maxChannels, moreChannel);

                    HuyaChannelAdapter channelAdapter = new HuyaChannelAdapter(showChannels);
                    channelAdapter.unusedChannels = glbChannels;
                    owner.channelRecycler.setAdapter(channelAdapter);
                    // Nested scrolling is turned off on each grid, so the grid does not scroll as
                    // a nested child of its container.
                    owner.channelRecycler.setNestedScrollingEnabled(false);

                    // The daily and weekly grids use the same adapter type but get different click
                    // listener classes.
                    HuyaVideoAdapter newestAdapter = new HuyaVideoAdapter(dailyNewestVideos, new VideoClickListener2(this));
                    owner.videoRecycler.setAdapter(newestAdapter);
                    owner.videoRecycler.setNestedScrollingEnabled(false);

                    HuyaVideoAdapter weekAdapter = new HuyaVideoAdapter(weekNewestVideos, new HuyaVideoClickListener(this));
                    owner.weekRecycler.setAdapter(weekAdapter);
                    owner.weekRecycler.setNestedScrollingEnabled(false);
                } else {
                    owner.loadingView.showState(0);
                }
            } else {
                owner.loadingView.showState(0);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loadingView.showState(0);
    }
}
