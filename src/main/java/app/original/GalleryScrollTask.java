/*
 * Runnable that snaps the layout's view pager to currentPage without animating and keeps the page
 * indicator in step with it.
 */
package app.original;

import com.obmelin.original.OriginalTopLayout;

public class GalleryScrollTask implements Runnable {

  public final OriginalTopLayout layout;

  public GalleryScrollTask(OriginalTopLayout layout) {
    this.layout = layout;
  }

  @Override
  public void run() {
    layout.viewPager.setCurrentItem(layout.currentPage, false);
    layout.indicator.setCurrentItem(layout.currentPage);
  }
}
