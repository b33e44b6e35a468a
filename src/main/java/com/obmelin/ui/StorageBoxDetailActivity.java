/*
 * Shows one storage-box entry passed in the intent extra "TO": its icon, name, expiry date, code,
 * optional password and description. onCreate fills the views. It hides the password row when the
 * password is empty. The copy button cycles through copyState, copying the code and, when a
 * password exists, the password on the next tap. Tapping the detail view opens the resource
 * identified by the entry's nid.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.StorageBoxTO;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.Navigator;
import app.ui.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageBoxDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The pattern has no time part, so the expiry is shown as a calendar date only, in the
     * device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private StorageBoxTO box;

    private TextView copyView;

    // 0: next click copies the code, 1: next click copies the password
    private int copyState = 0;

    private View gameDetailView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ng_storage_box_detail);
        // Read under the upper-case key "TO"; missing extras make this line fail.
        box = (StorageBoxTO) getIntent().getExtras().getParcelable("TO");

        CornerMarkImageView itemIcon = (CornerMarkImageView) findViewById(R.id.icon);
        TextView name = (TextView) findViewById(R.id.name);
        TextView deadline = (TextView) findViewById(R.id.deadline);
        TextView activeCode = (TextView) findViewById(R.id.active_code);
        TextView activePassword = (TextView) findViewById(R.id.active_password);
        View activePasswordLayer = findViewById(R.id.active_password_layer);
        copyView = (TextView) findViewById(R.id.copy);
        TextView desc = (TextView) findViewById(R.id.desc);
        gameDetailView = findViewById(R.id.to_game_detail);

        ImageLoadUtils.loadImage(this, itemIcon, box.getGiftIcon());
        name.setText(box.getGiftName());
        // new Date(long) treats the expiry value as milliseconds since the epoch.
        deadline.setText(dateFormat.format(new Date(box.getExpireDate())));
        activeCode.setText(box.getAccount());
        desc.setText(box.getGiftDesc());

        gameDetailView.setOnClickListener(this);

        // An empty or null password hides the row, and onClick then never leaves state 0.
        if (TextUtils.isEmpty(box.getPassword())) {
            activePasswordLayer.setVisibility(View.GONE);
        } else {
            activePasswordLayer.setVisibility(View.VISIBLE);
            activePassword.setText(box.getPassword());
        }

        copyView.setOnClickListener(this);

        setTitle(box.getGiftName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so no options menu opens from it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Trace with a password: the first tap copies the code and relabels the button to copy the
        // password (state 1), and the second tap copies the password and restores the label (state
        // 0). Without a password, every tap copies the code.
        if (view == copyView) {
            if (copyState == 0) {
                DeviceUtils.copyToClipboard(box.getAccount());
                ToastHelper.getInstance(this).show(R.string.copy_code_to_clipboard);
                if (!TextUtils.isEmpty(box.getPassword())) {
                    copyView.setText(R.string.copy_active_password);
                    copyState = 1;
                }
            } else if (copyState == 1) {
                DeviceUtils.copyToClipboard(box.getPassword());
                ToastHelper.getInstance(this).show(R.string.copy_password_to_clipboard);
                copyView.setText(R.string.copy_active_code);
                copyState = 0;
            }
        } else if (view == gameDetailView) {
            // nid is parsed as a long; a value that is not numeric throws NumberFormatException
            // here.
            Navigator.openResourceAt(this, 5L, Long.parseLong(box.getNid()), 0);
        }
    }

}
