/*
 * Validates a name and an ID card number for real-name verification. When loginEventFrom is 1 or 2
 * it hands them to listeners through a GameItem EventBus post; otherwise it submits them with the
 * user mid to CONFIG_REAL_NAME_SUBMIT, and IdCardResponseCallback handles the reply behind a
 * loading dialog. Intent extras decide the header text and whether a cancel menu appears. They
 * also decide how back and cancel report out: a GameItem event for loginEventFrom 1 or 2 or action
 * 2011, otherwise an activity result.
 */
package com.obmelin.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.account.IdCardResponseCallback;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.event.GameItem;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.device.DeviceUtils;

import de.greenrobot.event.EventBus;

import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.BaseActivity;

import java.util.HashMap;

/**
 * 实名认证
 */
public class IdCardActivity extends BaseActivity implements View.OnClickListener {
    public int operation;
    public int userStatus;
    /**
     * onCreate overwrites this with the loginMsg extra, so it is null when the extra is missing;
     * the TextUtils checks below accept null.
     */
    public String loginMsg = "";
    public int loginEventFrom;
    public int loginCode;
    public int action;
    public boolean hideTopHint;

    public EditText nameInput;
    public EditText idCardInput;

    public DialogHelper loadingDialog;

    public Context context;

    @Override
    public void onBackPressed() {
        // Back posts a GameItem whose first value is 0 and fourth value is 0, while the cancel
        // menu item posts -1 and 1, so listeners can tell the two apart. Other callers get
        // RESULT_CANCELED here but RESULT_OK from cancel.
        if (loginEventFrom == 1 || loginEventFrom == 2 || action == 2011) {
            EventBus.getDefault().post(new GameItem(0, "", "", 0, loginEventFrom));
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        operation = getIntent().getIntExtra("operation", 0);
        userStatus = getIntent().getIntExtra("userStatus", -1);
        loginEventFrom = getIntent().getIntExtra("loginEventFrom", 0);
        loginCode = getIntent().getIntExtra("loginCode", 0);
        loginMsg = getIntent().getStringExtra("loginMsg");
        action = getIntent().getIntExtra("action", 0);
        hideTopHint = getIntent().getBooleanExtra("hideTopHint", false);

        context = this;

        View warning = findViewById(R.id.statement);
        warning.setVisibility(View.VISIBLE);

        TextView titleView = (TextView) findViewById(R.id.login_msg_tv);
        nameInput = (EditText) findViewById(R.id.name_input);
        idCardInput = (EditText) findViewById(R.id.id_card_input);
        findViewById(R.id.authentication_submit).setOnClickListener(this);

        // The header shows loginMsg in the highlight color when any of these conditions holds. If
        // only userStatus or loginCode matched, the text set can be null or empty.
        if (userStatus == 0 || !TextUtils.isEmpty(loginMsg) || loginCode == 3049 || loginCode == 3050) {
            titleView.setText(loginMsg);
            titleView.setTextColor(getResources().getColor(R.color.id_card_title_color));
        }
        if (hideTopHint) {
            findViewById(R.id.layout_top_hint).setVisibility(View.GONE);
        }
        setTitle(R.string.id_card_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The cancel menu is inflated only for operation 2 or loginCode 3050; otherwise the menu
        // stays empty.
        if (operation == 2 || loginCode == 3050) {
            getMenuInflater().inflate(R.menu.id_card_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cancel) {
            if (loginEventFrom == 1 || loginEventFrom == 2 || action == 2011) {
                EventBus.getDefault().post(new GameItem(-1, "", "", 1, loginEventFrom));
            } else {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.authentication_submit) {
            String name = nameInput.getText().toString();
            if (TextUtils.isEmpty(name)) {
                DeviceUtils.showShortToast(IdCardActivity.this, getString(R.string.id_card_name_empty));
                return;
            }
            String idCard = idCardInput.getText().toString();
            // The number must be non-empty and pass AppUtils.isValidIdCard. Each failure shows a
            // toast and keeps the form open.
            if (TextUtils.isEmpty(idCard) || !AppUtils.isValidIdCard(idCard)) {
                DeviceUtils.showShortToast(IdCardActivity.this, getString(R.string.id_card_number_invalid));
                return;
            }
            // Unlike back and cancel, action 2011 on its own does not take this event path, so
            // such a caller still goes through the network submit.
            if (loginEventFrom == 1 || loginEventFrom == 2) {
                EventBus.getDefault().post(new GameItem(-1, idCard, name, 0, loginEventFrom));
                finish();
            } else {
                // The loading dialog is created on the first submit and reused for later ones.
                if (loadingDialog == null) {
                    loadingDialog = new DialogHelper(this);
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mid", AccountManager.getUserMidString());
                params.put("name", name);
                params.put("idcard", idCard);

                String url = app.util.StringUtils.buildUrl(ApiUrls.CONFIG_REAL_NAME_SUBMIT, ApiUrls.baseUri);
                BaseRequest request = new TypedRequest<>(context, url, params, DGBaseTO.class);
                // The response listener is attached and the sending message shown before reload()
                // is called.
                request.addListener(new IdCardResponseCallback(this, context));
                loadingDialog.showMessage(getString(R.string.comment_sending));
                request.reload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String msg = getString(R.string.id_card_success);

        // The success toast appears on every resume, not just the first, for as long as loginMsg
        // equals the success string. Any exception from the toast helper is swallowed.
        if (!TextUtils.isEmpty(loginMsg) && TextUtils.equals(msg, loginMsg)) {
            ToastHelper toast = ToastHelper.getInstance(context);
            try {
                toast.showToastText(msg, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // a failed toast is ignored
            }
        }
    }
}
