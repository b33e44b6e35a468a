package app.account.ui;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.fragment.BaseListFragment;
import app.ui.list.BaseListAdapter;
import app.ui.list.PrizeListAdapter;
import app.util.StringUtils;

import com.obmelin.data.api.to.AccountPrizeListTO;
import com.obmelin.data.api.to.AccountPrizeTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The prizes tab of the rewards screen: the signed-in user's lottery wins, page by page.
 */
public class PrizeListFragment extends BaseListFragment {

    @Override
    protected BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new PrizeListAdapter(getContext());
    }

    @Override
    protected PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url = StringUtils.buildUrl(ApiUrls.USER_WINNER_RESULT, ApiUrls.encryptedApiUri);
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        params.put("mid", String.valueOf(AccountManager.getUserMidString()));
        params.put("token", AccountManager.getUserToken());
        Type type = new TypeToken<DGPageableTO<AccountPrizeListTO, AccountPrizeTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<AccountPrizeListTO, AccountPrizeTO>, AccountPrizeTO> loader =
                new PagedRequest<>(mContext, url, params, type);
        loader.addListener(new ResponseHandler<DGPageableTO<AccountPrizeListTO, AccountPrizeTO>>(mContext));
        return loader;
    }
}
