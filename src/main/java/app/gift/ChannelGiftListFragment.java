/*
 * Paged list of channel gifts shown in a WelfareGiftAdapter. The base list fragment calls
 * createLoader, createPageLoader and createAdapter to fetch and show pages, and onCreateView adds
 * item clicks that open a channel's gift detail screen. The endpoint comes from the requestUrl
 * argument and falls back to the installed-gifts endpoint; every request carries the user's mid.
 */
package app.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.geetest.UiHelper;
import app.util.StringUtils;
import app.ui.fragment.PageableListFragment;
import app.ui.list.BaseListAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ChannelGiftListFragment extends PageableListFragment {
    public static final int DEFAULT_POSITION = 0;
    public WelfareGiftAdapter adapter;
    public View rootView;

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle even when requestUrl is absent.
        String url = getArguments().getString("requestUrl");
        if (url == null) {
            url = StringUtils.joinUri(app.api2.ApiUrls.GIFT_INSTALLED, app.api2.ApiUrls.encryptedApiUri);
        }
        Map<String, String> params = ApiUrls.getPagedParamsLite();
        params.put("mid", AccountManager.getUserMidString());
        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed as DGPageableTO of ChanalGiftListTO and ChannalGiftTO.
        Type type = new TypeToken<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>>() {
        }.getType();
        return new PagedRequest(this.mContext, url, params, type);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        // The adapter is created once and reused, so repeated calls return the same adapter with
        // its loaded items.
        if (this.adapter == null) {
            this.adapter = new WelfareGiftAdapter(getActivity());
        }
        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, its click listener and the divider height are set up only on the first call;
        // later calls return the cached view.
        if (this.rootView == null) {
            this.rootView = super.onCreateView(inflater, container, savedInstanceState);
            this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChannalGiftTO item = (ChannalGiftTO) parent.getItemAtPosition(position);
                    String channelName = item.getChannel().getName();
                    ChannelGiftListFragment channelGiftListFragment = ChannelGiftListFragment.this;
                    String title = channelName + channelGiftListFragment.mContext.getString(R.string.z7);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", item.getChannel().getId());
                    bundle.putBoolean("hasTitle", true);
                    UiHelper.openFragment(ChannelGiftListFragment.this.mContext, title, GiftDetailFragment.class.getName(), bundle);
                }
            });
            this.listLayout.setDividerHeight(this.mContext.getResources().getDimensionPixelSize(R.dimen.h2));
        }
        // A view can have only one parent, so the cached view is detached from its earlier
        // container. Otherwise, adding it to the new container would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }
}
