/*
 * Full-screen PopupWindow that shows an article card at the bottom centre, fills it from an
 * OriginalTO and animates it in and out. The constructor builds the views and wires one
 * caller-supplied listener to both the action and close buttons. bindData should run before
 * showing so the text views hold the article. Each show override plays the slide-up animation once
 * the window is shown, while dismiss plays a slide-down animation and closes the window only after
 * it ends.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalTO;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation;

public class ArticlePopup extends PopupWindow {

    public Context context;
    public View contentView;
    public TextView titleView, timeView, pvView, contentTextView, editorNameView, actionButton;
    public ImageView avatarView;
    public OriginalTO article;

    public ArticlePopup(Context context,View.OnClickListener clickListener) {
        super(context);
        this.context = context;

        FrameLayout mainView = new FrameLayout(context);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentView = View.inflate(context, R.layout.article_popup_content, null);
        // Card width is 90% of the shorter screen side, so it fits in both orientations; e.g.
        // 1080x1920 gives 972 px.
        int w = Math.min(this.context.getResources().getDisplayMetrics().widthPixels,
                this.context.getResources().getDisplayMetrics().heightPixels);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (w * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        contentView.setLayoutParams(params);

        titleView = (TextView) contentView.findViewById(R.id.title);
        timeView = (TextView) contentView.findViewById(R.id.artilce_pop_date);
        pvView = (TextView) contentView.findViewById(R.id.artilce_pop_pageviews);
        contentTextView = (TextView) contentView.findViewById(R.id.artilce_pop_content);
        avatarView = (ImageView) contentView.findViewById(R.id.artilce_pop_editeravatar);
        editorNameView = (TextView) contentView.findViewById(R.id.artilce_pop_editername);
        actionButton = (TextView) contentView.findViewById(R.id.btnDownload);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // ActivityHolder.activity must be non-null when the popup is built, because its window's
        // display is measured here.
        Activity activity = ActivityHolder.activity;
        BroadcastReceiver receiver = UiUtils.emptyReceiver;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        try {
            // Calls Display.getRealMetrics by reflection. If that fails, realMetrics keeps a
            // height of 0, the comparison below is false and the 30 dp margin is used.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, realMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the real screen is taller than the usable area when a navigation bar is shown
        int bottomMargin = realMetrics.heightPixels > activity.getResources().getDisplayMetrics().heightPixels ? 40 : 30;
        // The margin is in dp and converted for this context, e.g. 40 dp with a navigation bar
        // versus 30 dp without.
        lParams.setMargins(0, 0, 0, DiguaApp.dpToPxWithContext(this.context, bottomMargin));
        actionButton.setLayoutParams(lParams);
        // Both buttons report to the same caller listener, so any difference in handling is up to
        // that listener checking the clicked view.
        actionButton.setOnClickListener(clickListener);
        View closeBtn = contentView.findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(clickListener);

        // 添加控件
        mainView.setOnKeyListener(new SheetKeyListener(this));
        // The backdrop fills the whole window, so clicks outside the card land on it rather than
        // on the content.
        mainView.setOnClickListener(new DismissClickListener(this));
        mainView.addView(contentView);
        // 设置必需参数
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup window receives key events, which the backdrop's key listener
        // needs.
        setFocusable(true);
        // 添加布局到popwindow
        this.setContentView(mainView);
        // 设置动画
        this.setAnimationStyle(R.style.ActionSheetAnimStyle);
        this.setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.red_back)));
    }

    /**
     * Stores the article and fills every text view from it. The view count is hidden unless
     * getPv() is positive. Type id 004023, compared ignoring case, gets the join-action button
     * label and a 24-hour popularity text; every other type gets a use-now label and a read count.
     */
    public void bindData(OriginalTO article) {
        this.article = article;
        titleView.setText(article.getTitle());
        timeView.setText(article.getEditTime());
        if (article.getPv() > 0) {
            pvView.setVisibility(View.VISIBLE);
        } else {
            pvView.setVisibility(View.GONE);
        }
        contentTextView.setText(article.getContent());
        editorNameView.setText(article.getEditorName());
        int btnStringRes;
        if (article.getResTypeId().equalsIgnoreCase("004023")) {
            btnStringRes = R.string.btn_join_action;
            pvView.setText(context.getString(R.string.action_popularity_24_hour, article.getPv()));
        } else {
            btnStringRes = R.string.use_immediately;
            pvView.setText(context.getString(R.string.read_count, article.getPv()));
        }
        actionButton.setText(context.getString(btnStringRes));

        // The editor avatar is cropped to a circle, with R.drawable.avatar as the fallback image.
        UiHelper.loadCircleImage(context, avatarView, article.getEditorAvatar(), R.drawable.avatar,
                CircleCropTransformation.CircleCropHolder.instance);
    }

    /**
     * Animates only the card, not the backdrop; fillAfter keeps the card at the animation's final
     * position.
     */
    public void playShowAnimation() {
        Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.drawer_show_bottom_wto_top);
        showAnimation.setFillAfter(true);
        contentView.setAnimation(showAnimation);
        showAnimation.start();
    }

    @Override
    public void dismiss() {
        // Overrides dismiss so the card slides down first. The cast requires
        // drawer_dismiss_top_to_bottom to be an animation set, or a ClassCastException is thrown.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.drawer_dismiss_top_to_bottom);
        animationSet.setFillAfter(true);
        // Drops any running show animation so the exit animation starts from a clean state.
        contentView.clearAnimation();
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the real dismiss until the animation callback has returned, so
                // the window is not removed during the draw pass that reported the end.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // ArticlePopup.super reaches PopupWindow.dismiss and skips this override,
                        // which would otherwise start the exit animation again.
                        ArticlePopup.super.dismiss();

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        contentView.setAnimation(animationSet);
        animationSet.startNow();
    }

    /**
     * Each show override calls the platform show first, because the card must be in a shown window
     * before its animation is set.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        playShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        playShowAnimation();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        playShowAnimation();
    }

}
