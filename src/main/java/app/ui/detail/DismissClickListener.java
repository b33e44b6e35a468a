/*
 * Click handler that dismisses the given ArticlePopup and holds no other state.
 */
package app.ui.detail;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final ArticlePopup popup;

    public DismissClickListener(ArticlePopup articlePopup) {
        this.popup = articlePopup;
    }

    public void onClick(View view) {
        popup.dismiss();
    }
}
