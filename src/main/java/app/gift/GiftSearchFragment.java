/*
 * Shows a paged list of gifts matching a search keyword taken from the fragment arguments.
 * onActivityCreated reads the keyword, runs the superclass setup and registers the GiftListAdapter
 * with the context; onDestroyView unregisters it. createLoader builds the search request from a
 * passed parameter map or the common parameters, and its handler prompts for login on code 403.
 * The root view is built once and reused when the view is recreated, and tapping a row opens that
 * gift's detail screen.
 */
package app.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.ui.list.BaseListAdapter;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.fragment.PageableListFragment;
import app.geetest.UiHelper;
import app.ui.UiUtils;

import app.util.StringUtils;

import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GiftSearchFragment extends PageableListFragment {

    public String keyword;

    public Map<String, String> params;

    public View rootView;

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Bundle args = getArguments();
        // Uses the map argument as the base query when present, otherwise the common parameters;
        // the paging, status and keyword entries below are written into that same map.
        ParcelableMap parcelableMap = args.getParcelable("map");
        if (parcelableMap != null) {
            params = parcelableMap.getMap();
        } else {
            params = app.api.ApiUrls.getCommonParams();
        }
        params.put("pn", "1");
        params.put("ps", String.valueOf(20));
        params.put("saleStatus", "0");
        params.put("keyword", keyword);

        Type type = new TypeToken<DGPageableTO<GiftListTO, GiftTO>>() {
        }.getType();
        PagedRequest request = new PagedRequest<>(mContext, StringUtils.buildUrl(ApiUrls.GIFT_SEARCH, ApiUrls.encryptedApiUri), params, type);
        request.addListener(new ResponseHandler<DGPageableTO<GiftListTO, GiftTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<GiftListTO, GiftTO> dgPageableTO) {
                super.onResponse(dgPageableTO);
                // Skips the login prompt once the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                if (dgPageableTO != null && dgPageableTO.getCode() == 403) {
                    UiUtils.showLoginPrompt(getActivity(), true);
                }
            }
        });
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        Bundle args = getArguments();
        // Without arguments there is no keyword, so the hosting activity is closed and setup
        // stops.
        if (args == null) {
            getActivity().finish();
            return;
        }
        // Read before super.onActivityCreated so the keyword is set before the rest of the setup
        // runs.
        keyword = args.getString("key");
        super.onActivityCreated(bundle);
        ((GiftListAdapter) adapter).register(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the row listener attached only on the first call; later calls
        // return the cached view.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GiftTO gift = (GiftTO) parent.getAdapter().getItem(position);
                    // Search results open the detail screen with a channel id of -1L.
                    UiHelper.openGiftDetail(getActivity(), gift.getId(), -1L);
                }
            });
        }

        // A reused view may still be attached to its old container; it is detached first because a
        // view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register call made in onActivityCreated.
        if (adapter != null) {
            ((GiftListAdapter) adapter).unregister(mContext);
        }
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new GiftListAdapter(getActivity());
    }
}
