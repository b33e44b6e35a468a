/*
 * Loads the logged-in user's activity list from ACCOUNT_ACTION_ALL and keeps every base behaviour
 * except the request. Unlike the base loader, it always puts mid and token into the parameters
 * without checking login. It adds no userId and attaches no response listener, and isRefreshable
 * returns true.
 */
package app.account;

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

public class AccountActionAllFragment extends AccountActionBaseFragment {

    @Override
    public PagedRequest<? extends Pageable,?> createLoader() {
        String url = StringUtils.buildUrl(ApiUrls.ACCOUNT_ACTION_ALL, ApiUrls.encryptedApiUri);
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        String mid = String.valueOf(AccountManager.getUserMidString());
        params.put("mid", mid);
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
