/*
 * Shows a pull-to-refresh list of actions rendered by ActionListAdapter. The tab index and a
 * user-center flag come from the fragment arguments. Tab 0 requests the
 * ACTION_CENTER_MINE_LISTACTIVITY endpoint with the user's mid; any other tab requests
 * ACTION_CENTER_LISTACTIVITY filtered by a status argument. Loading waits until onActivityCreated.
 * After an activity result with code 2010, the account's mid and token are written into the
 * loader's params and the adapter refreshes.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.account.AccountManager;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.list.ActionListAdapter;
import app.ui.list.BaseListAdapter;
import app.util.StringUtils;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ActionListTO;
import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ActionCenterFragment extends BaseListFragment {

    public int tabPosition;
    public View rootView;

    public boolean isUserCenter;

    public ActionCenterFragment() {
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ActionListAdapter(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before calling super because createLoader branches on tabPosition. A missing
        // argument yields -1, which takes the non-zero path, the status-filtered list.
        tabPosition = getArguments().getInt("FRAGMENT_POSITION", -1);

        super.onActivityCreated(savedInstanceState);

        // Clears the list's scroll listener only after super.onActivityCreated has run, so this
        // overrides any listener set during that call.
        listLayout.setOnScrollListener(null);
        // Tab 0 needs an account. Without one, no request is made and state 15 is shown. Every
        // other case loads here, since shouldLoadOnCreate returns false.
        if (tabPosition == 0 && !AccountManager.loggedIn) {
            listLayout.stateView.showState(15);
        } else {
            loader.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request code 2010, and only when the account then has a
        // non-empty mid.
        if (resultCode == Activity.RESULT_OK && requestCode == 2010) {
            String userMid = AccountManager.getUserMidString();
            if (!TextUtils.isEmpty(userMid)) {
                // Changes the live params map of the existing loader instead of building a new
                // one. Keys already present, such as status, stay, while mid and token are added
                // or overwritten.
                Map<String, String> params = loader.params;
                params.put("mid", String.valueOf(userMid));
                params.put("token", AccountManager.getUserToken());
                listLayout.stateView.setProgressState();
                this.adapter.refresh();
            }
        }
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    // The list is loaded from onActivityCreated instead.
    @Override
    public boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isUserCenter = bundle.getBoolean("usercenter");
        }
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Both URLs have ApiUrls.encryptedApiUri appended; tab 0 only swaps the base endpoint.
        String url = StringUtils.concat(ApiUrls.ACTION_CENTER_LISTACTIVITY, ApiUrls.encryptedApiUri);
        if (tabPosition == 0) {
            url = StringUtils.concat(ApiUrls.ACTION_CENTER_MINE_LISTACTIVITY, ApiUrls.encryptedApiUri);
        }
        // The anonymous TypeToken subclass keeps the full generic type DGPageableTO<ActionListTO,
        // ActionTO> at runtime for parsing the response; a plain class literal would lose the type
        // arguments.
        Type type = new TypeToken<DGPageableTO<ActionListTO, ActionTO>>() {
        }.getType();
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        // Tab 0 filters by the user's mid. When the status argument is missing, other tabs send
        // status "-1".
        if (tabPosition == 0) {
            String userMid = String.valueOf(AccountManager.getUserMid());
            params.put("mid", userMid);
        } else {
            String status = String.valueOf(getArguments().getInt("status", -1));
            params.put("status", status);
        }
        PagedRequest<DGPageableTO<ActionListTO, ActionTO>, ActionTO> loader = new PagedRequest<>(
                mContext, url, params, type);
        loader.addListener(new ResponseHandler<DGPageableTO<ActionListTO, ActionTO>>(mContext));
        return loader;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the list is configured only the first time.
        // firstCreate also gates the user-center wrapper below.
        boolean firstCreate = rootView == null;
        if (firstCreate) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setLoadMoreEnabled(false);
            listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.drag_card_separator_height_1dp));
        }

        // A cached view may still be attached to an earlier container. It is detached before being
        // returned, because a view cannot have two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // In the user center, the list is wrapped in a vertical LinearLayout with a TextView under
        // it, using 10dp margins and padding, white text and the dialog_drop_pop_selector
        // background. The wrapper then replaces rootView, so later calls return it unchanged and
        // never wrap twice.
        if (isUserCenter && firstCreate) {
            LinearLayout wrapper = new LinearLayout(getActivity());
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.addView(rootView);
            TextView homeTabTipView = new TextView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = DiguaApp.dpToPx(10.0F);
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            homeTabTipView.setLayoutParams(layoutParams);
            homeTabTipView.setTextColor(Color.WHITE);
            homeTabTipView.setPadding(margin, margin, margin, margin);
            wrapper.addView(homeTabTipView);
            homeTabTipView.setBackgroundResource(R.drawable.dialog_drop_pop_selector);
            rootView = wrapper;
        }
        return rootView;
    }
}
