/*
 * Turns this device into a Wi-Fi hotspot that runs a download server, then walks the user through
 * inviting others to connect and download. onCreate looks up the views and starts a spinner. It
 * hides the SMS button when nothing can handle an smsto intent, then runs OpenWifiTask against the
 * hotspotManager taken from the application object. When that task returns, a delayed post on the
 * handler swaps the "opening" view for the fixed network name. Leaving the screen needs a
 * confirmation, after which a separate thread turns the hotspot off and stops the download server.
 */
package com.obmelin.ffshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ffshare.wifi.HotspotManager;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ConfirmDialog;
import com.dorrevik.libcore.BackgroundTask;

import java.util.List;

public class FreeFlowInviteDownloadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate, on the main thread, so the runnable that OpenWifiTask posts from
     * onPostExecute runs on that thread and can touch the views.
     */
    private Handler handler;
    View openingWifiView;
    private Button nextStepButton;
    TextView wifiNameText;
    TextView firstStepText;
    private Button sendSmsButton;

    private View step2Panel1;
    private View step2Panel2;
    private ImageView searchingRoundIcon;

    HotspotManager hotspotManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_flow_invite_download_page);
        setTitle(getString(R.string.ff_invite_title));

        handler = new Handler();

        openingWifiView = findViewById(R.id.opening_wifiap);
        nextStepButton = (Button) findViewById(R.id.next_step);
        wifiNameText = (TextView) findViewById(R.id.wifi_name);
        firstStepText = (TextView) findViewById(R.id.first_step);
        sendSmsButton = (Button) findViewById(R.id.send_sms);

        step2Panel1 = findViewById(R.id.step_2_m1);
        step2Panel2 = findViewById(R.id.step_2_m2);

        searchingRoundIcon = (ImageView) findViewById(R.id.searching_round);
        // The rotation starts right away and is not tied to the hotspot state or to the task
        // finishing.
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.ff_searching_round_rotate);
        searchingRoundIcon.startAnimation(rotation);

        nextStepButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);

        // 不支持短信功能的环境
        Uri smsToUri = Uri.parse("smsto:");
        // This intent is only a probe: it has the same action and smsto uri as the one the send
        // button fires, and queryIntentActivities lists what could handle it. An empty list hides
        // the button, so startActivity is never reached with no handler (which would throw
        // ActivityNotFoundException).
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", getString(R.string.invite_by_sms_online_download_conent));
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() <= 0) {
            sendSmsButton.setVisibility(View.GONE);
        }

        // The task, the exit thread and this activity all work through this one reference.
        hotspotManager = DiguaApp.getInstance().getHotspotManager();
        // Started last, after every view field is assigned, because onPostExecute writes to
        // openingWifiView, wifiNameText and firstStepText.
        OpenWifiTask wifiTask = new OpenWifiTask();
        wifiTask.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        // Next step shows both step-2 panels and hides its own button, so the reveal happens once;
        // nothing here shows the button again.
        switch (v.getId()) {
            case R.id.next_step:
                step2Panel1.setVisibility(View.VISIBLE);
                step2Panel2.setVisibility(View.VISIBLE);
                nextStepButton.setVisibility(View.GONE);
                break;
            case R.id.send_sms:
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // The body sent is a fixed address literal, not the resource text put in the probe
                // intent in onCreate; only the action and uri of the probe matter.
                mIntent.putExtra("sms_body", "http://192.168.43.1:60005");
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(getString(R.string.ff_invite_exit_ask));
        confirmDialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The hotspot is switched off and the download server stopped on their own thread
                // so finish() below is not held up; the radio change may still be running after
                // the activity is gone.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The radio calls only run when the AP is on, but the download server is
                        // stopped either way.
                        if (hotspotManager.isApEnabled()) {
                            hotspotManager.setWifiEnabled(false);
                            hotspotManager.setApEnabled(false, false);
                        }
                        hotspotManager.stopDownloadServer();
                    }
                }).start();
                finish();
            }
        });
        confirmDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Does the radio work in doInBackground and then, in onPostExecute, schedules the UI update
     * through the activity's handler.
     */
    final class OpenWifiTask extends BackgroundTask<Void, Object, Object> {

        @Override
        protected final Object doInBackground(Void[] params) {
            // An AP that is already on is reset and switched off first, so it is always brought up
            // again here. Station Wi-Fi is then turned off before the AP is enabled with the
            // second flag true, which differs from the (true, false) that the share screen uses.
            if (hotspotManager.isApEnabled()) {
                hotspotManager.resetAp();
                hotspotManager.setApEnabled(false, false);
            }
            hotspotManager.setWifiEnabled(false);
            hotspotManager.setApEnabled(true, true);
            hotspotManager.startDownloadServer();
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // After the background work returns, the ready state appears only after a further 2000
            // ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openingWifiView.setVisibility(View.GONE);
                    wifiNameText.setText("ffshare_download");
                    // The same literal network name shown above fills the placeholder of the hint
                    // string.
                    firstStepText.setText(String.format(getString(R.string.ff_invite_open_wifi_hint), "ffshare_download"));
                }
            }, 2000);
            super.onPostExecute(result);
        }
    }


}
