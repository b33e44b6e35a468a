/*
 * Click handler that makes any click on its view run the message activity's back handling, as a
 * back button would.
 */
package app.account;

import android.view.View;

import com.obmelin.account.MsgActivity;

public final class BackClickListener implements View.OnClickListener {
  public final MsgActivity activity;

  @Override
  public final void onClick(View view) {
      activity.onBackPressed();
  }

  public BackClickListener(MsgActivity activity) {
    this.activity = activity;
  }
}
