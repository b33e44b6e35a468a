/*
 * Paged list of gifts of one type, loaded from the special-gift endpoint into a GiftListAdapter.
 * The type comes from the type argument and is sent along with the user's mid, and tapping an item
 * opens that gift's detail screen. The adapter is registered with the context in onActivityCreated
 * and unregistered in onDestroyView.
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
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class SpecialGiftListFragment extends PageableListFragment {
    public static final int DEFAULT_POSITION = 0;
    public GiftListAdapter adapter;
    public View rootView;

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Bundle.getInt returns 0 when the key is absent, so a fragment opened without a type
        // requests type 0. OpenSpecialGiftClickListener passes 2.
        int type = getArguments().getInt("type");
        Map<String, String> params = ApiUrls.getPagedParamsLite();
        params.put("type", String.valueOf(type));
        params.put("mid", AccountManager.getUserMidString());
        // The anonymous TypeToken subclass keeps the generic type, so responses parse as
        // DGPageableTO of GiftListTO and GiftTO.
        Type token = new TypeToken<DGPageableTO<GiftListTO, GiftTO>>() {
        }.getType();
        String specialGiftUrl = StringUtils.joinUri(app.api2.ApiUrls.SPECIAL_GIFT, app.api2.ApiUrls.encryptedApiUri);
        return new PagedRequest(this.mContext, specialGiftUrl, params, token);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        // The adapter is created once; repeated calls return the same instance, which is also the
        // one registered and unregistered below.
        if (this.adapter == null) {
            this.adapter = new GiftListAdapter(getActivity());
        }
        return this.adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens only if an adapter already exists at this point.
        if (this.adapter != null) {
            this.adapter.register(this.mContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = super.onCreateView(inflater, container, savedInstanceState);
            this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GiftTO item = (GiftTO) parent.getItemAtPosition(position);
                    SpecialGiftListFragment specialGiftListFragment = SpecialGiftListFragment.this;
                    // Opens the detail screen by the tapped gift's id, passing -1L as the second
                    // argument.
                    UiHelper.openGiftDetail(specialGiftListFragment.mContext, item.getId(), -1L);
                }
            });
            this.listLayout.setDividerHeight(this.mContext.getResources().getDimensionPixelSize(R.dimen.h2));
        }
        // Detaches the cached view from its earlier parent, since a view that already has a parent
        // cannot be added to a new container.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.adapter != null) {
            // Undoes the registration made in onActivityCreated, each time the view is destroyed.
            this.adapter.unregister(this.mContext);
        }
    }
}
