package com.obmelin.server;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

import java.io.IOException;

/** Serves the requests of one accepted connection until the client closes it. */
public class RequestWorker extends Thread {

    private final HttpService httpService;
    private final HttpServerConnection conn;

    public RequestWorker(HttpService httpService, HttpServerConnection conn) {
        this.httpService = httpService;
        this.conn = conn;
    }

    @Override
    public void run() {
        HttpContext context = new BasicHttpContext(null);
        try {
            while (!Thread.interrupted() && conn.isOpen()) {
                httpService.handleRequest(conn, context);
            }
        } catch (ConnectionClosedException e) {
            // the client closed the connection
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } finally {
            try {
                conn.shutdown();
            } catch (IOException ignore) {
            }
        }
    }
}
