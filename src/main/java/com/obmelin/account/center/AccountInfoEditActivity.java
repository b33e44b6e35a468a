/*
 * Edits one profile field, chosen by the "type" intent extra: 1 is the username, 2 the signature
 * sent as "quote", and any other value the nickname. onCreate picks the description, hint,
 * starting value and line count for that type, and a click on the action button checks the trimmed
 * input. Non-empty input is posted under the matching field key to the user-info update endpoint,
 * with NickNameUpdateListener2 handling the reply and given the submitted text. editType is the
 * state shared by setup and submit, so both switch on the same values.
 */
package com.obmelin.account.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;
import app.account.AccountManager;
import app.account.ui.BaseResponseType;
import app.account.ui.NickNameUpdateListener2;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.ui.ToastHelper;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;
import com.dorrevik.accountshare.UserTO;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 编辑用户名,昵称,个性签名等
 */
public class AccountInfoEditActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;

    public TextView descriptionView;

    public EditText inputView;

    public DialogHelper progressDialog;

    /**
     * A missing extra gives 0, which falls into the nickname case.
     */
    public int editType; // 1:用户名 2:个性签名 其他:昵称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountinfo_edit);

        titleView = (TextView)findViewById(R.id.title_view);
        descriptionView = (TextView)findViewById(R.id.description_view);
        inputView = (EditText)findViewById(R.id.input_view);
        findViewById(R.id.action_button).setOnClickListener(this);

        Intent intent = getIntent();
        editType = intent.getIntExtra("type", 0);
        String title, description, hint, input, toolbarTitle;
        SpannableString descriptionSpan;
        int lines = 1;

        long mid = AccountManager.getUserMid();
        // The header uses the nickname, or the login name when the nickname is empty, together
        // with the user's mid.
        String name = TextUtils.isEmpty(AccountManager.getUserNickname()) ? AccountManager.getUserLoginName()
                : AccountManager.getUserNickname();
        title = getString(R.string.accountinfo_edit_title, name, String.valueOf(mid));
        switch (editType) {
            case 1:
                description = getString(R.string.accountinfo_edit_username_description);
                descriptionSpan = new SpannableString(description);
                // 全角逗号之后的文字着色
                int start = description.indexOf("\uff0c");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                        R.color.text_secondary));
                descriptionSpan.setSpan(colorSpan, start + 1, description.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hint = getString(R.string.accountinfo_edit_username_hint);
                input = AccountManager.getUserLoginName();
                toolbarTitle = getString(R.string.accountinfo_edit_username_toolbar_title);
                break;
            case 2:
                description = getString(R.string.accountinfo_edit_quote_description);
                descriptionSpan = new SpannableString(description);
                hint = getString(R.string.accountinfo_edit_quote_hint);
                // Only the signature gets four lines; min and max are both set below, so the box
                // has a fixed height of this many lines.
                lines = 4;
                UserTO user = AccountManager.currentUser;
                // With no current user the starting value is null and the cursor move below is
                // skipped.
                input = user == null ? null : user.getSignature();
                toolbarTitle = getString(R.string.accountinfo_edit_quote_toolbar_title);
                break;
            default:
                description = getString(R.string.accountinfo_edit_nickname_description);
                descriptionSpan = new SpannableString(description);
                hint = getString(R.string.accountinfo_edit_nickname_hint);
                input = AccountManager.getUserNickname();
                toolbarTitle = getString(R.string.accountinfo_edit_nickname_toolbar_title);
                break;
        }

        setTitle(toolbarTitle);
        titleView.setText(title);
        descriptionView.setText(descriptionSpan);
        inputView.setHint(hint);
        inputView.setText(input);
        if (input != null) {
            // Puts the cursor after the pre-filled text.
            inputView.setSelection(input.length());
        }
        inputView.setMinLines(lines);
        inputView.setMaxLines(lines);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_button) {
            // Trimming makes whitespace-only input count as empty.
            final String input = inputView.getText().toString().trim();

            // Empty input shows a toast for the current type and sends no request.
            if (TextUtils.isEmpty(input)) {
                String hintStr;
                if (editType == 1) { // 用户名
                    hintStr = getResources().getString(R.string.toast_error_null_username);
                } else {
                    if (editType == 2) {
                        hintStr = getResources().getString(R.string.toast_error_null_quote);
                    } else {
                        hintStr = getResources().getString(R.string.toast_error_null_nickname);
                    }
                }

                ToastHelper toastHelper = ToastHelper.getInstance(this);
                // Any exception from showing the toast is caught and ignored here.
                try {
                    toastHelper.showToastText(hintStr, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                }
            } else {
                final String message = getString(R.string.accountinfo_edit_update_info_loading);
                if (progressDialog == null) {
                    progressDialog = new DialogHelper(this);
                    // Made non-cancelable so the dialog cannot be dismissed while the update is
                    // running; it is set up only once, when first created.
                    progressDialog.setCancelable(false);
                }
                progressDialog.showMessage(message);

                // Base parameters come from app.api.ApiUrls, while the URL below comes from
                // app.api2.ApiUrls.
                Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(false);
                // The key defaults to "nickname" and is replaced for types 1 and 2, matching the
                // cases in onCreate.
                String fieldKey = "nickname";
                if (editType == 1) {
                    fieldKey = "username";
                }
                if (editType == 2) {
                    fieldKey = "quote";
                }
                params.put(fieldKey, input);
                final String url = StringUtils.buildUrl(ApiUrls.ACCOUNT_CENTER_UPDATE_USER_INFO,
                        ApiUrls.encryptedApiUri);
                Type type = new BaseResponseType(this).getType();
                BaseRequest request = new TypedRequest<>(this, url, params, type);
                // The listener receives this activity and the submitted text.
                NickNameUpdateListener2 mNickNameUpdateListener = new NickNameUpdateListener2(this, input);
                request.addListener(mNickNameUpdateListener);
                request.reload();
            }
        }
    }
}
