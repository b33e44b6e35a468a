/*
 * On a click on a favorite-video item, opens an action sheet titled with the item's trimmed
 * description, or with its title when there is no description, and gives the sheet's cancel view a
 * FavoriteClickListener that holds the adapter, the dialog and the item.
 */
package app.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import app.ui.detail.ActionSheetDialog;

import com.obmelin.data.api.to.ExtendedInfo;
import com.obmelin.data.api.to.FavVideoTO;

public final class FavVideoClickListener2 implements View.OnClickListener {

    public final FavVideoFragment.FavVideoAdapter adapter;

    public final FavVideoTO fav;

    public FavVideoClickListener2(FavVideoFragment.FavVideoAdapter adapter, FavVideoTO favVideoTO) {
        this.adapter = adapter;
        this.fav = favVideoTO;
    }

    @Override
    public final void onClick(View view) {
        FavVideoFragment.FavVideoAdapter favVideoAdapter = this.adapter;
        FavVideoTO favVideoTO = this.fav;
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(favVideoAdapter.fragment.getActivity());
        ExtendedInfo extendedInfo = favVideoTO.getExtendedInfo();
        String obj = extendedInfo.getDescription();
        if (obj != null) {
            obj = obj.trim();
        }
        // Example: a description of only spaces trims to an empty string, which TextUtils.isEmpty
        // treats as empty, so the title is used; a null description falls back the same way.
        if (TextUtils.isEmpty(obj)) {
            obj = extendedInfo.getTitle();
        }
        actionSheetDialog.titleView.setText(obj);
        // Only the cancel view gets a listener; the handling for it is in FavoriteClickListener.
        FavoriteClickListener listener = new FavoriteClickListener(favVideoAdapter, actionSheetDialog, favVideoTO);
        actionSheetDialog.cancelView.setOnClickListener(listener);
        actionSheetDialog.show();
    }
}
