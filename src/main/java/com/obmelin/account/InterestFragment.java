package com.obmelin.account;

import app.account.AccountActionBaseFragment;
import app.account.AccountManager;
import app.util.StringUtils;
import app.api2.ApiUrls;
import app.data.request.PagedRequest;

import com.obmelin.data.api.to.AccountActionListTO;
import com.obmelin.data.api.to.AccountActionTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The account center's "interest" tab: the activity feed of the users the logged-in user follows.
 */
public class InterestFragment extends AccountActionBaseFragment {

    @Override
    public PagedRequest<? extends Pageable, ?> createLoader() {
        String url = StringUtils.buildUrl(ApiUrls.ACCOUNT_ACTION_FOLLOWED, ApiUrls.encryptedApiUri);
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        params.put("mid", String.valueOf(AccountManager.getUserMidString()));
        params.put("token", AccountManager.getUserToken());
        Type type = new TypeToken<DGPageableTO<AccountActionListTO, AccountActionTO>>() {
        }.getType();
        return new PagedRequest<>(mContext, url, params, type);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }
}
