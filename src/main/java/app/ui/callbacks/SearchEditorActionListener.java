/*
 * Handles the search action from the soft keyboard or Enter from a hardware key. With empty input
 * it searches for the hint text; with typed text it saves the trimmed query. These actions return
 * true so the editor does no more with them.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obmelin.ui.SearchActivityNew;

import java.util.Objects;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivityNew activity;

    public SearchEditorActionListener(SearchActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        SearchActivityNew activity = this.activity;
        Objects.requireNonNull(activity);
        // actionId 0 is IME_NULL, meaning the action came from a key event, so the key code is
        // checked instead of the action id.
        if (actionId == 0 ? keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER : actionId == EditorInfo.IME_ACTION_SEARCH) {
            String obj = activity.searchInput.getText().toString();
            if (TextUtils.isEmpty(obj)) {
                obj = activity.searchInput.getHint().toString();
                if (!TextUtils.isEmpty(obj)) {
                    activity.searchFor(obj);
                }
            } else {
                // Whitespace-only input trims to empty and is neither saved nor searched.
                String key = obj.trim();
                if (!TextUtils.isEmpty(key)) {
                    activity.saveSearchKey(key);
                }
            }
            return true;
        }
        return false;
    }
}
