/*
 * Runs a loopback-only TCP listener. Each start command that carries a PORT extra stops any
 * running listener thread and starts a new one on that port. Each accepted connection is passed to
 * its own SocketHandler thread. The service and its ProxyThread share serverSocket, and closing
 * that socket is how a listener is stopped: the blocked accept call throws and the thread exits.
 */
package com.obmelin.usbproxy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.report.SocketHandler;
import app.ui.DebugFlags;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 代理服务
 * 在指定端口监听socket连接，并交给处理程序
 */
public class ProxyService extends Service {
    public static final String TAG = ProxyService.class.getSimpleName();
    /**
     * Created by the running ProxyThread and closed by closeServerSocket, which resets it to null.
     */
    public ServerSocket serverSocket = null;
    public ProxyThread proxyThread;


    /**
     * Locks the service, the same monitor onStart holds while stopping the old thread, so the
     * reentrant call from there is fine. The field is reset to null even when close throws.
     */
    public final synchronized void closeServerSocket() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                serverSocket = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means callers can start this service but not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        closeServerSocket();
        super.onDestroy();
    }

    /**
     * 起socket服务器程序
     *
     * @param intent  Intent
     * @param startId Id
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no port, so the command is ignored.
        if (intent == null) {
            return;
        }
        final int port = intent
                .getIntExtra("PORT", -1);
        if (DebugFlags.IS_DEBUG) {
            Log.i(TAG, "receive start service command | port = " + port);
        }
        // -1 is the fallback for a missing PORT extra, so only an explicit port restarts the
        // listener.
        if (port != -1) {
            synchronized (this) {

                if (proxyThread != null) {
                    try {
                        // Clearing the flag alone would leave the old thread blocked in accept.
                        // Closing the socket makes accept throw, so that thread returns.
                        proxyThread.running = false;
                        closeServerSocket();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    proxyThread = null;
                }
            }
            // 起线程
            proxyThread = new ProxyThread(this.getApplicationContext(), port);
            proxyThread.start();
        }
    }

    /**
     * 代理线程
     * 在端口上监听socket连接
     */
    public class ProxyThread extends Thread {
        public int port = 0;
        public boolean running = true;

        public Context context;

        public ProxyThread(Context context, int port) {
            this.port = port;
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            try {
                serverSocket = new ServerSocket();
                // Must be set before bind so a restart can bind the same port while the old socket
                // lingers. The loopback address admits only local connections.
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    if (DebugFlags.IS_DEBUG) {
                        Log.i(TAG, "receive a socket connection");
                    }
                    // 起处理程序
                    new SocketHandler(context, socket).start();
                } catch (Exception e) {
                    // Any accept failure, including the one caused by closeServerSocket, ends the
                    // thread.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }


}
