/*
 * Plays queued reward notices one at a time, each as a centred long toast with a looping coin
 * animation. show queues a message when the score or coin is positive and calls showNext, which
 * does nothing while a notice is already showing. When the animation ends, the toast is cancelled,
 * isShowing is cleared and the next message is shown. The queue, toast, toastView and isShowing
 * are static and shared by every instance.
 */
package com.obmelin.account;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.GoldAnimator;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;

import java.util.LinkedList;

/**
 * 金币动画Toast
 */
public final class GoldToast {

    private static LinkedList<RewardMessage> queue = new LinkedList<RewardMessage>();

    private ImageView animImage;

    private int frameIds[] = new int[16];

    /**
     * Static, so each new instance replaces it, and showNext attaches the view built for the
     * message now being shown.
     */
    private static View toastView;

    private Context context;

    private static Toast toast;

    /**
     * Keeps a second toast from starting before the current animation ends.
     */
    static boolean isShowing;

    private GoldToast(Context context, RewardMessage message) {
        this.context = context;
        toastView = View.inflate(context, R.layout.gold, null);
        // 动画帧的图片资源ID是连续的
        for (int i = 0; i < frameIds.length; i++) {
            frameIds[i] = R.drawable.gold_frame_00 + i;
        }
        // The 16th slot gets gold_frame_00 + 14, the same id as the 15th slot.
        frameIds[frameIds.length - 1] = frameIds.length + R.drawable.gold_frame_00 - 2;
        animImage = (ImageView) toastView.findViewById(R.id.gold_anim);
        TextView descView = (TextView) toastView.findViewById(R.id.desc);
        TextView rewardView = (TextView) toastView.findViewById(R.id.reward);

        descView.setText(message.desc);
        rewardView.setText(Html.fromHtml(context.getString(R.string.gold_reward, message.score,
                message.coin)));
    }

    public static void cancelCurrent() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void show(final String desc, final int score, final int coin) {
        if (score > 0 || coin > 0) {
            RewardMessage message = new RewardMessage(desc, score, coin);
            queue.add(message);
            showNext();
        }
    }

    static void showNext() {
        // Without a current activity, every pending message is dropped rather than kept for later.
        if (ActivityHolder.getCurrentActivity() == null) {
            queue.clear();
            return;
        }
        if (isShowing) {
            return;
        }
        RewardMessage message = queue.poll();
        if (message == null) {
            isShowing = false;
            return;
        }
        isShowing = true;
        GoldToast goldToast = new GoldToast(ActivityHolder.getCurrentActivity(), message);
        ToastHelper.getInstance(goldToast.context).cancel();
        // The view is inflated from the current activity, but the toast itself is built on the
        // application context.
        toast = new Toast(DiguaApp.getAppContext());

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
        GoldAnimator gAnim = new GoldAnimator(goldToast.animImage, goldToast.frameIds);
        gAnim.setListener(new GoldAnimator.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                GoldToast.cancelCurrent();
                GoldToast.isShowing = false;
                GoldToast.showNext();
            }
        });
        // Looping is capped by setLoopCount(10); after that, onAnimationEnd moves the queue on.
        gAnim.setLoop(true);
        gAnim.setLoopCount(10);
        gAnim.start();
    }

    static final class RewardMessage {
        String desc;

        int score;

        int coin;

        RewardMessage(String desc, int score, int coin) {
            this.desc = desc;
            this.score = score;
            this.coin = coin;
        }
    }
}
