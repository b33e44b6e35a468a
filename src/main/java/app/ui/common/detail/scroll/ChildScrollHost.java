package app.ui.common.detail.scroll;

/**
 * A host screen that asks its visible page whether that page's list is scrolled to the top.
 */
public interface ChildScrollHost {
    void setChildScrollStatusProvider(ChildScrollStatusProvider provider);
}
