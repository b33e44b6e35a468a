/*
 * Key handler for an ArticlePopup: a back or menu key, on release while the popup shows, dismisses
 * it.
 */
package app.ui.detail;

import android.view.KeyEvent;
import android.view.View;

public class SheetKeyListener implements View.OnKeyListener {
    public final ArticlePopup popup;

    public SheetKeyListener(ArticlePopup articlePopup) {
        this.popup = articlePopup;
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && popup.isShowing() && keyEvent.getAction() == KeyEvent.ACTION_UP)
            popup.dismiss();
        // Every key is consumed, whatever its code or action.
        return true;
    }
}
