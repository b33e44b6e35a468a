package com.obmelin.ui.widget.verticalslid;

/**
 * Asked by a slid layout whether its content lets a vertical drag move the pages.
 */
public interface VerticalScrollListener {
    /** True when the content is scrolled to its end, so dragging up may move the pages. */
    boolean canDragUp();

    /** True when the content is scrolled to its top, so dragging down may move the pages. */
    boolean canDragDown();
}
