/*
 * Lists the signed-in user's stored gift accounts and lets each account's code and password be
 * copied to the clipboard. The state field records why the list is unavailable, and the loading
 * view's retry button acts on it. Data is reloaded through adapter.refresh when the gift-account
 * status URI changes, and when a login-state broadcast reports a login. A logout shows a login
 * prompt instead. The receiver is registered in onActivityCreated and unregistered in
 * onDestroyView. Rows open the gift detail screen, and each row's copy button alternates between
 * copying the code and the password.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.LoginActivity;
import com.obmelin.adapter.AsyncLoaderAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.GiftAccountDao;
import com.obmelin.data.api.to.gift.GiftAccountTO;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.LoadingView;
import app.ui.ActivityHolder;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.Navigator;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.List;

public class StorageBoxFragment extends BaseFragment {
    /**
     * Values for state: LOGIN makes retry reload, UNLOGIN makes it open the login screen, and
     * EMPTY_RESTORE makes it jump to the main screen.
     */
    private static final int UNLOGIN = 1;
    private static final int EMPTY_RESTORE = 2;
    private static final int LOGIN = 0;

    private ListView listView;
    private LoadingView loadingView;
    private GiftAccountAdapter adapter;
    /**
     * Starts at LOGIN (0) by default and is set back to LOGIN whenever a refresh starts while
     * logged in, so a logout or an empty result only steers retry until the next refresh.
     */
    private int state;

    @Override
    protected Uri getStatusUri() {
        return DatabaseProvider.getGiftAccountUri();
    }

    @Override
    protected void onStatusChanged() {
        // The adapter only exists after onActivityCreated, so status changes that arrive earlier
        // are ignored.
        if (adapter != null) {
            if (AccountManager.isLoggedIn()) {
                state = LOGIN;
                adapter.refresh();
            } else {
                // Same not-logged-in display as in onActivityCreated and the receiver; the UNLOGIN
                // state makes retry open login.
                loadingView.showErrorType(13);
                state = UNLOGIN;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cloud_restore, null);
        listView = (ListView) view.findViewById(R.id.list);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        listView.setSelector(R.drawable.selector_none);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftAccountTO giftAccountTO = (GiftAccountTO) parent.getItemAtPosition(position);
                // getItem returns null while the loaded list is empty, so this guard skips
                // navigation in that case.
                if (giftAccountTO != null) {
                    Navigator.openGiftDetail(getActivity(), giftAccountTO.getSaleSettingId());
                }
            }
        });

        loadingView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (state == LOGIN) {
                    if (adapter != null) {
                        adapter.refresh();
                    }
                } else
                    if (state == UNLOGIN) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // The extra and the request code both carry 2010.
                        intent.putExtra("ACTION", 2010);
                        startActivityForResult(intent, 2010);
                    } else
                        if (state == EMPTY_RESTORE) {
                            // The two position extras, both 1, are passed to MainActivity.
                            // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward
                            // and removes activities stacked above it.
                            Context context = ActivityHolder.getContext();
                            Bundle args = new Bundle();
                            args.putInt("TURN_TO_PRIMARY_POSITION", 1);
                            args.putInt("TURN_TO_SECONDARY_POSITION", 1);
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(args);
                            context.startActivity(intent);
                        }

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this runs, adapter is null, so onStatusChanged and a LOGIN retry do nothing.
        adapter = new GiftAccountAdapter(getActivity());
        listView.setAdapter(adapter);
        if (AccountManager.isLoggedIn()) {
            state = LOGIN;
            adapter.refresh();
        } else {
            loadingView.showErrorType(13);
            state = UNLOGIN;
        }
        IntentFilter intentFilter = new IntentFilter("ACTION_LOGIN_STATE_CHANGED");
        // Must stay paired with the unregister in onDestroyView; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        mContext.registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        mContext.unregisterReceiver(loginReceiver);
        super.onDestroyView();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_LOGIN_STATE_CHANGED")) {
                // Mirrors onStatusChanged: a logout switches to the login prompt, and a login
                // resets the state and reloads.
                if (!AccountManager.isLoggedIn()) {
                    loadingView.showErrorType(13);
                    state = UNLOGIN;
                } else {
                    state = LOGIN;
                    adapter.refresh();
                }
            }
        }
    };

    @Override
    public void onConnectChange() {

    }

    public final class GiftAccountAdapter extends AsyncLoaderAdapter implements View.OnClickListener {
        private List<GiftAccountTO> items;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        /**
         * Becomes true once the first load has been counted and is never reset.
         */
        public boolean loaded = false;

        @Override
        public final Object loadData() {
            // The member id string is parsed as an int, so a value that is not a number throws
            // NumberFormatException.
            return GiftAccountDao.getGiftAccounts(context, Integer.parseInt(AccountManager.getMidString()));
        }

        @Override
        public final int computeCount(Object data) {

            // Each load replaces items. An empty result keeps the loading view visible with error
            // type 0 and sets EMPTY_RESTORE. A non-empty one hides the view but leaves state
            // unchanged, since the refresh callers set LOGIN themselves.
            items = (List<GiftAccountTO>) data;

            if (items.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showErrorType(0);
                state = EMPTY_RESTORE;
            } else {
                loadingView.setVisibility(View.GONE);
            }
            loaded = true;
            return items.size();
        }

        public GiftAccountAdapter(Context context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            // Returns null only for an empty list. Any other out-of-range position still throws
            // from List.get.
            return items.size() <= 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Relies on computeCount having set items before rows are requested.
            GiftAccountTO item = items.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.storage_box_item, null);
            }

            CornerMarkImageView icon = (CornerMarkImageView) ViewFinder.findView(convertView, R.id.icon);
            TextView name = (TextView) ViewFinder.findView(convertView, R.id.name);
            TextView deadline = (TextView) ViewFinder.findView(convertView, R.id.deadline);
            TextView activeCode = (TextView) ViewFinder.findView(convertView, R.id.active_code);
            TextView activePassword = (TextView) ViewFinder.findView(convertView, R.id.active_password);

            View layer = ViewFinder.findView(convertView, R.id.active_password_layer);
            TextView copy = (TextView) ViewFinder.findView(convertView, R.id.copy);

            ImageLoadUtils.loadImage(context, icon, item.getIcon());
            name.setText(item.getItemName());
            // A missing or empty expiry date is shown as the never-expires string.
            if (TextUtils.isEmpty(item.getExpireDate())) {
                deadline.setText(R.string.invalodate_time_forever);
            } else {
                deadline.setText(item.getExpireDate());
            }
            activeCode.setText(item.getAccount());
            // Without a password the whole password row is hidden, leaving only the account code.
            if (TextUtils.isEmpty(item.getPassword())) {
                layer.setVisibility(View.GONE);
            } else {
                layer.setVisibility(View.VISIBLE);
                activePassword.setText(item.getPassword());
            }

            // the copy button first copies the code, then the password if there is one
            copy.setTag(item);
            // The tag keyed by R.id.copy holds the next copy step: 0 copies the code, 1 copies the
            // password. Every bind resets it to 0.
            copy.setTag(R.id.copy, 0);
            copy.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.copy) {
                TextView copy = (TextView) v;
                GiftAccountTO data = (GiftAccountTO) v.getTag();
                // Trace: the first click, with the tag at 0, copies the account. If a password
                // exists, the label changes and the tag becomes 1, so the next click copies the
                // password and restores the label and tag 0. With no password the tag stays 0 and
                // every click copies the code.
                if ((Integer) copy.getTag(R.id.copy) == 0) {
                    DeviceUtils.copyToClipboard(data.getAccount());
                    ToastHelper.getInstance(context).show(R.string.copy_code_to_clipboard);
                    if (!TextUtils.isEmpty(data.getPassword())) {
                        copy.setText(R.string.copy_active_password);
                        copy.setTag(R.id.copy, 1);
                    }
                } else if ((Integer) copy.getTag(R.id.copy) == 1) {
                    DeviceUtils.copyToClipboard(data.getPassword());
                    ToastHelper.getInstance(context).show(R.string.copy_password_to_clipboard);
                    copy.setText(R.string.copy_active_code);
                    copy.setTag(R.id.copy, 0);
                }
            }
        }
    }

}
