package com.obmelin.util;

import android.view.View;

/**
 * Typed findViewById: the result is cast to the type the caller assigns it to.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static <T extends View> T findView(View root, int id) {
        return find(root, id);
    }
}
