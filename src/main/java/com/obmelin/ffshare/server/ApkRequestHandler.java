package com.obmelin.ffshare.server;

import com.obmelin.DiguaApp;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves this app's own installed APK to a friend's browser on the hotspot (the invite
 * download): every path answers with the APK file.
 */
public final class ApkRequestHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        File apk = new File(DiguaApp.getInstance().getApplicationInfo().sourceDir);
        if (!apk.exists()) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        response.setStatusCode(HttpStatus.SC_OK);
        response.setHeader("Content-Disposition", "attachment; filename=\"dlyx.apk\"");
        response.setEntity(new FileEntity(apk, "application/vnd.android.package-archive"));
    }
}
