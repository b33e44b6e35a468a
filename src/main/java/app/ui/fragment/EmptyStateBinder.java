/*
 * Fills an InfoDialogFragment's views with the emulator title, info text and emulator image. It
 * hides the left button and turns the right button into a white-text button on a rounded
 * accent-colored background, with a DismissClickListener built around the dialog.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.ScaleImageView;
import app.ui.detail.InfoDialogFragment;

public final class EmptyStateBinder implements InfoDialogFragment.BindListener {
    public final EmulatorTabsFragment fragment;
    public final InfoDialogFragment callback;

    public EmptyStateBinder(EmulatorTabsFragment fragment, InfoDialogFragment callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void bindViews(TextView title, TextView content, ImageView imageView, TextView leftButton, TextView rightButton) {
        EmulatorTabsFragment owner = fragment;
        InfoDialogFragment dialog = callback;
        title.setText(owner.getString(R.string.emulator));

        content.setText(owner.getString(R.string.emulator_info));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(owner.getResources().getColor(R.color.colorAccent));
        drawable.setCornerRadius(DiguaApp.dpToPx(20.0F));
        rightButton.setBackground(drawable);
        rightButton.setText(R.string.str_because_i_know);
        rightButton.setOnClickListener(new DismissClickListener(dialog));
        rightButton.setTextColor(Color.WHITE);

        leftButton.setVisibility(View.GONE);


        Drawable emulatorDrawable = owner.getResources().getDrawable(R.drawable.emulator);
        emulatorDrawable.setBounds(0, 0, emulatorDrawable.getIntrinsicWidth(), emulatorDrawable.getIntrinsicHeight());
        // Casting both intrinsic sizes to float avoids integer division: a 300x150 drawable gives
        // 2.0, and 300x200 gives 1.5 rather than 1. A drawable with no intrinsic size reports -1
        // for both, giving 1.0. The image view must be a ScaleImageView, or the cast throws
        // ClassCastException.
        float aspectRatio = (float) emulatorDrawable.getIntrinsicWidth() / (float) emulatorDrawable.getIntrinsicHeight();
        ((ScaleImageView) imageView).setAspectRatio(aspectRatio);
        imageView.setImageDrawable(emulatorDrawable);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
