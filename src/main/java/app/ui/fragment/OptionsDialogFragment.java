/*
 * Shows a title-less options dialog with three actions: report, post to LBS and post normally.
 * Each action gets a click listener built with this fragment. Touching outside or pressing back
 * closes it. On start the window is sized to the screen's short side minus 80 dp, with
 * wrap-content height and a transparent background.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class OptionsDialogFragment extends DialogFragment {

    // log tag
    public static final String TAG = OptionsDialogFragment.class.getName();

    // listener.
    public OptionsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dialog options.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both outside touches and back presses dismiss the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);

        // view
        View view = inflater.inflate(R.layout.diguauser_opinion_fragment, container);
        // 投诉
        view.findViewById(R.id.options_report).setOnClickListener(new DismissClickListener3(this));
        // Post to LBS
        view.findViewById(R.id.options_post_lbs).setOnClickListener(new PublishDialogClickListener2(this));
        // Post to Normal
        view.findViewById(R.id.options_post_normal).setOnClickListener(new PublishDialogClickListener(this));
        return view;
    }

    @Override
    public void onStart() {
        if (getDialog() != null && getDialog().getWindow() != null) {

            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Width is the screen's short side minus 80 dp, so it stays the same in portrait and
            // landscape.
            layoutParams.width = DiguaApp.screenShortSide - DiguaApp.dpToPx(80.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(layoutParams);

            // setting dialog background.
            ColorDrawable dialogColor     = new ColorDrawable(Color.TRANSPARENT);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            Window        window          = getDialog().getWindow();
            window.setBackgroundDrawable(dialogColor);
        }
        // The window is configured before super.onStart() shows the dialog, so it appears at its
        // final size.
        super.onStart();
    }


    public interface OptionsListener {

    }
}
