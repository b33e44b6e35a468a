/*
 * Builds paging parameters for account-action lists from both a cursor and a page number. The
 * first page sends an empty "lastId" and pn=1. Each later page sends the id of the last item in
 * the previous result and the next page number. isFirstPage treats null params, or a pn of exactly
 * "1", as the first page.
 */
package app.data.request;

import android.text.TextUtils;

import com.obmelin.data.api.to.AccountActionListTO;
import com.obmelin.data.api.to.AccountActionTO;
import com.obmelin.data.api.to.DGPageableTO;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户流水分页参数改变
 */
public class AccountActionPageParams implements PageParamsProvider<DGPageableTO<AccountActionListTO, AccountActionTO>> {

    @Override
    public boolean isFirstPage(Map<String, String> params) {
        if (params == null) {
            return true;
        }
        String pn = params.get("pn");
        // A missing pn, or a value such as "01", counts as not first.
        return !TextUtils.isEmpty(pn) && "1".equals(pn);
    }

    @Override
    public Map<String, String> nextPageParams(DGPageableTO<AccountActionListTO, AccountActionTO> result) {
        List<AccountActionTO> list = result == null ? null : result.getList();
        // A null result or an empty list gives null, so the caller keeps its current params.
        if (list != null && !list.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            AccountActionTO lastTo = list.get(list.size() - 1);
            params.put("lastId", lastTo.getId());
            // The next number comes from getData().getCurrentPage(); for example, current page 3
            // gives pn "4".
            int currentPage = result == null ? 0 : result.getData().getCurrentPage();
            params.put("pn", String.valueOf(currentPage + 1));
            return params;
        }
        return null;
    }

    @Override
    public Map<String, String> firstPageParams() {
        Map<String, String> params = StringUtils.newHashMap("lastId", "");
        params.put("pn", String.valueOf(1));
        return params;
    }
}
