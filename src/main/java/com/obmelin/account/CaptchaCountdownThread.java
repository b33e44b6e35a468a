/*
 * Runs a 60-second countdown on a button from a background thread, posting each text and
 * enabled-state change through the activity's UI thread, and restores the button once time runs
 * out or running is cleared.
 */
package com.obmelin.account;

import android.app.Activity;
import android.widget.TextView;

/**
 * @Description: counts down 60 seconds on the get-captcha button and keeps it
 *               disabled meanwhile, then enables it again. Setting running to
 *               false ends the countdown early.
 * 
 */
public final class CaptchaCountdownThread extends Thread {

    Activity activity;

    boolean running;

    long startTime;

    TextView button;

    public CaptchaCountdownThread(Activity a, TextView button) {
        super();

        this.activity = a;
        this.button = button;
        startTime = System.currentTimeMillis();
        running = true;
    }

    @Override
    public void run() {
        while (running) {
            // The remaining seconds come from wall-clock time since construction, so sleep drift
            // does not add up: after 12,500 ms, 12 whole seconds have passed and 48 is shown.
            final long remaining = 60 - (System.currentTimeMillis() - startTime) / 1000;

            if (remaining > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setText(String.format("%s秒后重试", remaining));
                        button.setEnabled(false);
                    }
                });
            } else {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setText("获取验证码");
                button.setEnabled(true);
            }
        });

    }

}
