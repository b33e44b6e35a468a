/*
 * Shows a full-screen, focusable popup with pick, take and cancel choices for an avatar, fading in
 * whenever it is shown through either show method. Every click first starts a fade-out dismiss.
 * The pick and take buttons also launch AvatarPickerActivity with a "PickWay" extra of "PICK" or
 * "TAKE" and request code 10001 or 10002, so the hosting Activity must tell the two results apart
 * by those codes in onActivityResult. The overridden dismiss removes the window only once the
 * fade-out animation ends.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.obmelin.R;
import com.obmelin.account.AvatarPickerActivity;

public class AvatarPickerPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    public View rootView;
    public View pickButton;
    public View takeButton;

    public AvatarPickerPopup(Context context) {

        super(context);

        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are not applied; the popup's
        // size is set to MATCH_PARENT in both directions below instead.
        rootView = inflater.inflate(R.layout.popup_avatar_picker, null);
        pickButton = rootView.findViewById(R.id.pick);
        takeButton = rootView.findViewById(R.id.take);
        pickButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        // Taps on the root itself, outside any button, count as a cancel.
        rootView.setOnClickListener(this);
        View cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        setContentView(rootView);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes touches and the back key while it is open.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.PopupFadeAnimation);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                R.color.popup_background));
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs for every click, so the activity launches below happen while the fade-out
        // plays.
        dismiss();
        if (v == pickButton) {
            Intent intent = new Intent(context, AvatarPickerActivity.class);
            intent.putExtra("PickWay", "PICK");
            // startActivityForResult exists only on Activity; with any other context the click
            // just closes the popup.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 10001);
            }
        } else if (v == takeButton) {
            Intent intent = new Intent(context, AvatarPickerActivity.class);
            intent.putExtra("PickWay", "TAKE");
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 10002);
            }
        } else if (v == rootView || v.getId() == R.id.cancel) {
            dismiss();
        }
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        animateIn();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        animateIn();
    }

    /**
     * Clears any running animation, such as an unfinished fade-out, before starting the fade-in.
     * setFillAfter keeps the final frame visible, and setAnimation starts it when rootView is next
     * drawn.
     */
    public final void animateIn() {
        rootView.clearAnimation();
        Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.popup_fade_in);
        animationIn.setFillAfter(true);
        rootView.setAnimation(animationIn);
    }

    @Override
    public void dismiss() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.popup_fade_out);
        rootView.clearAnimation();
        fadeOutAnimation.setFillAfter(true);
        // The real PopupWindow.dismiss is reached only from here, so the window stays until this
        // fade-out finishes.
        fadeOutAnimation.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                AvatarPickerPopup.super.dismiss();
            }
        });
        rootView.setAnimation(fadeOutAnimation);
    }

    /**
     * Gives empty start and repeat callbacks, so an anonymous subclass only has to supply
     * onAnimationEnd.
     */
    public abstract class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }
}
