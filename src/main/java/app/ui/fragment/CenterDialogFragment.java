/*
 * Shows a cached layout as a dialog centered on screen, 300 dp wide, on a transparent background,
 * with a close button that dismisses it. onCreateView inflates the content only once and reuses it
 * on later calls, detaching it from any earlier parent first. onStart sizes and positions the
 * window once the dialog exists. onDismiss passes the event to an optional listener before the
 * base class handles it.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import androidx.fragment.app.DialogFragment;

public class CenterDialogFragment extends DialogFragment {
    public final static String TAG = CenterDialogFragment.class.getName();
    /**
     * Kept across view recreation, so later onCreateView calls return the same view instance with
     * its close listener already attached.
     */
    public View contentView;//布局
    /**
     * Optional callback run from onDismiss. Null means nothing extra happens.
     */
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, so the title and
        // touch-outside setup is skipped in that case.
        if(getDialog() != null){
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
        setCancelable(true);

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_center, container, false);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CenterDialogFragment.this.dismiss();
                }
            });
        }
        // A reused view can still be attached to the container from an earlier onCreateView.
        // Android rejects adding a view that already has a parent, so it is removed first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before super.onDismiss, so it is notified ahead of the base class's
        // own dismissal handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window changes are made in onStart, when the dialog has already been created. Gravity is
        // centered, the width is 300 dp converted to pixels, and the transparent background lets
        // the layout's own shape show.
        if(getDialog() != null && getDialog().getWindow() != null){
            Window window = getDialog().getWindow();
            if(window != null){
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                lp.width = DiguaApp.dpToPx(300f);
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }
        }

    }
}
