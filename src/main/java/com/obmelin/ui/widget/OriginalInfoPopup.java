/*
 * Shows a full-screen translucent popup whose bottom-centred card describes one OriginalTO. The
 * card shows the title, edit time, a view or play count, intro text, the editor's name and a
 * circular avatar, plus an action button. setOriginalInfo fills the card and keeps the object for
 * getOriginalInfo. The single click listener given to the constructor receives taps on both the
 * action button and the editor row. Showing slides the card in; dismiss slides it out and removes
 * the window only after the animation finishes.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.OriginalTO;

public final class OriginalInfoPopup extends PopupWindow {
    private Context context;
    private View contentView;

    private TextView titleView;
    private TextView editTimeView;
    private TextView playTimesView;
    private TextView introView;
    private DGImageView editorAvatar;
    private TextView editorView;
    private TextView actionButton;

    private OriginalTO originalInfo;

    public OriginalInfoPopup(Context context, View.OnClickListener ls) {
        super(context);
        this.context = context;

        FrameLayout layout = new FrameLayout(this.context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        contentView = View.inflate(this.context,
                R.layout.original_game_info_popup, null);
        // The card is 90% of the shorter screen side, so its width is the same in portrait and
        // landscape. For example, 1080×1920 gives (int)(1080 × 0.9) = 972 pixels.
        int w = (int) (Math.min(
                this.context.getResources().getDisplayMetrics().widthPixels,
                this.context.getResources().getDisplayMetrics().heightPixels) * 0.9);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        contentView.setLayoutParams(lp);

        titleView = (TextView) contentView.findViewById(R.id.title);
        editTimeView = (TextView) contentView.findViewById(R.id.edit_time);
        playTimesView = (TextView) contentView.findViewById(R.id.play_times);
        introView = (TextView) contentView.findViewById(R.id.games_intro);
        editorAvatar = (DGImageView) contentView
                .findViewById(R.id.editor_avatar);
        editorView = (TextView) contentView.findViewById(R.id.editor);

        actionButton = (TextView) contentView
                .findViewById(R.id.below_ctrl_button);
        // The action button and the editor row below share this listener.
        actionButton.setOnClickListener(ls);
        contentView.findViewById(R.id.editor_layout).setOnClickListener(ls);

        // Consumes every key event. Back and Menu dismiss the popup only on key-up, so each press
        // closes it once.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, final int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    if (OriginalInfoPopup.this.isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            OriginalInfoPopup.this.dismiss();
                        }
                    }
                }
                return true;
            }
        });
        // Taps on the translucent area around the card close the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OriginalInfoPopup.this.dismiss();
            }
        });
        layout.addView(contentView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Focusable, so the frame receives the key events handled above.
        setFocusable(true);
        setContentView(layout);
        setAnimationStyle(R.style.popup_style);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources()
                .getColor(R.color.translucence)));
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Every show path plays the slide-in animation after the window is shown.
        super.showAsDropDown(anchor, xoff, yoff);
        showEnterAnimation();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showEnterAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        showEnterAnimation();
    }

    /**
     * Replaces the immediate dismiss. push_bottom_out runs with fill-after so the card stays
     * off-screen at the end. Once the animation ends, the real dismiss is posted to a Handler. The
     * cast requires the animation resource to be a set.
     */
    @Override
    public void dismiss() {
        Animation a = AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_out);
        ((AnimationSet) a).setFillAfter(true);
        contentView.clearAnimation();
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        OriginalInfoPopup.super.dismiss();
                    }
                });
            }
        });
        contentView.setAnimation(a);
        a.startNow();
    }

    private void showEnterAnimation() {
        Animation a = AnimationUtils.loadAnimation(context,
                R.anim.push_bottom_in);
        // Fill-after keeps the card at the animation's final position.
        a.setFillAfter(true);
        contentView.setAnimation(a);
        a.start();
    }

    /**
     * Both the object and its getResTypeId value are dereferenced, so neither may be null. The
     * count line is visible only when getPv is positive. If the type id equals the literal,
     * ignoring case, the button reads play-immediately and the count uses the play-times string.
     * Otherwise the button reads view-details and the count uses the view-times string. The avatar
     * loads through the circle processor, with the default head drawable passed as well.
     */
    public void setOriginalInfo(OriginalTO originalInfo) {
        this.originalInfo = originalInfo;
        titleView.setText(originalInfo.getTitle());
        editTimeView.setText(originalInfo.getEditTime());
        if (originalInfo.getPv() > 0) {
            playTimesView.setVisibility(View.VISIBLE);
        } else {
            playTimesView.setVisibility(View.GONE);
        }
        introView.setText(originalInfo.getContent());
        editorView.setText(originalInfo.getEditorName());

        int textId;
        if (originalInfo.getResTypeId().equalsIgnoreCase("004023")) {
            textId = R.string.play_immediately;
            playTimesView.setText(context.getString(
                    R.string.original_play_times, originalInfo.getPv()));
        } else {
            textId = R.string.view_details;
            playTimesView.setText(context.getString(
                    R.string.original_view_times, originalInfo.getPv()));
        }
        actionButton.setText(context.getString(textId));

        ImageLoadUtils.loadImageWithCallback(context, editorAvatar,
                originalInfo.getEditorAvatar(),
                CircleAvatarProcessor.getInstance(context),
                R.drawable.video_ic_head_default);
    }

    public OriginalTO getOriginalInfo() {
        return originalInfo;
    }
}
