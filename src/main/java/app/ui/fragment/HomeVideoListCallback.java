/*
 * Holds a HomeVideoListFragment and a VideoCategoryDialog as a category listener for that dialog.
 * It declares no methods of its own.
 */
package app.ui.fragment;

import app.ui.detail.VideoCategoryDialog;

import com.obmelin.fragment.HomeVideoListFragment;

public final class HomeVideoListCallback implements VideoCategoryDialog.CategoryListener {
    public final VideoCategoryDialog presenter;
    public final HomeVideoListFragment fragment;

    public HomeVideoListCallback(final HomeVideoListFragment fragment, final VideoCategoryDialog presenter) {
        super();
        this.fragment = fragment;
        this.presenter = presenter;
    }
}
