/*
 * Shows a paged, pull-to-refresh list of game-area videos for one resource and search key.
 * onActivityCreated reads the resource id, type and key from the hosting activity's intent extras
 * before the base class runs. The loader posts these values to the encrypted game-area search
 * endpoint and parses pages of GameAreaVideoTO. A tap on a row opens that item's forward link. The
 * root view is built once and reused each time the view is created again.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import app.api.ApiUrls;
import app.data.request.PagedRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;
import app.ui.list.GameAreaVideoAdapter;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameAreaVideoListTO;
import com.obmelin.data.api.to.GameAreaVideoTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GameAreaVideoFragment extends PageableListFragment<GameAreaVideoTO> {

    public long resId;
    public long resType;
    public String searchKey;
    public View mRootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle mBundle = getActivity().getIntent().getExtras();
        resId = mBundle.getLong("resId");
        resType = mBundle.getLong("resType");
        searchKey = mBundle.getString("key");
        // The fields are set before the base call, so they are in place for whatever the base
        // class does from here on.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view tree is inflated and configured only on the first call; later calls return the
        // cached tree.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            this.listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height));
            listLayout.setPullEnable(true);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Object object = listLayout.getAdapter().getItem(position);
                    if (object != null && object instanceof GameAreaVideoTO) {
                        long forwardLineType = 0L;
                        // Maps the resource type to the line type passed to the link opener: 5
                        // gives 20, 1 gives 19, and any other type gives 0.
                        if (resType == 5L) {
                            forwardLineType = 20L;
                        } else if (resType == 1L) {
                            forwardLineType = 19L;
                        }
                        UiHelper.openGameAreaLink(mContext, ((GameAreaVideoTO) object).getForwardLink(), (int) forwardLineType, resId, resType);
                    }
                }
            });
        }
        // A cached view may still be attached to a previous container, so it is detached here and
        // the caller can attach it again without a has-parent error.
        ViewParent p = mRootView.getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new GameAreaVideoAdapter(mContext, searchKey);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Each page request sends the search key, resource id and type, a fixed searchType of 2
        // and isHot true, on top of the shared paged parameters.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        String url = StringUtils.buildUrl(app.api2.ApiUrls.GAME_AREA_SEARCH_LIST, app.api2.ApiUrls.encryptedApiUri);
        params.put("key", searchKey);
        params.put("resId", String.valueOf(resId));
        params.put("resType", String.valueOf(resType));
        params.put("searchType", String.valueOf(2));
        params.put("isHot", String.valueOf(true));
        Type responseType = new TypeToken<DGPageableTO<GameAreaVideoListTO, GameAreaVideoTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<GameAreaVideoListTO, GameAreaVideoTO>, ?> request = new PagedRequest<>(mContext, url, params, responseType);
        request.addListener(new ResponseHandler<DGPageableTO<GameAreaVideoListTO, GameAreaVideoTO>>(mContext) {
        });
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

}
