package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;

/**
 * "More" of the weekly videos on the channel home: opens the full video list of the default
 * channel.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final ChannelHomeFragment fragment;

    public ActionClickListener2(ChannelHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        UiHelper.openChannelDetail(fragment.getActivity(), fragment.defaultChannel);
    }
}
