/*
 * Click listener that opens the channel detail screen for the fragment's defaultChannel, using the
 * fragment's activity at click time.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;

public final class OpenClickListener implements View.OnClickListener {
public final ChannelHomeFragment fragment;

@Override
public final void onClick(View v) {
  UiHelper.openChannelDetail(fragment.getActivity(), fragment.defaultChannel);
}

public OpenClickListener(ChannelHomeFragment fragment) {

  this.fragment = fragment;
}
}
