/*
 * Shows one channel's gifts as a pull-enabled paged list, optionally topped by a header describing
 * the channel's resource. The "id" and hasTitle arguments drive it. createLoader always builds the
 * gift-list request filtered by channelId, and with hasTitle it first starts a resource-detail
 * request whose ResourceDetailCallback sets resourceDetail and adds headerView. ResourceObserver
 * watches the management list status URI and rebinds that header on change. The observer and the
 * adapter are registered in onActivityCreated and unregistered in onDestroyView.
 */
package app.gift;

import android.database.ContentObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.action.ResourceItemBinder;
import app.geetest.UiHelper;
import app.ui.fragment.ScrollToTopFragment;
import app.ui.list.BaseListAdapter;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GiftDetailFragment extends ScrollToTopFragment {

    public static final int defaultIndex = 0;
    public View headerView;
    /**
     * Set by ResourceDetailCallback; stays null when hasTitle is false or until that request
     * returns data.
     */
    public ResourceDetailTO resourceDetail;
    /**
     * One instance per fragment, so the same observer is registered and later unregistered.
     */
    public ResourceObserver observer = new ResourceObserver();

    @Override
    public String getStatisticPageName() {
        Bundle args = getArguments();
        if (args == null) {
            return "";

        } else if (args.getBoolean("hasTitle")) {
            return "gameDetail_package";

        } else {
            return "";
        }
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new GiftListAdapter(getActivity(), false);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Bundle args = getArguments();
        // Requires arguments to be set; "id" is used by both the resource request and the
        // gift-list request.
        long id = args.getLong("id");
        if (args.getBoolean("hasTitle")) {
            Map<String, String> params = new HashMap<>();
            // The resource request sends resourceType 5 and the id argument.
            params.put("resourceType", String.valueOf(5L));
            params.put("id", String.valueOf(id));
            Type type = new ResourceDetailToken(this).getType();
            BaseRequest request = new TypedRequest<>(mContext, ApiUrls.getResDetailUrl(), params, type);
            request.addListener(new ResourceDetailCallback(this, mContext));
            // The detail request is started here on its own; only the gift-list request is
            // returned to the caller.
            request.reload();
        }

        Map<String, String> params = ApiUrls.getPagedParams();
        params.put("channelId", String.valueOf(id));
        Type type = new TypeToken<DGPageableTO<GiftListTO, GiftTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<GiftListTO, GiftTO>, GiftTO> request = new PagedRequest<>(mContext, ApiUrls.getGiftListUrl(), params, type);
        request.addListener(new ResponseHandler<DGPageableTO<GiftListTO, GiftTO>>(mContext));
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listLayout.setDividerHeight(mContext.getResources().getDimensionPixelSize
                (R.dimen.item_divider_height));

        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 1 is the resource header once it has been added; while it is not,
                // position 1 is the first gift
                if (position == 1 && resourceDetail != null && headerView != null) {
                    UiHelper.startResourceDetail(mContext, 5L, resourceDetail.getId());
                } else {
                    // Other positions are looked up through the adapter the list view reports;
                    // only GiftTO items open a gift detail, with -1 as the second id.
                    Object item = parent.getAdapter().getItem(position);
                    if (item instanceof GiftTO) {
                        GiftTO gift = (GiftTO) item;
                        UiHelper.startGiftDetail(mContext, gift.getId(), -1L, gift.getGbType());
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((GiftListAdapter) adapter).register(mContext);
        mContext.getContentResolver().registerContentObserver(AppUtils.mgmtListStatusUri(), false, observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((GiftListAdapter) adapter).unregister(mContext);
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    public class ResourceObserver extends ContentObserver {

        public ResourceObserver() {
            // onChange is delivered on the handler passed here.
            super(DiguaApp.instance.getMainHandler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Rebinds only when both the header and its data exist, keeping the view that bindItem
            // returns.
            if (headerView != null && resourceDetail != null) {
                headerView = ResourceItemBinder.bindItem(mContext, headerView, resourceDetail);
            }
        }
    }

}
