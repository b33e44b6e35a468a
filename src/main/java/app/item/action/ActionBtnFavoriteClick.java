/*
 * Click handler that wraps the button's download id in a one-element list and hands it to the
 * batch download helper.
 */
package app.item.action;

import android.view.View;

import com.obmelin.ui.widget.item.ActionProgressBtn;

import java.util.ArrayList;

import app.ui.AppUtils;

public class ActionBtnFavoriteClick implements View.OnClickListener {
    public final ActionProgressBtn btn;

    public ActionBtnFavoriteClick(ActionProgressBtn btn) {
        this.btn = btn;
    }

    @Override
    public void onClick(View view) {
        // The id is read from the button at click time, so a downloadId changed after construction
        // is the one used.
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(btn.downloadId);
        btn.getContext();
        AppUtils.batchDownload(ids);
    }
}
