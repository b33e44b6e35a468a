/*
 * Requests ACCOUNT_ACTION for the logged-in account, always setting mid and token. It ignores the
 * userId argument and attaches no response listener. The base fragment's adapter, paging, view
 * caching and resume loading stay unchanged.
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

public class AccountActionFragment extends AccountActionBaseFragment {

    @Override
    public PagedRequest<? extends Pageable, ?> createLoader() {
        String url = StringUtils.buildUrl(ApiUrls.ACCOUNT_ACTION, ApiUrls.encryptedApiUri);
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        String mid = String.valueOf(AccountManager.getUserMidString());
        params.put("mid", mid);
        params.put("token", AccountManager.getUserToken());
        Type type = new TypeToken<DGPageableTO<AccountActionListTO, AccountActionTO>>() {
        }.getType();
        return new PagedRequest<>(mContext, url, params, type);
    }

}
