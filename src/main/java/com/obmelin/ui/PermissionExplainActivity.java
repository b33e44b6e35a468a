/*
 * Full-screen explanation shown before permissions are requested, built from resource arrays of
 * titles and texts plus two icons. The agree and back buttons get their own listeners, and the
 * agreement text gets two clickable spans. Permission results are forwarded to a PermissionManager
 * whose callback is tied to this activity. The static permissions array and hasAllPermissions let
 * other code check the grant state without opening this screen.
 */
package com.obmelin.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obmelin.R;
import app.ui.callbacks.PermissionExplainClickListener;
import app.ui.callbacks.PermissionBackClickListener;
import app.ui.detail.SelectionClearingMovement;
import app.ui.detail.AgreementSpan;
import app.ui.callbacks.PermissionExplainCallback;
import app.ui.PermissionManager;

public class PermissionExplainActivity extends AppCompatActivity {

    public static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Stops at the first permission not granted; with an empty array it would return true.
     */
    public static boolean hasAllPermissions() {
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            if (!PermissionManager.isPermissionGranted(permission)) {
                hasAllPermissions = false;
                break;
            }
        }
        
        return hasAllPermissions;
    }
    
    public LinearLayout container;

    public TextView agreementText;

    public PermissionManager permissionManager;
    
    @Override
    public void onBackPressed() {
        // Back ends the screen with RESULT_CANCELED so the caller sees a refusal rather than an
        // agreement.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_explain);

        permissionManager = new PermissionManager();
        permissionManager.callback = new PermissionExplainCallback(this);
        
        //remove actionbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A failure to hide the action bar is printed and ignored so the screen still opens.
            try {
				actionBar.hide();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        container = (LinearLayout) findViewById(R.id.ll_permission_container);
        String[] permissionsTitle = getResources().getStringArray(R.array.permission_explain_titles);
        String[] permissionsExplain = getResources().getStringArray(R.array.permission_explain_texts);
        int[] permissionsImages = new int[]{R.drawable.permission_storage, R.drawable.permission_phone_state};
        // The title array sets the row count; the text and image arrays are indexed with the same
        // i, so each needs at least as many entries, and the image array has two.
        for (int i = 0; i < permissionsTitle.length; i++) {
            View view = View.inflate(this, R.layout.item_permission_explain, null);
            TextView title = (TextView)view.findViewById(R.id.title);
            TextView content = (TextView)view.findViewById(R.id.content);
            ImageView image = (ImageView)view.findViewById(R.id.icon);
            title.setText(permissionsTitle[i]);
            content.setText(permissionsExplain[i]);
            image.setImageResource(permissionsImages[i]);
            container.addView(view);
        }
        findViewById(R.id.tv_agreed).setOnClickListener(new PermissionExplainClickListener(this));  //我同意了
        findViewById(R.id.ll_back).setOnClickListener(new PermissionBackClickListener(this));
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        String text = agreementText.getText().toString();
        SpannableString ss = new SpannableString(text);
        String leftText = getString(R.string.permission_explain_user_agreement);
        String rightText = getString(R.string.permission_explain_privacy_policy);
        // The agreement string gets the span flagged first and the privacy policy string the
        // other, so AgreementSpan can tell the two links apart.
        applyClickableSpan(text, leftText, ss, true);
        applyClickableSpan(text, rightText, ss, false);
        agreementText.setText(ss);

        agreementText.setMovementMethod(new SelectionClearingMovement());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the manager's PermissionExplainCallback react to the user's choice.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public final void applyClickableSpan(String wholeText, String subText, SpannableString ss, boolean isFirst) {
        AgreementSpan agreementSpan = new AgreementSpan(this, isFirst);
        int startIndex = wholeText.indexOf(subText);
        // The span reaches one character past each end of subText: found at index 10 with length
        // 4, it covers 9 up to 15. So subText must occur at index 1 or later with at least one
        // character after it.
        ss.setSpan(agreementSpan, startIndex - 1, startIndex + subText.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
