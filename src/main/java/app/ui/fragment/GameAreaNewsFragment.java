package app.ui.fragment;

import android.os.Bundle;

import app.api.ApiUrls;
import app.data.request.PagedRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.ResponseHandler;
import app.ui.list.BaseListAdapter;
import app.ui.list.GameAreaNewsAdapter;
import app.util.StringUtils;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameAreaNewsListTO;
import com.obmelin.data.api.to.GameAreaNewsTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Paged list of game-area news for a resource and search key, taken from the hosting activity's
 * intent extras (the "more" screen of the game-area news section).
 */
public class GameAreaNewsFragment extends PageableListFragment<GameAreaNewsTO> {

    public long resId;
    public long resType;
    public String searchKey;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before super.onActivityCreated, which may create the loader.
        Bundle mBundle = getActivity().getIntent().getExtras();
        resId = mBundle.getLong("resId");
        resType = mBundle.getLong("resType");
        searchKey = mBundle.getString("key");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new GameAreaNewsAdapter(mContext, searchKey);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        String url = StringUtils.buildUrl(app.api2.ApiUrls.GAME_AREA_SEARCH_LIST, app.api2.ApiUrls.encryptedApiUri);
        params.put("key", searchKey);
        params.put("resId", String.valueOf(resId));
        params.put("resType", String.valueOf(resType));
        // Search type 1 is the news section (0 all, 2 videos).
        params.put("searchType", String.valueOf(1));
        params.put("isHot", String.valueOf(true));
        Type responseType = new TypeToken<DGPageableTO<GameAreaNewsListTO, GameAreaNewsTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<GameAreaNewsListTO, GameAreaNewsTO>, ?> request = new PagedRequest<>(mContext, url, params, responseType);
        request.addListener(new ResponseHandler<DGPageableTO<GameAreaNewsListTO, GameAreaNewsTO>>(mContext) {
        });
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }
}
