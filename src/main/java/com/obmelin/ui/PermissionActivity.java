/*
 * Shows whether the storage, phone-state and camera permissions are granted, one row per
 * permission with a title and a status text. Every row uses the same
 * PermissionTipClickListener.DEFAULT click handler. Rows are rebuilt in onResume so the status
 * reflects changes made while away. If the activity is recreated from saved state, it instead
 * restarts FirstActivity in a cleared task and closes itself.
 */
package com.obmelin.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obmelin.R;
import app.ui.callbacks.PermissionTipClickListener;

public class PermissionActivity extends BaseActivity {

    public static final int NO_FLAGS = 0;

    public final void setPermissionItem(View itemView, int resId, final String permission) {
        TextView title = (TextView) itemView.findViewById(R.id.title);
        title.setText(resId);

        TextView status = (TextView) itemView.findViewById(R.id.status);
        
        // The status text reflects the grant state at the moment of the call, which is why
        // initViews is rerun on resume.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            status.setText(R.string.permission_granted);
        } else {
            status.setText(R.string.permission_settings);
        }
        
        itemView.setOnClickListener(PermissionTipClickListener.DEFAULT);
    }

    public final void initViews() {
        View item_storage = findViewById(R.id.item_storage);
        setPermissionItem(item_storage, R.string.permission_storage,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        View item_phoneState = findViewById(R.id.item_phone_state);
        setPermissionItem(item_phoneState, R.string.permission_phone_state,
                Manifest.permission.READ_PHONE_STATE);

        View item_camera = findViewById(R.id.item_camera);
        setPermissionItem(item_camera, R.string.permission_camera,
                Manifest.permission.CAMERA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        setTitle(R.string.permission_settings);
        initViews();
        
        // On recreation the current task is cleared and FirstActivity becomes its new root, and
        // this screen finishes.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, FirstActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well, so a fresh start fills the rows twice; the work just
        // overwrites the same texts and listener.
        initViews();
    }
}
