package com.obmelin.httpserver;

import android.content.Context;

import app.http.handler.PackageDeleteHandler;
import app.http.handler.PackageInfoHandler;
import app.http.handler.ResourceHandler;

import com.obmelin.server.RequestWorker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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

/**
 * The local HTTP bridge for the app's web pages: listens on the loopback address only (port
 * PORT) and hands /packageInfo, /resource and /packageDelete to the app.http.handler classes.
 */
public class HttpServer extends Thread {

    public static final int PORT = 19880;

    private final Context context;
    private volatile boolean running;
    private ServerSocket serverSocket;

    public HttpServer(Context context) {
        super("HttpServer");
        this.context = context;
    }

    public boolean isRunning() {
        return running;
    }

    public void shutdown() {
        running = false;
        interrupt();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignore) {
        }
    }

    @Override
    public void run() {
        running = true;
        try {
            serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
            BasicHttpProcessor processor = new BasicHttpProcessor();
            processor.addInterceptor(new ResponseDate());
            processor.addInterceptor(new ResponseServer());
            processor.addInterceptor(new ResponseContent());
            processor.addInterceptor(new ResponseConnControl());
            HttpService http = new HttpService(processor, new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());
            HttpParams params = new BasicHttpParams();
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
                    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "WebServer/1.1");
            http.setParams(params);
            HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
            registry.register("/packageInfo*", new PackageInfoHandler(context));
            registry.register("/resource*", new ResourceHandler(context));
            registry.register("/packageDelete*", new PackageDeleteHandler(context));
            http.setHandlerResolver(registry);
            while (running && !Thread.interrupted()) {
                Socket socket = serverSocket.accept();
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                conn.bind(socket, params);
                Thread worker = new RequestWorker(http, conn);
                worker.setDaemon(true);
                worker.start();
            }
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        } finally {
            running = false;
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException ignore) {
            }
        }
    }
}
