/*
 * Builds the left menu panel from R.layout.slidingmenu_left, caches its child views in fields, and
 * registers a listener on the DGScrollView inside it. The listener's two callbacks share
 * operationTipsView and currentArrowRes: onScrollableChanged shows or hides the arrow image, and
 * onBottomStateChanged swaps between the down and up frame animations. currentArrowRes records
 * which animation is installed, so repeated callbacks for the same state do not restart it.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;

/**
 * Left sliding menu panel that inflates its layout and switches an animated arrow hint as its
 * scroll view reaches or leaves the bottom.
 */
public class LeftMenu extends FrameLayout {

    /**
     * Both constructors need an AttributeSet; there is no Context-only form.
     */
    public LeftMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LeftMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root adds the layout's views as children of this FrameLayout, and
        // the findViewById lookups below rely on that.
        inflater.inflate(R.layout.slidingmenu_left, this);

        appManagerView = (ViewGroup) this.findViewById(R.id.app_manager);
        upgradeCountView = (TextView) this.findViewById(R.id.upgrade_count);
        apkManagerView = (TextView) this.findViewById(R.id.apk_manager);
        archiveManagerView = (TextView) this.findViewById(R.id.archive_manager);
        zeroShareView = (TextView) this.findViewById(R.id.zero_share);
        messageView = (ViewGroup) this.findViewById(R.id.message);
        messageCountView = (TextView) this.findViewById(R.id.message_count);
        backupView = (TextView) this.findViewById(R.id.backup);
        aboutView = (TextView) this.findViewById(R.id.about);
        settingView = (TextView) this.findViewById(R.id.setting);
        storageBoxView = (TextView) this.findViewById(R.id.storage_box);

        usernameView = (TextView) this.findViewById(R.id.username);
        headIconView = (ImageView) this.findViewById(R.id.head_icon);

        netCheckingView = (TextView) this.findViewById(R.id.netchecking);
        operationTipsView = (ImageView) this.findViewById(R.id.operation_tips);

        // The view with R.id.scrollview must be a DGScrollView. The cast fails for any other type,
        // and a missing view makes setListener throw.
        DGScrollView scrollView = (DGScrollView) findViewById(R.id.scrollview);
        scrollView.setListener(new DGScrollView.ScrollListener() {

            @Override
            public void onBottomStateChanged(boolean bottom) {
                // At the bottom the arrow points down; anywhere else it points up.
                if (bottom) {
                    // Skips the work while the arrow is hidden or already shows the down
                    // animation. Resource ids are never 0, so the first call made while the arrow
                    // is visible always installs an animation.
                    if (operationTipsView.getVisibility() == VISIBLE
                            && currentArrowRes != R.anim.left_menu_arrow_down_anim) {
                        operationTipsView.clearAnimation();
                        operationTipsView.setBackgroundResource(R.anim.left_menu_arrow_down_anim);
                        // The background set from the animation resource must be an
                        // AnimationDrawable for this cast to work, and a frame animation stays
                        // still until start is called.
                        AnimationDrawable anim = (AnimationDrawable) operationTipsView
                                .getBackground();
                        anim.start();
                        currentArrowRes = R.anim.left_menu_arrow_down_anim;
                    }
                } else {
                    if (operationTipsView.getVisibility() == VISIBLE
                            && currentArrowRes != R.anim.left_menu_arrow_up_anim) {
                        operationTipsView.clearAnimation();
                        operationTipsView.setBackgroundResource(R.anim.left_menu_arrow_up_anim);
                        AnimationDrawable anim = (AnimationDrawable) operationTipsView
                                .getBackground();
                        anim.start();
                        currentArrowRes = R.anim.left_menu_arrow_up_anim;
                    }
                }
            }

            @Override
            public void onScrollableChanged(boolean show) {
                // Becoming scrollable always starts from the up arrow, unless the up animation is
                // already installed.
                if (show) {
                    operationTipsView.setVisibility(View.VISIBLE);

                    if (operationTipsView.getVisibility() == VISIBLE
                            && currentArrowRes != R.anim.left_menu_arrow_up_anim) {
                        operationTipsView.clearAnimation();
                        operationTipsView.setBackgroundResource(R.anim.left_menu_arrow_up_anim);
                        AnimationDrawable anim = (AnimationDrawable) operationTipsView
                                .getBackground();
                        anim.start();
                        currentArrowRes = R.anim.left_menu_arrow_up_anim;
                    }
                } else {
                    // currentArrowRes is left unchanged, so while the arrow is hidden the
                    // visibility checks in onBottomStateChanged skip every change.
                    operationTipsView.setVisibility(View.GONE);
                }
            }
        });

    }

    private ViewGroup appManagerView;
    private TextView  upgradeCountView;
    private TextView  apkManagerView;
    private TextView  archiveManagerView;
    private ViewGroup messageView;
    private TextView  messageCountView;
    private TextView  backupView;
    private TextView  aboutView;
    private TextView  settingView;
    private TextView  zeroShareView;
    private TextView  storageBoxView;

    private TextView  usernameView;
    private ImageView headIconView;

    private TextView  netCheckingView;
    private ImageView operationTipsView;

    @SuppressWarnings("unused")
    private int       selectedState = 0;
    /**
     * Resource id of the arrow animation currently on operationTipsView; it stays 0 until the
     * first one is set.
     */
    private int       currentArrowRes;

}
