/*
 * Renders an activity button from a download state and an ActionTO. updateState stores the
 * resource on the base ListProgressBtn, then uses the state's ordinal to choose the text, colors,
 * progress drawing and enablement, and in some states a new click listener, before invalidating.
 * The two text helpers compare timestamps on the ActionTO to choose between server-supplied
 * strings and a string resource. setActionListener wraps the caller's listener in
 * ActivationClickListener, but the progress states later replace it with a subscribe or favorite
 * handler, so whichever setOnClickListener runs last wins.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.backup.task.DownloadStateTracker;
import app.download.model.DownloadState;
import app.item.action.ActionBtnFavoriteClick;
import app.item.action.ActionBtnSubscribeClick;

import com.obmelin.R;
import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.ResourceTO;

public class ActionProgressBtn extends ListProgressBtn {

    public ActionProgressBtn(Context context) {
        super(context);
    }

    public ActionProgressBtn(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ActionProgressBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Once the server time has reached the open-test time, shows the open-test content; equal
     * values count as reached, so server 100 and open-test 100 take the first branch. Before that
     * it shows the start content. A null or empty string in either branch falls back to the same
     * shared resource string.
     */
    private void setDownloadFinishText(ActionTO actionTO) {
        if (actionTO.getServerTime() >= actionTO.getOpenTestTime()) {
            setText(
                    TextUtils.isEmpty(actionTO.getOpenTestContent())
                            ? getResources().getString(R.string.news_html_builder_text_3)
                            : actionTO.getOpenTestContent());
        } else {
            setText(
                    TextUtils.isEmpty(actionTO.getStartContent())
                            ? getResources().getString(R.string.news_html_builder_text_3)
                            : actionTO.getStartContent());
        }
    }

    /**
     * Wraps l so an activation check can run before it. The ds and to given here are stored in the
     * wrapper's final fields, so later updateState calls do not change what the wrapper sees.
     */
    @Override
    public void setActionListener(OnClickListener l, DownloadState ds, ResourceTO to) {
        setOnClickListener(new ActivationClickListener(this, to, ds, l));
    }

    /**
     * ds must be non-null because its ordinal is read unconditionally. actionTO is dereferenced
     * only in the 0/13 and 12/15/19 branches, so other states tolerate a null one. A null
     * resourceTO returns before anything changes, leaving the previous look in place.
     */
    public void updateState(DownloadState ds, ResourceTO resourceTO, ActionTO actionTO) {
        if (resourceTO == null) {
            return;
        }

        // The id and resource are given to the base class before the switch, so it holds the
        // current resource while the branches below run.
        super.setDownloadId(resourceTO.getDownloadId());
        super.setResourceTO(resourceTO);

        // cases are DownloadState ordinals
        switch (ds.ordinal()) {
            // Branches depend on DownloadState's declaration order, so reordering or inserting
            // enum constants silently moves states between branches. A registered action gets
            // setRegisterText, which picks its own colors; otherwise the before-sign-up text is
            // shown on fixed literal colors.
            case 0:
            case 13:
                if (actionTO.isRegister()) {
                    setRegisterText(actionTO);
                } else {
                    setText(actionTO.getBeforeSignUp());
                    setBackgroundColor(0xFFF9802F);
                    setBackgroundPressedColor(0xFFDF3606);
                }
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setTextColor(Color.WHITE);
                break;
            // These states take their text from setDownloadFinishText, which compares the server
            // time with the open-test time.
            case 12:
            case 15:
            case 19:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setDownloadFinishText(actionTO);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                break;
            // Draws a filled portion using the tracker's progress for the stored resource. The
            // click listener is replaced with ActionBtnSubscribeClick, discarding any wrapper set
            // through setActionListener.
            case 4:
            case 6:
            case 14:
            case 18:
                // When the base class holds no resource, the ratio is not updated and whatever
                // ratio was last set stays.
                if (this.resourceTO != null) {
                    setProgressRation(DownloadStateTracker.getProgress(this.resourceTO));
                }
                setClickable(true);
                setEnabled(true);
                setDrawProgress(true);
                setText(R.string.action_progress_btn_text);
                setTextColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color));
                setProgressColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setProgressPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setOnClickListener(new ActionBtnSubscribeClick(this));
                break;
            // Same progress look as the branch above, but with a different label and
            // ActionBtnFavoriteClick as the listener.
            case 2:
            case 3:
            case 5:
            case 11:
                if (this.resourceTO != null) {
                    setProgressRation(DownloadStateTracker.getProgress(this.resourceTO));
                }
                setClickable(true);
                setEnabled(true);
                setDrawProgress(true);
                setText(R.string.ijk_video_player_confirm_text);
                setTextColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color));
                setProgressColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setProgressPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                setOnClickListener(new ActionBtnFavoriteClick(this));
                break;
            case 16:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.news_html_builder_text);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color_2));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_2));
                break;
            // Disabled and not clickable, like the default branch; clicks are ignored until a
            // later updateState enables the button again.
            case 20:
                setClickable(false);
                setEnabled(false);
                setDrawProgress(false);
                setText(R.string.action_progress_btn_text_2);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color));
                break;
            case 17:
                setClickable(true);
                setEnabled(true);
                setDrawProgress(false);
                setText(R.string.news_html_builder_text_2);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                break;
            // Any ordinal not listed (1, 7 to 10, or anything above 20) shows the state's own
            // label on a disabled button.
            default:
                setClickable(false);
                setEnabled(false);
                setDrawProgress(false);
                setText(ds.label);
                setTextColor(Color.WHITE);
                setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
                setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
                break;
        }
        // Requests one redraw after every property above has been set, so the progress fill and
        // colors repaint together.
        invalidate();
    }

    /**
     * When the down time is at or after the server time (down 60, server 60), shows the
     * after-sign-up text on literal colors. Once the server time passes it (down 50, server 60),
     * shows the down content on resource colors. An empty string falls back to one shared resource
     * string in both branches.
     */
    public void setRegisterText(ActionTO actionTO) {
        if (actionTO.getDownTime() >= actionTO.getServerTime()) {
            setText(
                    TextUtils.isEmpty(actionTO.getAfterSignUp())
                            ? getResources().getString(R.string.action_progress_btn)
                            : actionTO.getAfterSignUp());
            setBackgroundColor(0xFFFFBC90);
            setBackgroundPressedColor(0xFFDF3606);
        } else {
            setText(
                    TextUtils.isEmpty(actionTO.getDownContent())
                            ? getResources().getString(R.string.action_progress_btn)
                            : actionTO.getDownContent());
            setBackgroundColor(getResources().getColor(R.color.action_progress_btn_background_color_3));
            setBackgroundPressedColor(getResources().getColor(R.color.action_progress_btn_background_pressed_color_3));
        }
    }

}
