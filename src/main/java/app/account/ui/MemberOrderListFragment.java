package app.account.ui;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.fragment.BaseListFragment;
import app.ui.list.BaseListAdapter;
import app.ui.list.MemberOrderListAdapter;
import app.util.StringUtils;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.MemberOrderListTO;
import com.obmelin.data.api.to.MemberOrderTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The orders tab of the rewards screen: the signed-in user's membership orders, page by page.
 */
public class MemberOrderListFragment extends BaseListFragment {

    @Override
    protected BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new MemberOrderListAdapter(getContext());
    }

    @Override
    protected PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url = StringUtils.buildUrl(ApiUrls.USER_MEMBER_ORDER, ApiUrls.encryptedApiUri);
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        params.put("mid", String.valueOf(AccountManager.getUserMidString()));
        params.put("token", AccountManager.getUserToken());
        Type type = new TypeToken<DGPageableTO<MemberOrderListTO, MemberOrderTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<MemberOrderListTO, MemberOrderTO>, MemberOrderTO> loader =
                new PagedRequest<>(mContext, url, params, type);
        loader.addListener(new ResponseHandler<DGPageableTO<MemberOrderListTO, MemberOrderTO>>(mContext));
        return loader;
    }
}
