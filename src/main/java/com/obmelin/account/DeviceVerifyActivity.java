/*
 * Shows the number from the phone extra with its middle digits masked and connects a clear button
 * to the code input. Resend and submit clicks go to DeviceVerifyClickListener2 and
 * DeviceVerifyClickListener, which both receive this activity; onDestroy cancels countDownTimer if
 * one is set.
 */
package com.obmelin.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.ClearButtonWatcher;
import app.account.DeviceVerifyClickListener;
import app.account.LoginFlow;
import app.account.DeviceVerifyClickListener2;
import app.ui.DialogHelper;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ProgressButton;

/**
 * 设备验证
 */
public class DeviceVerifyActivity extends BaseActivity {

    public EditText codeInput;
    public TextView resendView;
    public ProgressButton submitButton;
    public Context context;
    public String phone;


    public LoginFlow codeRequest;

    public DialogHelper progressDialog;

    /**
     * Cancelled and cleared in onDestroy, before the superclass teardown, so no tick reaches a
     * destroyed activity.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_verify);
        setTitle(R.string.device_verify_title);

        context = this;

        phone = getIntent().getStringExtra("phone");
        TextView tv = (TextView) findViewById(R.id.phone);
        // For numbers longer than 5 characters, every digit with three digits before it and two
        // after is replaced by *, so 13812345678 shows as 138******78. Shorter or null values are
        // shown unchanged.
        tv.setText(getString(R.string.device_verify_phone_hint, phone != null && phone.length() > 5 ? phone.replaceAll("(?<=\\d{3})\\d(?=\\d{2})", "*") : phone));


        codeInput = (EditText) findViewById(R.id.code_input);
        ImageView clearInput = (ImageView) findViewById(R.id.clear_imageview);
        codeInput.addTextChangedListener(new ClearButtonWatcher(codeInput, clearInput));

        resendView = (TextView) findViewById(R.id.resend_view);
        resendView.setOnClickListener(new DeviceVerifyClickListener2(this));

        submitButton = (ProgressButton) findViewById(R.id.button_confirm);
        submitButton.setText(getString(R.string.device_verify_submit));
        submitButton.setTextColor(getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
        submitButton.setTextSize(16);
        submitButton.setOnClickListener(new DeviceVerifyClickListener(this));
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
