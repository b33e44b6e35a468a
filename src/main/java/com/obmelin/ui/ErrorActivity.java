/*
 * Screen that lets the user keep or send the text stored in error.log in the app's log directory.
 * writeErrorLog replaces that file's contents with the given text, and readErrorLog reads it back.
 * Both buttons append the log text with FileUtil.appendDlLog and close the screen without a
 * transition animation. The report button also posts the text to the crash-log API through a
 * TypedRequest. In debug builds the report button is hidden.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.StringUtils;
import app.api2.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.callbacks.ErrorActivityCallback;
import app.ui.DebugFlags;
import app.ui.FileUtil;
import app.ui.NotificationHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;

public class ErrorActivity extends FragmentActivity {

    /**
     * Returns null when the file is missing or cannot be opened. Lines are appended without
     * separators, so line breaks are lost; e.g. "a\nb" comes back as "ab".
     */
    public static String readErrorLog() {
        File errorLogFile = new File(FileUtil.getLogDir(DiguaApp.instance), "error.log");
        if (errorLogFile.exists()) {
            FileInputStream in = null;
            BufferedReader reader = null;
            StringBuilder sb = new StringBuilder();
            try {
                in = new FileInputStream(errorLogFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            try {
                reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                String str = null;
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                }
            } catch (Exception e) {
                // whatever was read so far is still returned
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Writes only when the log directory already exists and never creates it. With append set to
     * false, each call replaces the previous contents. Every error, including non-IO Throwables,
     * is swallowed, so a caller cannot tell whether anything was written.
     */
    public static void writeErrorLog(String info) {
        OutputStream os = null;
        try {
            File dir = FileUtil.getLogDir(DiguaApp.instance);
            if (dir.exists()) {
                File errorLogFile = new File(dir, "error.log");
                os = new FileOutputStream(errorLogFile, false);
                os.write(info.getBytes("utf-8"));
                os.flush();
            }
        } catch (IOException e) {

        } catch (Throwable e) {

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignore) {

                }
            }
        }
    }

    public TypedRequest<DGRespTO> reportRequest;

    public TextView saveButton;

    public TextView reportButton;

    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All notifications are cleared as soon as this screen opens.
        NotificationHelper.getInstance().cancelAll();
        setContentView(R.layout.error_activity);

        saveButton = (TextView) findViewById(R.id.save_log);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = readErrorLog();
                // info is null when error.log is missing and is passed on as it is.
                FileUtil.appendDlLog(getApplicationContext(), info);
                ErrorActivity.this.finish();
                overridePendingTransition(0,0);
            }
        });

        reportButton = (TextView) findViewById(R.id.report_log);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = readErrorLog();
                FileUtil.appendDlLog(getApplicationContext(), info);
                // The report is started before finish(); its listener receives this activity.
                reportErrorLog(info);
                ErrorActivity.this.finish();
                overridePendingTransition(0,0);
            }
        });

        messageView = (TextView) findViewById(R.id.text);
        messageView.setText(R.string.error_retry);

        if (DebugFlags.DEBUG) {
            reportButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the map {"info": info} to the URL built from SYSTEM_CRASH_LOG and encryptedApiUri;
     * reload() starts the request.
     */
    private void reportErrorLog(String info) {
        HashMap data = new HashMap<>();
        data.put("info", info);
        reportRequest = new TypedRequest<DGRespTO>(getApplicationContext(), StringUtils.buildUrl(ApiUrls.SYSTEM_CRASH_LOG, ApiUrls.encryptedApiUri), data, DGRespTO.class);
        reportRequest.addListener(new ErrorActivityCallback(this));
        reportRequest.reload();
    }
}
