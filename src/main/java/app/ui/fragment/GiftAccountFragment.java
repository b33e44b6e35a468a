/*
 * Shows a paged list of gift accounts from the GIFT_GRABBED endpoint. Each row has an icon, a
 * name, an expiry, an account, an optional password and a copy button. The root view is built once
 * and reused across onCreateView calls, and is detached from any old parent before being returned.
 * The fragment registers on EventBus in onCreateView and unregisters in onDestroyView. Both
 * createLoader and the ListParams event handler take their params from buildRequestParams, so an
 * event-driven refresh uses the current login state.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;
import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.event.ListParams;
import app.ui.AppUtils;
import app.ui.ToastHelper;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.gift.GiftAccountListTO;
import com.obmelin.data.api.to.gift.GiftAccountTO;
import com.google.gson.reflect.TypeToken;
import com.obmelin.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Description 我的帐号Fragment
 */
public class GiftAccountFragment extends PageableListFragment {

    /**
     * Keeps the inflated view across view destruction, so later onCreateView calls reuse it
     * instead of rebuilding the list.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the view, sets the item click listener and sets the divider
        // height. Later calls skip straight to reparenting.
        if (null == rootView) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GiftAccountTO item = (GiftAccountTO) parent.getItemAtPosition(position);
                    // Null items are ignored. The second argument to openSaleSetting is always -1L
                    // here.
                    if (null != item) {
                        UiHelper.openSaleSetting(getActivity(), item.getSaleSettingId(), -1L);
                    }
                }
            });
            Resources resources = mContext.getResources();
            listLayout.setDividerHeight(resources.getDimensionPixelSize(R.dimen.divider_resource_list_height));
        }
        // A reused view can still be attached to its previous container. Removing it first avoids
        // the platform's error when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Registration here is paired with unregister in onDestroyView. Because of that pairing,
        // repeated create/destroy cycles never register this fragment twice.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Map<String, String> params = buildRequestParams();
        String url = StringUtils.buildUrl(ApiUrls.GIFT_GRABBED, ApiUrls.encryptedApiUri);
        Type type = new TypeToken<DGPageableTO<GiftAccountListTO, GiftAccountTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<GiftAccountListTO, GiftAccountTO>, GiftAccountTO> request
                = new PagedRequest<DGPageableTO<GiftAccountListTO, GiftAccountTO>, GiftAccountTO>(mContext, url, params, type);
        request.addListener(new ResponseHandler<DGPageableTO<GiftAccountListTO, GiftAccountTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<GiftAccountListTO, GiftAccountTO> response) {
                // The base handler runs first. This override only adds the check for code 403,
                // which switches the empty view to style 13.
                super.onResponse(response);
                if (null == response) {
                    return;
                }
                if (403 == response.getCode()) {
                    listLayout.setEmptyStyle(13);
                    return;
                }
            }
        });
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new GiftAccountAdapter(mContext);
    }

    /**
     * EventBus delivers this on the main thread. A reload happens only when a loader exists and
     * either offsetY is 257, or offsetY is 256 with marginEnd 512. For example, offsetY 256 with
     * marginEnd 0 is ignored.
     */
    public void onEventMainThread(ListParams event) {
        if (((event.offsetY == 256
                && event.marginEnd == 512)
                || event.offsetY == 257)
                && loader != null) {
            Map<String, String> params = buildRequestParams();
            // Params are rebuilt before reloading so token and mid reflect the current login. When
            // signed out, the list shows status 13 instead of loading.
            loader.params = params;
            if (AccountManager.loggedIn) {
                loader.reload();
            } else {
                listLayout.statusView.showStatus(13);
            }
        }
    }

    /**
     * When signed in, adds the user's token and mid to the optional paged params. When signed out,
     * sends an empty token and mid "0", so both keys are always present.
     */
    public final Map<String, String> buildRequestParams() {
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        if (AccountManager.loggedIn) {
            String token = AccountManager.getUserToken();
            params.put("token", token);
            params.put("mid", AccountManager.getUserMidString());
        } else {
            params.put("token", "");
            params.put("mid", "0");
        }
        return params;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }


    public class GiftAccountAdapter extends BaseListAdapter<DGPageableTO<GiftAccountListTO,
            GiftAccountTO>, GiftAccountTO> {

        public static final int DEFAULT_VALUE = 0;

        public GiftAccountAdapter(Context context) {
            super(context);
            new SimpleDateFormat("yyyy-MM-dd");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item is read before inflating. getView therefore requires a valid position even
            // for a new row.
            GiftAccountTO item = getItemAt(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gift_account_item, null);
            }
            ImageView iconView = (ImageView) UiHelper.findViewCached(convertView, R.id.icon);
            TextView gameNameView = (TextView) UiHelper.findViewCached(convertView, R.id.game_name);
            TextView expireView = (TextView) UiHelper.findViewCached(convertView, R.id.expire);
            TextView accountView = (TextView) UiHelper.findViewCached(convertView, R.id.account);
            TextView passwordView = (TextView) UiHelper.findViewCached(convertView, R.id.password);
            View passwordLayout = UiHelper.findViewCached(convertView, R.id.password_layout);
            TextView copyButton = (TextView) UiHelper.findViewCached(convertView, R.id.copy_button);

            UiHelper.loadImageDefault(context, iconView, item.getIcon());
            gameNameView.setText(item.getItemName());
            // An empty or null expiry shows the gift_code_available text instead of a date.
            if (TextUtils.isEmpty(item.getExpireDate())) {
                expireView.setText(R.string.gift_code_available);
            } else {
                expireView.setText(item.getExpireDate());
            }
            accountView.setText(item.getAccount());
            // The password row is hidden when there is no password. The copy flow below then stays
            // on the account stage.
            if (TextUtils.isEmpty(item.getPassword())) {
                passwordLayout.setVisibility(View.GONE);
            } else {
                passwordLayout.setVisibility(View.VISIBLE);
                passwordView.setText(item.getPassword());
            }
            copyButton.setTag(item);
            // The default tag holds the item, and the tag keyed by R.id.copy_button holds the copy
            // stage. Stage 0 copies the account next; stage 1 copies the password next. Each bind
            // resets the stage to 0.
            copyButton.setTag(R.id.copy_button, 0);
            copyButton.setOnClickListener(copyClickListener);
            return convertView;
        }

        /**
         * Stage 0 copies the account; if the account has a password, the button text becomes
         * copy_pwd and the stage moves to 1, otherwise it stays at 0. Stage 1 copies the password
         * and goes back to copy_account and stage 0. For example, with a password, taps go
         * account, then password, then account again.
         */
        public View.OnClickListener copyClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.copy_button) {
                    TextView copy = (TextView) v;
                    GiftAccountTO item = (GiftAccountTO) v.getTag();
                    if (((Integer) copy.getTag(R.id.copy_button)).intValue() == 0) {
                        AppUtils.copyToClipboard(item.getAccount());
                        ToastHelper.getInstance(context).showToast(R.string.copy_account_success, Toast.LENGTH_SHORT);
                        if (!TextUtils.isEmpty(item.getPassword())) {
                            copy.setText(R.string.copy_pwd);
                            copy.setTag(R.id.copy_button, 1);
                        }
                    } else if (((Integer) copy.getTag(R.id.copy_button)).intValue() == 1) {
                        AppUtils.copyToClipboard(item.getPassword());
                        ToastHelper.getInstance(context).showToast(R.string.copy_pwd_success, Toast.LENGTH_SHORT);
                        copy.setText(R.string.copy_account);
                        copy.setTag(R.id.copy_button, 0);
                    }
                }
            }
        };
    }

}
