/*
 * Copies the tapped view's tag, which must be a String, to the clipboard and confirms with a toast
 * shown through the dialog's activity.
 */
package app.ui.detail;

import android.view.View;

import java.util.Objects;

import app.ui.AppUtils;
import app.ui.ToastHelper;
import com.obmelin.R;

public final class CopyTagClickListener implements View.OnClickListener {
    public final GiftAccountDialog fragment;

    @Override
    public final void onClick(View view) {
        GiftAccountDialog fragment = this.fragment;
        Objects.requireNonNull(fragment);
        String tag = (String) view.getTag();
        AppUtils.copyToClipboard(tag);
        // A duration of 0 is Toast.LENGTH_SHORT.
        ToastHelper.getInstance(fragment.getActivity()).showToast(
                R.string.copied_to_clipboard,
                0
        );
    }

    public CopyTagClickListener(GiftAccountDialog fragment) {
        this.fragment = fragment;
    }
}
