/*
 * Click handler that puts the list button's single download id into a new list and starts a batch
 * download with it.
 */
package app.item.action;

import android.view.View;

import com.obmelin.ui.widget.item.ListProgressBtn;

import java.util.ArrayList;

import app.ui.AppUtils;

public final class ListBtnFavoriteClick implements View.OnClickListener {
    public final ListProgressBtn btn;

    public ListBtnFavoriteClick(ListProgressBtn btn) {
        this.btn = btn;
    }

    @Override
    public final void onClick(View view) {
        // A fresh list is built on each click, so no state carries over between clicks.
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(btn.downloadId);
        btn.getContext();
        AppUtils.batchDownload(ids);
    }
}
