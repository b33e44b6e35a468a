/*
 * Shows queued messages one at a time over the current top activity as a custom toast whose parts
 * scale in, slide and fade, widen to fit the text and then collapse. It also sends mission-action
 * requests for the logged-in account and routes their replies to a rewards listener. The queue and
 * the isShowing flag are static and shared by every caller, and showNext takes a message only
 * while nothing is showing. The post methods move to the main thread before calling sendAction.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.detail.HideViewCallback;
import app.ui.detail.PanelStateListener;
import app.ui.detail.ResetToastCallback;
import app.ui.detail.TextSetCallback;
import app.ui.detail.ToastHolder;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.Map;

public class ToastManager {
    /**
     * Created by the first getInstance call, from the context passed at that point.
     */
    public static ToastManager instance;

    /**
     * Pending messages, polled from the head by showNext.
     */
    public static LinkedList<ToastMessage> queue = new LinkedList<>();

    /**
     * While this is true, showNext returns without touching the queue.
     */
    public static boolean isShowing = false;

    public Context appContext;
    /** The same application context under the name the reward requests read. */
    public Context context;

    public ToastManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        this.context = appContext;
    }

    public static ToastManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToastManager(context);
        }

        return instance;
    }

    public final void showNext() {

        // With no top activity there is nowhere to show the view, so every pending message is
        // dropped.
        if (ActivityHolder.topActivity == null) {
            queue.clear();
            return;
        }

        if (isShowing) {
            return;
        }

        ToastMessage message = queue.poll();

        if (message != null) {

            isShowing = true;

            ToastHolder holder = new ToastHolder(ActivityHolder.topActivity);

            String text = message.text;

            // width grows with the text length
            float width = text.length() * 11 + 75 + 10;

            holder.rootView.setMinimumWidth(DiguaApp.dpToPxWithContext(holder.context, width));

            try {
                // Any toast held by ToastHelper is cancelled first so two never overlap. A failure
                // while building the toast is only printed, and the animation still runs.
                Toast lastToast = ToastHelper.getInstance(holder.context).toast;
                if (lastToast != null) {
                    lastToast.cancel();
                }
                holder.toast = new Toast(DiguaApp.instance);
                // Centered, shifted down by a quarter of the screen height.
                holder.toast.setGravity(Gravity.CENTER, 0, DiguaApp.screenHeight / 4);
                holder.toast.setDuration(Toast.LENGTH_LONG);
                holder.toast.setView(holder.rootView);
                holder.toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //show it
            ObjectAnimator barAnimX = ObjectAnimator.ofFloat(holder.iconView, "scaleX", 0, 1f);
            ObjectAnimator barAnimY = ObjectAnimator.ofFloat(holder.iconView, "scaleY", 0, 1f);

            ObjectAnimator textAnimX = ObjectAnimator.ofFloat(holder.messageView, "scaleX", 0, 1f);
            ObjectAnimator textAnimY = ObjectAnimator.ofFloat(holder.messageView, "scaleY", 0, 1f);

            textAnimX.addListener(new PanelStateListener(holder));

            // Second stage, after textAnimX: thumb, arrow and background move from their current
            // offset to 60, 70 and 90 and fade out. Repeat count 1 plays each of these animations
            // twice.
            ObjectAnimator thumbTransYAnim = ObjectAnimator.ofFloat(holder.thumbView, "translationY", ViewHelper.getTranslationY(holder.thumbView), 60f);

            ObjectAnimator arrowTransYAnim = ObjectAnimator.ofFloat(holder.arrowView, "translationY", ViewHelper.getTranslationY(holder.arrowView), 70f);

            ObjectAnimator backTransYAnim = ObjectAnimator.ofFloat(holder.backgroundView, "translationY", ViewHelper.getTranslationY(holder.backgroundView), 90f);

            thumbTransYAnim.setRepeatCount(1);
            arrowTransYAnim.setRepeatCount(1);
            backTransYAnim.setRepeatCount(1);

            // fade out
            ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(holder.thumbView, "alpha", 1f, 0f);
            ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(holder.arrowView, "alpha", 1f, 0f);
            ObjectAnimator alphaAnim3 = ObjectAnimator.ofFloat(holder.backgroundView, "alpha", 1f, 0f);

            alphaAnim1.setRepeatCount(1);
            alphaAnim3.setRepeatCount(1);
            alphaAnim2.setRepeatCount(1);

            // Third stage widens the message view from 75 dp to the text width, and
            // TextSetCallback receives the text for it. The fourth stage narrows it back after a
            // 500 ms delay, and then the icon scales down to 0.
            int startWidth = DiguaApp.dpToPxWithContext(holder.context, 75);
            Keyframe evaluator = Keyframe.ofInt(0, startWidth);

            int endWidth = DiguaApp.dpToPxWithContext(holder.context, width);
            Keyframe evaluator2 = Keyframe.ofInt(1, endWidth);

            PropertyValuesHolder width1 = PropertyValuesHolder.ofKeyframe("width", evaluator, evaluator2);
            ObjectAnimator toExpadAnim = ObjectAnimator.ofPropertyValuesHolder(holder.messageView, width1);

            toExpadAnim.addListener(new TextSetCallback(holder, text));

            int startWidth2 = DiguaApp.dpToPxWithContext(holder.context, width);
            Keyframe evaluator3 = Keyframe.ofInt(0, startWidth2);

            int endWidth2 = DiguaApp.dpToPxWithContext(holder.context, 75);
            Keyframe evaluator4 = Keyframe.ofInt(1, endWidth2);

            PropertyValuesHolder width2 = PropertyValuesHolder.ofKeyframe("width", evaluator3, evaluator4);
            ObjectAnimator toCollapseAnim = ObjectAnimator.ofPropertyValuesHolder(holder.messageView, width2);

            toCollapseAnim.addListener(new HideViewCallback(holder));

            toCollapseAnim.setStartDelay(500L);

            ObjectAnimator barAnimX2 = ObjectAnimator.ofFloat(holder.iconView, "scaleX", 1f, 0);
            ObjectAnimator barAnimY2 = ObjectAnimator.ofFloat(holder.iconView, "scaleY", 1f, 0);

            AnimatorSet animatorSet = new AnimatorSet();
            // play(x).with(y) starts y alongside x, and play(x).after(y) starts x when y ends;
            // this wiring sets the stage order described above.
            AnimatorSet.Builder b = animatorSet.play(barAnimX);
            b.with(barAnimY);
            b.with(textAnimX);
            b.with(textAnimY);

            AnimatorSet.Builder b2 = animatorSet.play(thumbTransYAnim);
            b2.with(backTransYAnim);
            b2.with(arrowTransYAnim);
            b2.with(alphaAnim3);
            b2.with(alphaAnim2);
            b2.with(alphaAnim1);
            b2.after(textAnimX);

            animatorSet.play(toExpadAnim).after(thumbTransYAnim);
            animatorSet.play(toCollapseAnim).after(toExpadAnim);
            AnimatorSet.Builder b4 = animatorSet.play(barAnimX2);
            b4.with(barAnimY2);
            b4.after(toCollapseAnim);

            // Applies 500 ms to every child animator, so each stage lasts half a second, plus the
            // repeats and the collapse delay.
            animatorSet.setDuration(500L);

            animatorSet.addListener(new ResetToastCallback(holder));

            animatorSet.start();

            holder.listener = new CallbackBinder(this, holder);


        } else {
            isShowing = false;
        }
    }

    public void postAction(final String action) {
        DiguaApp.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // No channel and -1 ids, which sendAction leaves out of the request.
                sendAction(ToastManager.this, action, "", -1L, -1L);
            }
        });
    }

    public void postActionWithRes(final String action, final String shareChannel, final Long resId,final Long resType) {
        DiguaApp.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Ids reach the request only when both are above zero.
                sendAction(ToastManager.this, action, shareChannel, resId, resType);
            }
        });
    }

    public void postActionWithChannel(final String action, final String channel) {
        DiguaApp.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                sendAction(ToastManager.this, action, channel, -1L, -1L);
            }
        });
    }

    /**
     * Queue entry holding only the text; as an inner class it can only be created through a
     * ToastManager instance.
     */
    public class ToastMessage {
        public String text;

        public ToastMessage(String text) {
            this.text = text;
        }
    }


    public static void sendAction(ToastManager manager, String action, final String shareChannel, Long resId,Long resType) {
        // Nothing is sent unless an account is logged in. The parameters are the optional paging
        // defaults plus mid, actionType and token. shareChannel is added only when non-empty, and
        // resId and resType only when both are above zero.
        if (AccountManager.loggedIn) {
            Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
            params.put("mid", AccountManager.getMid());
            params.put("actionType", action);
            params.put("token", AccountManager.getToken());

            if (!TextUtils.isEmpty(shareChannel)) {
                params.put("shareChannel", shareChannel);
            }
            if (resType > 0 && resId > 0) {
                params.put("resId", String.valueOf(resId));
                params.put("resType", String.valueOf(resType));
            }

            // The type token tells the request how to parse the rewards reply, and
            // MissionRewardsRequest receives that reply along with the action.
            Type type = new RewardsTypeToken(manager).getType();

            String url = app.util.StringUtils.joinPath(app.api2.ApiUrls.TASK_GETTASK_FINISHED, app.api2.ApiUrls.encryptedApiUri);
            BaseRequest request = new TypedRequest<>(manager.appContext, url, params, type);
            request.addListener(new MissionRewardsRequest(manager, manager.appContext, action));
            request.reload();
        }
    }
}
