/*
 * Shows a floating activity badge whose icon, countdown text and entry animation depend on the
 * ActivitiesInfoTO given to setActivitiesData. That method hides the view for missing, expired or
 * disabled data; otherwise it loads the icon with Glide. Once the icon is ready it branches on
 * advType: NEW_YEAR_ADV sorts the time buckets and starts the countdown, LUCKY_MONEY_ADV plays a
 * one-time fly-in or a short settle animation, and GENERAL_ADV hides the countdown text. The
 * countdown reposts message 256 to the view's handler to tick, and attach and detach pause and
 * resume that chain.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import app.ui.DownloadHelper;
import app.ui.FloatMenuInterpolator;
import app.ui.PreferenceUtil;
import app.ui.detail.FloatMenuAnimListener;
import app.ui.detail.FloatMenuCloseListener;
import app.ui.detail.FloatMenuInfoClickListener;
import app.ui.detail.FloatMenuLongClickListener;
import app.ui.detail.FloatMenuShowListener;
import app.ui.detail.TimeBucketComparator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ActivitiesInfoTO;
import com.obmelin.data.api.to.ActivitiesTimeBucketTO;

import java.util.Collections;
import java.util.List;

public class FloatMenu extends RelativeLayout {

    /**
     * Set only by the (Context, AttributeSet) constructor, the one LayoutInflater uses for XML.
     * The other two constructors leave this and the view fields null. Those fields are read by
     * setActivitiesData and updateCountdown.
     */
    public Context context;

    public ActivitiesInfoTO activitiesInfo;
    /**
     * Same list object as activite.timeBuckets, sorted in place by TimeBucketComparator before the
     * first countdown update.
     */
    public List<ActivitiesTimeBucketTO> timeBuckets;
    /**
     * Milliseconds derived from activite.effectiveTime in minutes: for example 15 becomes 15 * 60
     * * 1000 = 900,000. updateCountdown treats it as how long a bucket stays active after its
     * start.
     */
    public long effectiveWindow;
    /**
     * Written by updateCountdown with the unit chosen for the last countdown text: one second,
     * minute, hour or day in milliseconds.
     */
    public int unitMillis;
    public String unitLabel;

    /**
     * Each message with what 256 runs one updateCountdown. That call normally posts the next 256
     * message, so the countdown is a self-rescheduling chain on this handler's thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 256) {
                updateCountdown(FloatMenu.this);
            }
        }
    };

    /**
     * True when a countdown tick was still queued at the last detach, so the next attach knows to
     * restart the chain.
     */
    private boolean countdownPaused;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts with an undelayed tick, so the text is recomputed from the current clock
        // instead of waiting out the delay that was dropped at detach.
        if (countdownPaused) {
            countdownPaused = false;
            handler.sendEmptyMessage(256);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before removeMessages; afterwards hasMessages would always be false and the
        // countdown would never resume on reattach.
        countdownPaused = handler.hasMessages(256);
        handler.removeMessages(256);
        super.onDetachedFromWindow();
    }

    /**
     * Unlike the two-argument constructor, this one neither inflates float_menu nor sets context
     * or the view fields.
     */
    public FloatMenu(Context context) {
        super(context);
    }

    public FloatMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatMenu(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as root puts the float_menu children directly inside this
        // RelativeLayout, so the returned view is this menu itself.
        View view = inflate(context, R.layout.float_menu, this);

        this.iconView = (ImageView) view.findViewById(R.id.iconView);
        bonusView = (ImageView) findViewById(R.id.bonusImg);
        this.closeButton = (ImageButton) view.findViewById(R.id.closeButton);
        this.countdownText = (TextView) view.findViewById(R.id.countdownText);
        // Each listener gets this menu, so it can reach the public fields such as activitiesInfo
        // and the child views.
        closeButton.setOnClickListener(new FloatMenuCloseListener(this, context));
        iconView.setOnLongClickListener(new FloatMenuLongClickListener(this));
        iconView.setOnClickListener(new FloatMenuInfoClickListener(this));
    }

    public ImageButton closeButton;
    public ImageView iconView;
    public ImageView bonusView;
    public TextView countdownText;

    public void setActivitiesData(final ActivitiesInfoTO data) {
        // The checks run left to right so that data and data.activite are known non-null before
        // endDate and icon are read. A rejected call returns before activitiesInfo is assigned, so
        // the previous value stays.
        if (!DownloadHelper.isActivitiesWindowEnabled() || data == null ||
            data.activite == null || data.activite.endDate < System.currentTimeMillis() ||
            TextUtils.isEmpty(data.activite.icon)) {
            setVisibility(GONE);
            return;
        }

        // Stored before the load starts because the Glide callbacks and updateCountdown read the
        // activity from this field, not from the parameter.
        activitiesInfo = data;

        // The icon is decoded as a square of this pixel size. The lucky-money animation reuses the
        // same dimension as its pivot height.
        int activitiesIconSize = context.getResources().getDimensionPixelOffset(R.dimen.activities_floatmenu_image_width);
        Glide.with(context).load(activitiesInfo.activite.icon).override(activitiesIconSize, activitiesIconSize)
             .into(new GlideDrawableImageViewTarget(iconView) {
                  @Override
                  public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                      // A failed load shows Glide's error drawable and hides the whole menu, so no
                      // branch below runs.
                      iconView.setImageDrawable(errorDrawable);
                      setVisibility(GONE);
                  }

                  @Override
                  public void onResourceReady(GlideDrawable glideDrawable,
                                final GlideAnimation<? super GlideDrawable> anim) {
                      // The superclass call puts the drawable into iconView. Only after that does
                      // the menu become visible, so it appears only once an icon has loaded.
                      super.onResourceReady(glideDrawable, anim);
                      setVisibility(VISIBLE);
                      if(TextUtils.equals("NEW_YEAR_ADV", activitiesInfo.activite.advType)) {
                          countdownText.setVisibility(VISIBLE);
                          timeBuckets = activitiesInfo.activite.timeBuckets;
                          // Depending on effectiveTime's type, the product may be computed in int
                          // before being widened to long.
                          effectiveWindow = activitiesInfo.activite.effectiveTime * 60 * 1000;
                          Collections.sort(timeBuckets, new TimeBucketComparator(FloatMenu.this));
                          // The first update runs synchronously here; later ones arrive through
                          // handler message 256.
                          updateCountdown(FloatMenu.this);
                      } else if (TextUtils.equals("LUCKY_MONEY_ADV", activitiesInfo.activite.advType)) {
                          countdownText.setVisibility(GONE);

                          // The coin image shows the current frame of the same drawable that was
                          // just loaded into iconView.
                          bonusView.setImageDrawable(glideDrawable.getCurrent());

                          if(PreferenceUtil.getInstance(DiguaApp.instance).preferences
                                  .getBoolean("KEY_MAIN_RED_PACKET_ANIM", true)) {
                              final float iconSize = context.getResources().getDimensionPixelOffset(R.dimen.activities_floatmenu_image_width);

                              // The menu starts one long screen side above its resting place and
                              // drops back to translation 0.
                              final float start_y = -DiguaApp.screenLongSide;
                              final float end_y = 0;

                              final float start_x = 0;
                              // The horizontal path swings out and back. For example, with a 120
                              // px icon and a 1080 px short side, mid_x = 60 - 540 = -480, so the
                              // menu reaches 480 px left at the midpoint.
                              final float mid_x = iconSize / 2.0f + -DiguaApp.screenShortSide / 2;
                              final float end_x = 0;

                              ObjectAnimator fly_x = ObjectAnimator
                                    .ofFloat(FloatMenu.this, "translationX", start_x, mid_x, end_x);
                              ObjectAnimator fly_y = ObjectAnimator
                                    .ofFloat(FloatMenu.this, "translationY", start_y, end_y);
                              // The scale peaks at 1.2 mid-flight and ends at 0.6, the same final
                              // scale the else branch sets.
                              ObjectAnimator scale_x = ObjectAnimator
                                    .ofFloat(FloatMenu.this, "scaleX", 0.6f, 1.2f, 0.6f);
                              ObjectAnimator scale_y = ObjectAnimator
                                    .ofFloat(FloatMenu.this, "scaleY", 0.6f, 1.2f, 0.6f);
                              ObjectAnimator rotate_red_packet = ObjectAnimator
                                    .ofFloat(iconView, "rotation", 25f, -25f);
                              // Not part of the animator set below; it is handed to
                              // FloatMenuAnimListener instead.
                              ObjectAnimator rotate_coin = ObjectAnimator
                                    .ofFloat(bonusView, "rotation", -25f, 0f);

                              // rotate both images around their bottom-left corner
                              ViewHelper.setPivotX(iconView, 0);
                              ViewHelper.setPivotY(iconView, iconSize);

                              ViewHelper.setPivotX(bonusView, 0);
                              ViewHelper.setPivotY(bonusView, iconSize);

                              AnimatorSet animSet = new AnimatorSet();
                              animSet
                                    .playTogether(fly_x, fly_y, scale_x, scale_y, rotate_red_packet);
                              // The set's duration of 1200 ms is applied to all five animators
                              // together, along with the custom interpolator.
                              animSet.setInterpolator(new FloatMenuInterpolator());
                              animSet.setDuration(1200L);
                              animSet.addListener(new FloatMenuAnimListener(FloatMenu.this, rotate_coin));
                              animSet.start();

                              // Written as soon as the animation starts, with apply saving
                              // asynchronously, so the fly-in is not replayed on later loads.
                              PreferenceUtil.getInstance(DiguaApp.instance).preferences.edit()
                                    .putBoolean("KEY_MAIN_RED_PACKET_ANIM", false).apply();
                          } else {
                              // Both images are hidden and the menu is scaled to 0.6 with the icon
                              // turned to -25 degrees in 100 ms. This is the same end state as the
                              // fly-in.
                              iconView.setVisibility(INVISIBLE);
                              bonusView.setVisibility(INVISIBLE);
                              // With a single value, ObjectAnimator animates from the property's
                              // current value to 0.6.
                              ObjectAnimator scale_x = ObjectAnimator
                                    .ofFloat(FloatMenu.this, "scaleX", 0.6f);
                              ObjectAnimator scale_y = ObjectAnimator
                                    .ofFloat(FloatMenu.this, "scaleY", 0.6f);
                              ObjectAnimator rotate_red_packet = ObjectAnimator
                                    .ofFloat(iconView, "rotation", 0f, -25f);

                              float activitiesIconSizeLocal = context.getResources().getDimensionPixelOffset(
                                    R.dimen.activities_floatmenu_image_width);
                              ViewHelper.setPivotX(iconView, 0);
                              ViewHelper.setPivotY(iconView, activitiesIconSizeLocal);

                              AnimatorSet animSetLocal = new AnimatorSet();
                              animSetLocal
                                    .playTogether(scale_x, scale_y, rotate_red_packet);
                              animSetLocal.setDuration(100L);
                              animSetLocal.addListener(new FloatMenuShowListener(FloatMenu.this));
                              animSetLocal.start();
                          }
                      } else if(TextUtils.equals("GENERAL_ADV", activitiesInfo.activite.advType)) {
                          countdownText.setVisibility(GONE);
                      }
                  }
             });
    }

    /**
     * Static and driven by the menu passed in. It computes interval, the milliseconds to the next
     * event, picks a unit, writes the text and schedules the next tick. It needs activitiesInfo
     * and context set. Once endDate has passed, the menu is hidden and no further tick is posted,
     * which ends the chain.
     */
    public static void updateCountdown(FloatMenu floatMenu) {
        if(floatMenu.activitiesInfo.activite.endDate <= System.currentTimeMillis()) {
            floatMenu.setVisibility(GONE);
            return;
        }
        long interval = 0;
        if (null == floatMenu.timeBuckets || floatMenu.timeBuckets.isEmpty()) {
            // With no buckets the target is the activity start. After the start the interval goes
            // negative and is handled by the ≤ 1 s branch below.
            interval = floatMenu.activitiesInfo.activite.startDate - System.currentTimeMillis();
        } else if (System.currentTimeMillis() < floatMenu.activitiesInfo.activite.startDate +
                                         floatMenu.timeBuckets.get(0).time) {
            // Before the first bucket, whose time is taken as an offset from startDate, the
            // interval counts down to startDate plus that offset.
            interval = floatMenu.activitiesInfo.activite.startDate + floatMenu.timeBuckets.get(0).time
                    - System.currentTimeMillis();
        } else {
            for (int i = 0; i < floatMenu.timeBuckets.size(); i++) {
                long curBucketTime = floatMenu.timeBuckets.get(i).time;
                // Epoch milliseconds modulo one day gives the time of day in UTC. For example, 3
                // 600 000 means 01:00 UTC.
                long curTimeInThisDay = System.currentTimeMillis() % DateUtils.DAY_IN_MILLIS;
                // This bucket is still ahead today, so the interval counts down to it.
                if (curBucketTime > curTimeInThisDay) {
                    interval = curBucketTime - curTimeInThisDay;
                    break;
                } else if (curBucketTime < curTimeInThisDay &&
                        curTimeInThisDay <= curBucketTime + floatMenu.effectiveWindow) {
                    // The current time lies within effectiveWindow after this bucket. The interval
                    // is then negative (bucket minus now), which selects the ≤ 1 s text below.
                    interval = curBucketTime - curTimeInThisDay;
                    break;
                } else if(i == floatMenu.timeBuckets.size() - 1) {
                    // No bucket matched by the last one, so the target is the first bucket
                    // tomorrow. If that falls on or after endDate, the menu is hidden and ticking
                    // stops.
                    interval = DateUtils.DAY_IN_MILLIS + floatMenu.timeBuckets.get(0).time - curTimeInThisDay;
                    if (floatMenu.activitiesInfo.activite.endDate <=
                        System.currentTimeMillis() + interval) {
                        floatMenu.setVisibility(GONE);
                        return;
                    }
                }
            }
        }

        String unit = null;
        int num = 0;
        int nextMsgDelay = 0;
        // The ranges are (1 s, 1 min], (1 min, 1 h], (1 h, 1 day], over one day, and ≤ 1 s, which
        // covers every long. num is truncated: for example 119,999 ms gives 1 minute. nextMsgDelay
        // is raised only when num < 2 and otherwise stays 0, so the next tick is queued at once.
        // For example 90,000 ms gives "1" in minutes with a 1 s delay, and 3 h gives "3" in hours
        // with no delay.
        if (DateUtils.SECOND_IN_MILLIS < interval && interval <= DateUtils.MINUTE_IN_MILLIS) {
            floatMenu.unitMillis = (int) DateUtils.SECOND_IN_MILLIS;
            floatMenu.unitLabel = unit = floatMenu.context.getString(R.string.float_menu_unit_4);
            num = (int) (interval / floatMenu.unitMillis);
        } else if (DateUtils.MINUTE_IN_MILLIS < interval && interval <= DateUtils.HOUR_IN_MILLIS) {
            floatMenu.unitMillis = (int) DateUtils.MINUTE_IN_MILLIS;
            floatMenu.unitLabel = unit = floatMenu.context.getString(R.string.float_menu_unit_3);
            num = (int) (interval / floatMenu.unitMillis);
            if (num < 2) {
                nextMsgDelay = (int) DateUtils.SECOND_IN_MILLIS;
            }
        } else if (DateUtils.HOUR_IN_MILLIS < interval && interval <= DateUtils.DAY_IN_MILLIS) {
            floatMenu.unitMillis = (int) DateUtils.HOUR_IN_MILLIS;
            floatMenu.unitLabel = unit = floatMenu.context.getString(R.string.float_menu_unit_2);
            num = (int) (interval / floatMenu.unitMillis);
            if (num < 2) {
                nextMsgDelay = (int) DateUtils.MINUTE_IN_MILLIS;
            }
        } else if (DateUtils.DAY_IN_MILLIS < interval) {
            floatMenu.unitMillis = (int) DateUtils.DAY_IN_MILLIS;
            floatMenu.unitLabel = unit = floatMenu.context.getString(R.string.float_menu_unit);
            num = (int) (interval / floatMenu.unitMillis);
            if (num < 2) {
                nextMsgDelay = (int) DateUtils.HOUR_IN_MILLIS;
            }
        } else if (interval <= DateUtils.SECOND_IN_MILLIS) {
            // Zero, negative or up to one second: shows the alternate text and checks again one
            // minute later.
            floatMenu.countdownText.setText(floatMenu.context.getString(R.string.float_menu_countdown_text_text_2));
            floatMenu.handler.sendEmptyMessageDelayed(256,
                    (int) DateUtils.MINUTE_IN_MILLIS);
            return;
        }

        // The format string receives the count and the unit label chosen above.
        floatMenu.countdownText.setText(floatMenu.context.getString(R.string.float_menu_countdown_text_text, num, unit));
        floatMenu.handler.sendEmptyMessageDelayed(256, nextMsgDelay);
    }
}
