/*
 * Shows the user's shipping addresses in a list seeded from the launching intent. A footer row
 * opens the add screen, and each row has edit, delete and set-default actions. Results come back
 * through onActivityResult under request code 256 for an edit or 257 for an addition: an edit
 * replaces the matching entry in place by id, while an addition reloads the whole list from the
 * server through AddressListCallback. Delete and set-default are handed to listener classes built
 * with this activity, so they share its public addresses, adapter and progressDialog fields.
 * Pressing back returns the current list to the caller under "key".
 */
package com.obmelin.account.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.StringUtils;
import app.account.AccountManager;
import app.account.ui.AddressActivityTypeToken;
import app.account.ui.AddressDefaultListener;
import app.account.ui.AddressDeleteClickListener;
import app.account.ui.AddressListCallback;
import app.account.ui.AddressListTypeToken;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.device.DeviceUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.ui.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理收货地址
 */
public class AccountAddressActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used by the adapter, the dialogs and the requests,
     * including from anonymous listeners where "this" would be the listener.
     */
    public Context context;

    /**
     * Backing list for the adapter; after onCreate it is never null, because a missing intent
     * extra is replaced with an empty list. It is public so the outside callback and listener
     * classes can reach it.
     */
    public ArrayList<AddressTO> addresses;

    public AddressAdapter adapter;

    /**
     * Created lazily by whichever path needs it first, the add-refresh branch or the set-default
     * click, and then reused for later messages.
     */
    public DialogHelper progressDialog;

    public static final int DEFAULT_CODE = 0;

    /**
     * 编辑和新增回到这里刷新列表数据（256：编辑，257：新增）
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a child screen closed without saving leaves the
        // list as it was.
        if (resultCode == RESULT_OK) {
            // Both request codes read the saved address from "key", but only the edit branch uses
            // it, since an addition reloads the full list instead.
            AddressTO address = data.getParcelableExtra("key");
            switch (requestCode) {
                case 256:
                    // 编辑地址只需要修改最新结果的位置
                    if (address != null) {
                        // Linear search by id; t stays -1 when no entry matches, and then nothing
                        // changes. Example: ids [7, 9, 12] and an edited id of 9 give t = 1.
                        int t = -1;
                        for (int i = 0, size = addresses.size(); i < size; i++) {
                            if (addresses.get(i).getId() == address.getId()) {
                                t = i;
                            }
                        }
                        if (t != -1) {
                            // Removing and then inserting at the same index keeps the edited
                            // address in its old row instead of moving it to the end.
                            addresses.remove(t);
                            addresses.add(t, address);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 257:
                    // 添加地址后刷新列表数据
                    if (progressDialog == null) {
                        progressDialog = new DialogHelper(context);
                    }
                    progressDialog.showMessage(getString(R.string.accountaddressresponse_loading_info));
                    // The query parameters come from app.api.ApiUrls, while the URL path below
                    // comes from the imported app.api2.ApiUrls.
                    Map<String, String> map_address = app.api.ApiUrls.getOptionalPagedParams(false);
                    final String addressUrl = StringUtils.buildUrl(ApiUrls.userAddressUri,
                            ApiUrls.encryptedApiUri);
                    // The type token supplies the generic ArrayList<AddressTO> type, which a class
                    // literal cannot carry, so the response can be parsed into the list.
                    final BaseRequest<ArrayList<AddressTO>> request_address = new TypedRequest<ArrayList<AddressTO>>(
                            context, addressUrl, map_address,
                            new AddressListTypeToken(this).getType());
                    request_address.addListener(new AddressListCallback(this));
                    // The progress message shown above is not dismissed here; the response goes to
                    // AddressListCallback, which receives this activity.
                    request_address.reload();
                    break;
            }
        }
    }

    /**
     * 返回时带回最新的地址列表
     */
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed because that call finishes the activity,
        // and a result set afterwards would not reach the caller.
        Intent resultData = new Intent();
        resultData.putParcelableArrayListExtra("key", addresses);
        setResult(RESULT_OK, resultData);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_address);
        setTitle(R.string.accounteditaddress_title);
        context = this;
        ListView listView = (ListView)findViewById(R.id.list_view);
        // 添加底部按钮
        View footer = LayoutInflater.from(context).inflate(R.layout.fragment_accountaddress_view_footer, null);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.addFooterView(footer);

        // 从上一级传递过来，启动时带有数据
        Intent intent = getIntent();
        // The previous screen passes its list under "account_address"; it can be absent, hence the
        // fallback below.
        addresses = intent.getParcelableArrayListExtra("account_address");
        if (addresses == null) {
            addresses = new ArrayList<AddressTO>();
        }
        adapter = new AddressAdapter();

        listView.setAdapter(adapter);

        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountAddressAddActivity.class);
                // Request code 257 sends the result to the branch that reloads the whole list.
                startActivityForResult(intent, 257);
            }
        });
    }

    /**
     * Row adapter over the outer addresses list. Each bind stores the row's AddressTO as the tag
     * of the edit, delete and default views, and the click handlers read it back from the tag
     * rather than from a position.
     */
    public class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer field on every call, so changes to the list appear after
            // notifyDataSetChanged without rebuilding the adapter.
            return addresses == null ? 0 : addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses == null ? null : addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, so ids are not stable when rows are inserted or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; a new row is inflated only when ListView has none to
            // offer.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.fragment_accountaddress_view_item, null);
            }

            // 获取存储数据
            final AddressTO data = (AddressTO)getItem(position);
            // 绑定布局
            TextView nameView = (TextView) UiHelper.findViewCached(convertView,
                    R.id.fragment_accountaddress_list_item_name);
            TextView phoneView = (TextView) UiHelper.findViewCached(convertView,
                    R.id.fragment_accountaddress_list_item_telephone);
            TextView addressView = (TextView) UiHelper.findViewCached(convertView,
                    R.id.fragment_accountaddress_list_item_address);
            TextView editView = (TextView) UiHelper.findViewCached(convertView,
                    R.id.fragment_accountaddress_list_item_edit);
            TextView deleteView = (TextView) UiHelper.findViewCached(convertView,
                    R.id.fragment_accountaddress_list_item_delete);
            TextView defaultView = (TextView) UiHelper.findViewCached(convertView,
                    R.id.fragment_accountaddress_list_item_default);
            // 设置样式
            defaultView.setTag(data);
            // The default address shows a label in the secondary text color; the others show the
            // set-default action in grey.
            if (data.isDefaultIs()) {
                defaultView.setText(R.string.accountaddress_default_address_text);
                defaultView.setTextColor(context.getResources()
                        .getColor(R.color.text_secondary));
            } else {
                defaultView.setText(R.string.accountaddress_setdefault);
                defaultView.setTextColor(context.getResources()
                        .getColor(R.color.cool_grey_2));
            }
            // Tags are set again on every bind, so a recycled row always refers to the address it
            // now shows.
            editView.setTag(data);
            deleteView.setTag(data);
            // 设置文本内容
            nameView.setText(data.getContactName());
            phoneView.setText(data.getContactPhone());
            addressView.setText(data.getContactAddress());

            // 设置按钮功能
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped so one gesture cannot open the edit screen
                    // twice.
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    AddressTO address = (AddressTO)v.getTag();
                    Intent intent = new Intent(context, AccountAddressAddActivity.class);
                    // An address under "key_edit_address" puts the add screen into edit mode, and
                    // code 256 routes its result to the in-place replacement.
                    intent.putExtra("key_edit_address", address);
                    startActivityForResult(intent, 256);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same fast-click guard, so one gesture opens only one confirmation dialog.
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    final AddressTO address = (AddressTO)v.getTag();
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(
                            AccountAddressActivity.this.context);
                    alertDialog.titleText = "\u5220\u9664\u786e\u8ba4";
                    // The text is stored in the field and also pushed into the view when that view
                    // already exists, since changing the field alone would not update a view that
                    // is already built.
                    if (alertDialog.titleView != null) {
                        alertDialog.titleView.setText("\u5220\u9664\u786e\u8ba4");
                    }
                    alertDialog.messageText = "\u786e\u8ba4\u8981\u5220\u9664\u6b64\u6536\u8d27\u5730\u5740\u5417\uff1f";
                    if (alertDialog.messageView != null) {
                        alertDialog.messageView
                                .setText("\u786e\u8ba4\u8981\u5220\u9664\u6b64\u6536\u8d27\u5730\u5740\u5417\uff1f");
                    }
                    alertDialog.negativeText = "\u53d6\u6d88";
                    // No negative listener is set, so the cancel button runs no deletion.
                    alertDialog.negativeListener = null;
                    alertDialog.positiveText = "\u786e\u8ba4";
                    // The confirm button's listener gets this activity and the tagged address.
                    alertDialog.positiveListener = new AddressDeleteClickListener(
                            AccountAddressActivity.this, address);
                    alertDialog.show();
                }
            });
            // 设置默认点击事件
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    final AddressTO address = (AddressTO)v.getTag();
                    // Tapping an address that is already the default does nothing and sends no
                    // request.
                    if (!address.isDefaultIs()) {
                        if (progressDialog == null) {
                            progressDialog = new DialogHelper(context);
                        }
                        final HashMap<String, String> params = new HashMap<String, String>();
                        // The request names the address by its id and the user by the account mid.
                        params.put("id", String.valueOf(address.getId()));
                        params.put("mid", AccountManager.getUserMidString());
                        final Type type = new AddressActivityTypeToken(
                                AccountAddressActivity.this).getType();
                        final String url = StringUtils.buildUrl(ApiUrls.ACCOUNT_CENTER_SET_DEFAULT_ADDRESS,
                                ApiUrls.encryptedApiUri);
                        final BaseRequest request = new TypedRequest<>(
                                context, url, params, type);
                        request.addListener(new AddressDefaultListener(AccountAddressActivity.this,
                                context, address));
                        request.reload();
                        // The loading message is shown after the request has been started;
                        // AddressDefaultListener receives the activity and the address the request
                        // was sent for.
                        progressDialog
                                .showMessage(getString(R.string.accountaddressadd_activity_set_default_loading));
                    }
                }
            });
            return convertView;
        }
    }
}
