package com.obmelin.ffshare;

import android.view.View;

import com.obmelin.R;
import com.obmelin.ffshare.session.ShareSession;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

final class ReceiveFragment$2 implements Runnable {
    final ReceiveFragment this$0;
    final String          val$ssid;
    
    ReceiveFragment$2(ReceiveFragment fragment, String string) {
        super();
        this.this$0 = fragment;
        this.val$ssid = string;
    }
    
    @Override
    public final void run() {
        // A failed connect hides the connect layout and reports lost connection only while that
        // layout is visible. The code still goes on to wait for the hotspot IP.
        if (!this.this$0.dataManager.connectTo(this.val$ssid) && this.this$0.connectLayout.getVisibility() == View.VISIBLE) {
            this.this$0.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ReceiveFragment$2.this.this$0.connectLayout.setVisibility(View.GONE);
                }
            });
            this.this$0.showLostConnection();
        }
        // A null from waitForHotspotIp means no IP was obtained, so no socket is opened.
        if (this.this$0.waitForHotspotIp() != null) {
            try {
                // address of the device hosting the hotspot
                this.this$0.socket = new Socket("192.168.43.1", 50009);
                // Each new connection starts a new batch id taken from the current time.
                this.this$0.batchId = System.currentTimeMillis();
                this.this$0.outputStream = new ObjectOutputStream(new BufferedOutputStream(this.this$0.socket.getOutputStream()));
                // The input stream is cleared here rather than opened, so later code must create
                // it.
                this.this$0.inputStream = null;
                this.this$0.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ReceiveFragment$2.this.this$0.hintView.setText(String.format(ReceiveFragment$2.this.this$0.activity.getString(R.string.ff_receive_wait_for_send), ShareSession.getDisplayName(ReceiveFragment$2.this.val$ssid)));
                    }
                });
                this.this$0.requestMeta();
            } catch (IOException localIOException) {
                this.this$0.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ReceiveFragment$2.this.this$0.connectLayout.setVisibility(View.GONE);
                    }
                });
                this.this$0.showLostConnection();
            }
        } else if (this.this$0.connectLayout.getVisibility() == View.VISIBLE) {
            this.this$0.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ReceiveFragment$2.this.this$0.connectLayout.setVisibility(View.GONE);
                }
            });
            this.this$0.showLostConnection();
        }
    }
}
