/*
 * Scroll callback contract: queries for reaching top or bottom, plus edge-reached, in-progress
 * percent and centre events.
 */
package com.obmelin.ui.widget.verticalslid;

public interface SlidScrollListener {

    boolean isScrollToTop();

    boolean isScrollToBottom();

    void onScrollTop();

    void onTopScrollIng(int percent);

    void onScrollBottom();

    void onBottomScrollIng(int percent);

    void onScrollCenter();
}
