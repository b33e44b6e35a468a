/*
 * One screen serves both adding and editing a shipping address: an AddressTO under
 * "key_edit_address" selects edit mode, which sets the edit title and fills the three inputs,
 * while without it the screen uses the add title and empty fields. Saving is handed to
 * AddressSaveClickListener, which is built with this activity so it can read the public inputs and
 * editingAddress.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.account.ui.AddressSaveClickListener;
import app.ui.DialogHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.ui.BaseActivity;

/**
 * 添加和编辑地址共用一布局
 */
public class AccountAddressAddActivity extends BaseActivity {

    /**
     * Public so the save listener can read the entered values.
     */
    public EditText nameInput, phoneInput, addressInput;

    /**
     * Null in add mode; both the title choice and the pre-fill check test this field for edit
     * mode.
     */
    public AddressTO editingAddress;

    public DialogHelper progressDialog;

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_add_address);
        editingAddress = getIntent().getParcelableExtra("key_edit_address");
        if (editingAddress == null) {
            setTitle(R.string.accounteditaddress_activity_add_title_text);
        } else {
            setTitle(R.string.accounteditaddress_activity_edit_title_text);
        }
        context = this;
        nameInput = (EditText)findViewById(R.id.edittext_name);
        phoneInput = (EditText)findViewById(R.id.edittext_telephone);
        addressInput = (EditText)findViewById(R.id.edittext_address);
        if (editingAddress != null) {
            nameInput.setText(editingAddress.getContactName());
            phoneInput.setText(editingAddress.getContactPhone());
            // Only in edit mode is the cursor then moved to the end of the pre-filled name.
            addressInput.setText(editingAddress.getContactAddress());
            // 设置光标位置
            nameInput.setSelection(nameInput.getText() == null ? 0 : nameInput.getText().length());
        }
        ((TextView)findViewById(R.id.fragment_accountaddressadd_view_save))
                .setOnClickListener(new AddressSaveClickListener(this));
    }
}
