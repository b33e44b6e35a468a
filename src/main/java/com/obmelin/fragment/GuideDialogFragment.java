/*
 * Shows a one-image guide overlay as a title-less, transparent dialog anchored to the bottom-right
 * corner. The image is chosen by the key_guide_type argument, 1 or 2. Tapping the layout dismisses
 * the dialog, and on dismissal the preference flag matching the type is set to false.
 */
package com.obmelin.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import app.ui.PreferenceUtil;

public final class GuideDialogFragment extends DialogFragment implements
        View.OnClickListener {
    private ImageView guideImage;
    private FrameLayout guideLayout;
    private int guideType = -1;

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        View view = inflater.inflate(R.layout.main_guide, container);
        guideLayout = (FrameLayout) view.findViewById(R.id.guide_layout);
        guideImage = (ImageView) view.findViewById(R.id.guide_img);
        guideLayout.setOnClickListener(this);
        // Arguments must be set before showing. Any type other than 1 or 2 leaves the image view
        // as inflated.
        guideType = getArguments().getInt("key_guide_type", -1);
        if (guideType == 1) {
            guideImage.setImageResource(R.drawable.main_guide_bottom);
        } else if (guideType == 2) {
            guideImage.setImageResource(R.drawable.resdetail_guide_bottom);
        }
        return view;
    }

    @Override
    public final void onStart() {
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        // Width and height wrap the content; the gravity pins the dialog to the bottom-right corner.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    /**
     * On large screens the right margin is 0. Otherwise it is (screenWidth / 4 - 46) / 2 in
     * integer division, so a width of 1080 gives (270 - 46) / 2 = 112.
     */
    public final void updateGuideMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideImage
                .getLayoutParams();
        params.rightMargin = (DiguaApp.getInstance().isLargeScreen() ? 0
                : (DiguaApp.screenWidth / 4 - 46) / 2);
        guideImage.setLayoutParams(params);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Types other than 1 and 2 write no preference.
        if (guideType == 1) {
            PreferenceUtil.getInstance(DiguaApp.getInstance()).putBoolean(
                    "KEY_MAIN_GUIDE_ISFIRST", false);
        }
        if(guideType == 2){
            PreferenceUtil.getInstance(DiguaApp.getInstance()).putBoolean(
                    "KEY_DETAIL_GUIDE", false);
        }
        super.onDismiss(dialog);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.guide_layout:
            this.dismiss();
            break;
        default:
            break;
        }
    }
}
