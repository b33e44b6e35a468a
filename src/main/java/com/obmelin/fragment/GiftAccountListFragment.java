/*
 * Lists the user's gift accounts, each with a code and an optional password, in a paged list.
 * createRequest builds a PagedLoader from device parameters plus the login token and mid, and
 * GiftAccountAdapter binds each GiftAccountTO into a row. Both a 403 response code and a logout
 * switch the layout to error type 13. A receiver registered in onActivityCreated and unregistered
 * in onDestroyView rebuilds the parameters on every login-state broadcast, and fetches again when
 * the user is logged in. Tapping a row opens the gift detail by its sale setting id.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.gift.GiftAccountListTO;
import com.obmelin.data.api.to.gift.GiftAccountTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.Navigator;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Map;

public class GiftAccountListFragment extends BaseListFragment {

  @Override
  protected final PagedLoader createRequest() {
    Map<String, String> params = buildRequestParams();
    String url = ApiRequests.getGiftMineUrl();
    PagedLoader rqt =
        new PagedLoader<>(mContext, url, params,
                                                          GiftAccountListTO.class);

    rqt.addCallback(new DataCallback() {
      @Override
      public void onSuccess(Object data) {
        // The response is cast to GiftAccountListTO. Code 403 shows error type 13, and other codes
        // need no action here.
        if (((GiftAccountListTO) data).getCode() == 403) {
          layout.showErrorType(13);
        }
      }

      @Override
      public void onError(VolleyError e) {
        // nothing to do
      }
    });
    return rqt;
  }

  private Map<String, String> buildRequestParams() {
    // Logged-out users still get both keys, with an empty token and mid "0", so every request
    // carries the same set of keys.
    Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
    if (AccountManager.isLoggedIn()) {
      params.put("token", AccountManager.getToken());
      params.put("mid", AccountManager.getMidString());
    } else {
      params.put("token", "");
      params.put("mid", "0");
    }
    return params;
  }

  @Override
  protected final BaseAdapter createAdapter(PagedLoader request) {
    return new GiftAccountAdapter(mContext, request);
  }

  private final class GiftAccountAdapter extends ModelListAdapter {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public GiftAccountAdapter(Context context, PagedLoader request) {
      super(context, request);
    }

    // The copy button toggles between copying the code (tag 0) and the password (tag 1).
    private View.OnClickListener copyClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // One listener serves every row's copy button. The row's account travels in the view's
        // plain tag, and the copy mode in the tag keyed by R.id.copy.
        if (v.getId() == R.id.copy) {
          TextView copy = (TextView) v;
          GiftAccountTO account = (GiftAccountTO) v.getTag();
          int type = (Integer) copy.getTag(R.id.copy);
          if (type == 0) {
            DeviceUtils.copyToClipboard(account.getAccount());
            ToastHelper.getInstance(context).show(R.string.copy_code_to_clipboard);
            // Only accounts with a password switch to password mode; otherwise the button keeps
            // copying the code. With a password, taps copy code, then password, then code again.
            if (!TextUtils.isEmpty(account.getPassword())) {
              copy.setText(R.string.copy_active_password);
              copy.setTag(R.id.copy, 1);
            }
          } else if (type == 1) {
            DeviceUtils.copyToClipboard(account.getPassword());
            ToastHelper.getInstance(context).show(R.string.copy_password_to_clipboard);
            copy.setText(R.string.copy_active_code);
            copy.setTag(R.id.copy, 0);
          }
        }
      }
    };

    @Override
    protected final View createItemView(int position, View convertView, ViewGroup parent) {
      // The item is read by position from the fragment's request, not from a list held by the
      // adapter.
      GiftAccountTO item = (GiftAccountTO) GiftAccountListFragment.this.request.getItem(position);
      View itemView = convertView;
      if (itemView == null) {
        itemView = LayoutInflater.from(context).inflate(R.layout.storage_box_item, null);
      }
      CornerMarkImageView icon =
          (CornerMarkImageView) ViewFinder.find(itemView, R.id.icon);
      TextView name = (TextView) ViewFinder.find(itemView, R.id.name);
      TextView time = (TextView) ViewFinder.find(itemView, R.id.deadline);
      TextView code = (TextView) ViewFinder.find(itemView, R.id.active_code);
      TextView password =
          (TextView) ViewFinder.find(itemView, R.id.active_password);
      View passwordLayer = ViewFinder.find(itemView, R.id.active_password_layer);
      TextView copy = (TextView) ViewFinder.find(itemView, R.id.copy);
      ImageLoadUtils.loadImage(context, icon, item.getIcon());
      name.setText(item.getItemName());
      // An empty or null expiry date shows the permanent-validity text instead.
      if (TextUtils.isEmpty(item.getExpireDate())) {
        time.setText(R.string.invalodate_time_forever);
      } else {
        time.setText(item.getExpireDate());
      }
      code.setText(item.getAccount());
      // The password row is hidden when there is no password. The copy button then never leaves
      // code mode.
      if (TextUtils.isEmpty(item.getPassword())) {
        passwordLayer.setVisibility(View.GONE);
      } else {
        passwordLayer.setVisibility(View.VISIBLE);
        password.setText(item.getPassword());
      }
      copy.setTag(item);
      // Each bind resets the mode to code, so a recycled button never starts in password mode left
      // over from another row.
      copy.setTag(R.id.copy, 0);
      copy.setOnClickListener(copyClickListener);
      return itemView;
    }
  }

  private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("ACTION_LOGIN_STATE_CHANGED")) {
        // Broadcasts that arrive before the request exists are ignored. Parameters are replaced
        // before fetching so the new token and mid are sent.
        if (request != null) {
          Map<String, String> params = buildRequestParams();
          request.setParams(params);
          if (AccountManager.isLoggedIn()) {
            request.fetch();
          } else {
            // After logout nothing is fetched, and the list shows error type 13 instead.
            layout.showErrorType(13);
          }
        }
      }
    }
  };

  

  @Override
  public void onDestroyView() {
    // Undoes the registration made in onActivityCreated against the same mContext, once per view
    // lifecycle.
    mContext.unregisterReceiver(loginReceiver);
    super.onDestroyView();
  }



  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    IntentFilter filter = new IntentFilter("ACTION_LOGIN_STATE_CHANGED");
    // Registered on mContext, so onDestroyView must unregister from that same context.
    mContext.registerReceiver(loginReceiver, filter);
    layout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows without a GiftAccountTO are ignored. Otherwise the detail opens using the item's
        // sale setting id.
        GiftAccountTO to = (GiftAccountTO) adapterView.getItemAtPosition(i);
        if (to != null) {
          Navigator.openGiftDetail(getActivity(), to.getSaleSettingId());
        }
      }
    });
  }

}
