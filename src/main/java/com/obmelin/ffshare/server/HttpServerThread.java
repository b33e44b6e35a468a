/*
 * Runs a blocking HTTP server on its own thread, listening on TCP port 60005 and routing
 * "/dlyx.apk" and "/" to ApkRequestHandler. The HttpService's response interceptors add the date,
 * server, content and connection headers. Each accepted socket is bound to a new server connection
 * and handed to a daemon RequestWorker, so the accept loop never waits on a request. stopServer,
 * called from another thread, clears the shared running flag and closes the published
 * listenSocket, which makes the blocked accept throw and ends run through its finally block.
 */
package com.obmelin.ffshare.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import com.obmelin.server.RequestWorker;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public final class HttpServerThread extends Thread {

	/**
	 * Set true only after the service is fully configured; the loop re-reads it after each
	 * accepted connection.
	 */
	private volatile boolean running = false;

	/**
	 * Published so stopServer can close the socket from another thread; volatile so that thread
	 * sees the assignment.
	 */
	private volatile ServerSocket listenSocket = null;

	@Override
	public final void run() {

		ServerSocket serverSocket = null;

		try {
			serverSocket = new ServerSocket(60005);
			listenSocket = serverSocket;

			BasicHttpProcessor b = new BasicHttpProcessor();
			
			b.addInterceptor(new ResponseDate());
			b.addInterceptor(new ResponseServer());
			b.addInterceptor(new ResponseContent());
			b.addInterceptor(new ResponseConnControl());
			
			HttpService http = new HttpService(b,
					new DefaultConnectionReuseStrategy(),
					new DefaultHttpResponseFactory());
			
			HttpParams params = new BasicHttpParams();
	        params
	            .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
	            .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
	            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
	            .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
	            .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "WebServer/1.1");
	        http.setParams(params);
	        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
	        registry.register("/dlyx.apk", new ApkRequestHandler());
	        registry.register("/", new ApkRequestHandler());
	        http.setHandlerResolver(registry);
	        running = true;
	        // An interrupt alone does not unblock accept, so stopping relies on stopServer closing
	        // the socket.
	        while (running && !Thread.interrupted()) {
	                // Set up HTTP connection
	                Socket socket = serverSocket.accept();
	                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
	                conn.bind(socket, params);

	                // Start worker thread
	                Thread t = new RequestWorker(http, conn);
	                // Daemon workers do not keep the JVM alive once the server thread ends.
	                t.setDaemon(true);
	                t.start();
	        }
		} catch (IOException e) {
			// Closing the socket in stopServer also lands here, as the accept call throws, so a
			// normal stop prints a trace too.
			running = false;
			e.printStackTrace();
		} finally {
			// Runs whether the loop ended by exception or by the flag; closing an already closed
			// ServerSocket has no effect.
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public final void stopServer() {
		this.running = false;
		ServerSocket s = listenSocket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

}
