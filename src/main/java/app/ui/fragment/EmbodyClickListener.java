/*
 * Shows a GameRequestDialog built from the search fragment's search key when the view is clicked.
 * The dialog is hosted by that fragment's child fragment manager under the tag "embody_dialog".
 */
package app.ui.fragment;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.ui.detail.GameRequestDialog;

public final class EmbodyClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    @Override
    public final void onClick(View v) {
        SearchFragment fragment = this.fragment;

        // The key is read when the click happens, so the dialog gets the latest search key rather
        // than the one present when the listener was built.
        String searchKey = fragment.searchKey;
        GameRequestDialog dialog = new GameRequestDialog(searchKey);
        FragmentManager manager = fragment.getChildFragmentManager();
        dialog.show(manager, "embody_dialog");
    }

    public EmbodyClickListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }
}
