/*
 * Click handler that opens NewGameNoticeActivity from the host adapter's context and then logs a
 * view event.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.EventTracker;

import com.obmelin.ui.NewGameNoticeActivity;

public final class MoreGamesClickListener implements View.OnClickListener {
  public final HomeAdapter host;

  public MoreGamesClickListener(HomeAdapter host) {
    this.host = host;
  }

  @Override
  public final void onClick(View view) {
    Context context = host.context;
    Intent intent = new Intent(context, NewGameNoticeActivity.class);
    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an
    // activity from it otherwise.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    context.startActivity(intent);
    EventTracker.logEvent("view", "homepage_tabs_choice", "", "more_横版游戏列表");
  }
}
