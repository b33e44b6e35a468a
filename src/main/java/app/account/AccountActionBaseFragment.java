/*
 * Shows a paged list of account actions. onCreate reads the target user and nickname from the
 * arguments, and createAdapter hands both to AccountActionAdapter. createLoader builds an
 * ACCOUNT_ACTION request whose replies are parsed as DGPageableTO of AccountActionListTO and
 * AccountActionTO. The inflated view is cached across view re-creation, and onResume starts a load
 * whenever the adapter holds no rows.
 */
package app.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringUtils;
import app.api2.ApiUrls;
import app.data.request.AccountActionPageParams;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.list.PageAdapter;
import app.list.PageListFragment;

import com.obmelin.R;
import com.obmelin.data.api.to.AccountActionListTO;
import com.obmelin.data.api.to.AccountActionTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AccountActionBaseFragment extends PageListFragment {

    /**
     * Read from the "mid" argument, with -1 when it is absent. It is sent as the userId parameter
     * only when it is positive.
     */
    public long userId;
    public View cachedView;
    public String nickName;
    public ResponseCallback responseListener;

    @Override
    public PagedRequest<? extends Pageable, ?> createLoader() {
        String url = StringUtils.buildUrl(ApiUrls.ACCOUNT_ACTION, ApiUrls.encryptedApiUri);
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        String mid = AccountManager.getUserMidString();
        // mid and token are added only when an account id is available, so a logged-out viewer
        // requests without them.
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", mid);
            params.put("token", AccountManager.getUserToken());
        }
        if (userId > 0) {
            params.put("userId", String.valueOf(userId));
        }
        Type type = new TypeToken<DGPageableTO<AccountActionListTO, AccountActionTO>>() {
        }.getType();
        PagedRequest request = new PagedRequest<>(mContext, url, params, type);
        request.addListener(responseListener);
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new AccountActionPageParams();
    }

    @Override
    public PageAdapter<? extends Pageable<?>, ?> createAdapter() {
        AccountActionAdapter actionAdapter = new AccountActionAdapter(getActivity(), userId);
        actionAdapter.nickName = nickName;
        return actionAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong("mid", -1);
            nickName = getArguments().getString("nick_name", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and then reused, and the divider height is set only on that first
        // build.
        if (cachedView == null) {
            cachedView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.divider_height_2));
        }
        // A cached view still attached to its old parent must be detached first. Android throws
        // when a view that already has a parent is added to another container.
        ViewGroup root = (ViewGroup) cachedView.getParent();
        if (root != null) {
            root.removeView(cachedView);
        }
        return cachedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list on resume triggers a load. mid and token in the existing loader's params
        // are refreshed first, so a login made while away is picked up. When there is still no
        // account id, the previous values stay.
        if (adapter.getDataCount() <= 0) {
            String mid = AccountManager.getUserMidString();
            if (!TextUtils.isEmpty(mid)) {
                pageLoader.params.put("mid", mid);
                pageLoader.params.put("token", AccountManager.getUserToken());
            }
            pageLoader.load();
        }
    }
}
