/*
 * Dialog fragment showing a name, price, icon, date and status. Its content view is inflated once
 * and reused across view recreations. After each creation, a caller-set BindListener fills the
 * five views.
 */
package app.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;

public class InfoDialogFragment extends androidx.fragment.app.DialogFragment {

    public View contentView;
    public BindListener listener;

    /**
     * The views arrive in the order name, price, icon, date, status.
     */
    public interface BindListener {
        void bindViews(TextView name, TextView price, ImageView icon, TextView date, TextView status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is used as an embedded view rather than a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_info, container, false);
        }
        // The cached view may still be attached to the old container, and adding a view that
        // already has a parent throws IllegalStateException.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener must be set before the view is created; without it, the views keep their
        // layout defaults.
        if (listener != null) {
            listener.bindViews((TextView) contentView.findViewById(R.id.name_text),
                    (TextView) contentView.findViewById(R.id.price_text),
                    (ImageView) contentView.findViewById(R.id.icon_icon),
                    (TextView) contentView.findViewById(R.id.date_text),
                    (TextView) contentView.findViewById(R.id.status_text));
        }
    }
}
