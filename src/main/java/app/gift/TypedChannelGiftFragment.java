/*
 * Paged list of channel gifts of one type, fetched from the gift-today endpoint and shown in a
 * WelfareGiftAdapter. Tapping an item opens that channel's gift detail screen, titled with the
 * channel name. The base list fragment calls createLoader, createPageLoader and createAdapter to
 * fetch and show pages.
 */
package app.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.geetest.UiHelper;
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

public class TypedChannelGiftFragment extends PageableListFragment {
    public static final int DEFAULT_POSITION = 0;
    public WelfareGiftAdapter adapter;
    public View rootView;

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Bundle.getInt gives 0 when the key is missing. OpenTypedGiftListClickListener passes 2,
        // so that path requests type 2.
        int type = getArguments().getInt("type");
        Map<String, String> params = ApiUrls.getPagedParamsLite();
        params.put("type", String.valueOf(type));
        // These are the same filters the gift index uses for its gift-today requests
        // (distinctRefId true, saleStatus 1), but unlike the other list fragments no user mid is
        // sent.
        params.put("distinctRefId", String.valueOf(true));
        params.put("saleStatus", String.valueOf(1));
        Type token = new TypeToken<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>>() {
        }.getType();
        return new PagedRequest(this.mContext, ApiUrls.getGiftTodayUrl(), params, token);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        // The adapter is built once and reused across calls.
        if (this.adapter == null) {
            this.adapter = new WelfareGiftAdapter(getActivity());
        }
        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item listener and divider height are set only when the view is first built.
        if (this.rootView == null) {
            this.rootView = super.onCreateView(inflater, container, savedInstanceState);
            this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item must be a ChannalGiftTO with a non-null channel. The channel's id
                    // becomes the id argument for GiftDetailFragment, and hasTitle is set to true.
                    ChannalGiftTO item = (ChannalGiftTO) parent.getItemAtPosition(position);
                    String channelName = item.getChannel().getName();
                    TypedChannelGiftFragment typedChannelGiftFragment = TypedChannelGiftFragment.this;
                    String title = channelName + typedChannelGiftFragment.mContext.getString(R.string.z7);
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", item.getChannel().getId());
                    bundle.putBoolean("hasTitle", true);
                    UiHelper.openFragment(TypedChannelGiftFragment.this.mContext, title, GiftDetailFragment.class.getName(), bundle);
                }
            });
            this.listLayout.setDividerHeight(this.mContext.getResources().getDimensionPixelSize(R.dimen.h2));
        }
        // Detaches the cached view from its earlier parent, so the new container can add it.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }
}
