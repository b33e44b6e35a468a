/*
 * Lets the user edit their signature text and send it to the server. onCreate fills the EditText
 * from AccountManager and keeps that value in originalSignature. finished compares the edited text
 * with it and either closes at once or sends mid, quote and token through ApiRequest while a
 * LoadingDialog is shown. The callback hides the dialog and, on success, hands the new text back
 * to the caller under KEY_EDIT_SIGNATURE with RESULT_OK.
 */
package com.obmelin.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.account.LoadingDialog;
import com.android.volley.VolleyError;
import com.obmelin.R;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiError;
import app.network.NetworkUtils;
import com.obmelin.ui.BaseActivity;
import com.obmelin.util.FileSizeFormatter;
import app.ui.ToastHelper;

import java.util.HashMap;

public class EditSignatureActivity extends BaseActivity {

    private EditText signatureView;

    /**
     * Created on the first submit and reused by later ones, so repeated taps update one dialog
     * instead of stacking new ones.
     */
    private LoadingDialog progressDialog;
    
    /**
     * Holds the value read at creation; finished compares the edited text against it to skip a
     * request when nothing changed.
     */
    private String originalSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_edit_signature);
        setTitle(R.string.account_info_signature_edit);
        signatureView = (EditText) findViewById(R.id.signature_editview);
        
        originalSignature = AccountManager.getSignature();
        if (!TextUtils.isEmpty(originalSignature)) {
            signatureView.setText(originalSignature);
            // Puts the cursor after the last character so typing continues the existing text.
            signatureView.setSelection(originalSignature.length());
        }
    }

    public void finished(View v) {
        // The network check comes first, so with no connection the screen stays open even when the
        // text is unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.with(this).show(R.string.check_network);
            return;
        }

        final String newSignature = signatureView.getText().toString();
        // Unchanged text closes the screen without setResult, so the caller gets the default
        // RESULT_CANCELED. If no signature was stored, originalSignature may be null; an empty
        // edit then differs from it and is still sent.
        if (newSignature == null || newSignature.equals(originalSignature)) {
            finish();
            return;
        }
        String url = ApiUrls.getEditSignatureUrl();
        HashMap<String, String> pars = new HashMap<String, String>();
        pars.put("mid", AccountManager.getMidString());
        pars.put("quote", newSignature);
        pars.put("token", AccountManager.getToken());
        ApiRequest<ApiError> request =
                new ApiRequest<ApiError>(this, url, pars, ApiError.class);
        request.setCallback(new ApiCallback<ApiError>(this) {
            @Override
            public void onResponse(ApiError e) {
                super.onResponse(e);
                dismissProgress();
                // A null response is reported as a lost connection. A 403 code goes to
                // handleForbidden before isSuccess is looked at.
                if (e != null) {
                    if (e.getCode() == 403) {
                        FileSizeFormatter.handleForbidden(EditSignatureActivity.this);
                    } else {
                        if (e.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("KEY_EDIT_SIGNATURE",
                                    newSignature);
                            EditSignatureActivity.this.setResult(RESULT_OK, intent);
                            EditSignatureActivity.this.finish();
                        } else {
                            ToastHelper.with(EditSignatureActivity.this).show(e.getMsg());
                        }
                    }
                } else {
                    ToastHelper.with(EditSignatureActivity.this).show(R.string.no_connection);
                }
            }

            @Override
            public void onError(VolleyError e) {
                super.onError(e);
                dismissProgress();
                ToastHelper.with(EditSignatureActivity.this).show(R.string.no_connection);
            }
        });
        request.start();
        String tip = getString(R.string.operating_wait);
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(tip);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so both callbacks can call it
     * unconditionally.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
