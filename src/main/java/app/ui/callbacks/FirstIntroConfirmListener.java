/*
 * Confirms the intro screen by saving the running version code under KEY_INTRODUCE_VERSION and
 * then entering the app.
 */
package app.ui.callbacks;

import android.view.View;

import app.ui.PreferenceUtil;
import com.obmelin.DiguaApp;
import com.obmelin.ui.FirstActivity;

public final class FirstIntroConfirmListener implements View.OnClickListener {
  @Override public final void onClick(View view) {
    FirstActivity instance = this.firstActivity;
    // Turned off first so a quick second tap cannot save the version and enter twice.
    view.setClickable(false);

    PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(instance);
    long latestVersion = DiguaApp.versionCode;
    // apply writes in the background, so enterApp runs without waiting for the disk.
    preferenceUtil.preferences.edit().putLong("KEY_INTRODUCE_VERSION", latestVersion).apply();
    instance.enterApp();
  }

  public FirstIntroConfirmListener(FirstActivity firstActivity) {
    this.firstActivity = firstActivity;
  }

  public final FirstActivity firstActivity;
}
