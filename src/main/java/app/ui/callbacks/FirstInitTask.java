/*
 * Wraps FirstActivity.init in a Runnable so it can be handed to a handler or executor.
 */
package app.ui.callbacks;

import com.obmelin.ui.FirstActivity;

public final class FirstInitTask implements Runnable {
  @Override public final void run() {
    this.firstActivity.init();
  }

  public FirstInitTask(FirstActivity firstActivity) {
    this.firstActivity = firstActivity;
  }

  public final FirstActivity firstActivity;
}
