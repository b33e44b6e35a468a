/*
 * Shows a confirmation screen for a scanned login code. onCreate sets the text and colour of the
 * confirm and cancel buttons and attaches listeners that are given this activity. When the intent
 * carries a non-empty "scan_result", it appends the current user token as access_token and sends a
 * GET to that URL. The reply is parsed with ScanResultType and passed to
 * ScanLoginResponseListener.
 */
package com.obmelin.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.account.AccountManager;
import app.account.ScanLoginCancelListener;
import app.account.ScanLoginConfirmListener;
import app.account.ScanLoginResponseListener;
import app.account.ScanResultType;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;

import com.android.volley.Request;
import com.obmelin.R;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ProgressButton;

import java.lang.reflect.Type;

public class ScanLoginActivity extends BaseActivity {
    public TextView statusText;
    public ProgressButton confirmButton;
    /**
     * Not assigned in this class.
     */
    public String scanResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        setTitle(R.string.title_activity_scan_login);
        statusText = (TextView) findViewById(R.id.view_text_status);
        confirmButton = (ProgressButton) findViewById(R.id.button_scan_login_confirm);
        confirmButton.setText(getString(R.string.login_confirm));
        confirmButton.setTextColor(getResources().getColor(R.color.white));
        confirmButton.setTextSize(16);
        confirmButton.setOnClickListener(new ScanLoginConfirmListener(this));
        ProgressButton cancelButton = (ProgressButton) findViewById(R.id.button_scan_login_confirm_cancel);
        cancelButton.setText(getString(R.string.cancel));
        cancelButton.setTextColor(getResources().getColor(R.color.black));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new ScanLoginCancelListener(this));
        String scanData = getIntent().getStringExtra("scan_result");
        // With a missing or empty scan_result no request is sent, and the screen shows only its
        // buttons.
        if (!TextUtils.isEmpty(scanData)) {
            Type type = new ScanResultType(this).getType();
            StringBuilder urlBuilder = new StringBuilder(scanData);
            String token = AccountManager.getUserToken();
            urlBuilder.append("&access_token=").append(token);
            BaseRequest request = new TypedRequest<>(
                    this, Request.Method.GET, urlBuilder.toString(), null, type);
            request.addListener(new ScanLoginResponseListener(this));
            request.reload();
        }
    }

}
