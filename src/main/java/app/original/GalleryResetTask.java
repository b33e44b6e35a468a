/*
 * Runnable that jumps the layout's view pager to its stored currentPage without animation and
 * moves the indicator to that same page.
 */
package app.original;

import com.obmelin.original.OriginalTopLayout;

public class GalleryResetTask implements Runnable {

  public final OriginalTopLayout layout;

  public GalleryResetTask(OriginalTopLayout layout) {
    this.layout = layout;
  }

  @Override
  public void run() {
    layout.viewPager.setCurrentItem(layout.currentPage, false);
    layout.indicator.setCurrentItem(layout.currentPage);
  }
}
