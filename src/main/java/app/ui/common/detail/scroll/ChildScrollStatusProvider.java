package app.ui.common.detail.scroll;

/**
 * A page inside a scrolling host that can tell whether its own list is at the very top.
 */
public interface ChildScrollStatusProvider {
    boolean isScrollToTop();
}
