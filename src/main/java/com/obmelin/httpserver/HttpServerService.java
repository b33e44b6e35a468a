package com.obmelin.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a single HttpServer running. Nothing can bind to it, because onBind returns null.
 */
public class HttpServerService extends Service {

	private static final Object lock = new Object();
	private volatile HttpServer server;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		// The static lock makes concurrent start commands create at most one server.
		synchronized (lock) {
			// Replace the server when none exists or the current one is not running
			if (server== null || !server.isRunning()) {
				if (server != null) {
					server.shutdown();
				}
				server = new HttpServer(this.getApplicationContext());
				server.start();
				
			}
		}
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		// Starts the service again when it is destroyed
		startService(new Intent(getApplicationContext(),
                HttpServerService.class));
		super.onDestroy();
		server.shutdown();
	}

}
