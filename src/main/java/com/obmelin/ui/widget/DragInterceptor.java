package com.obmelin.ui.widget;

/**
 * Asked by ScrollContainer whether a drag may move the container instead of its content.
 */
public interface DragInterceptor {
    boolean canDrag();
}
