/*
 * Lists the gifts booked by the current account, with pull-to-refresh and a GiftListAdapter.
 * getCommonParams builds the request params: the account's token and mid or, when logged out, an
 * empty token and mid "0". The fragment is subscribed to EventBus from onCreateView until
 * onDestroyView. On matching ListParams events it replaces the loader's params and reloads, or
 * shows state 13 when logged out. The adapter is registered with the context after
 * super.onActivityCreated and unregistered before super.onDestroyView.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.api.ApiUrls;
import app.account.AccountManager;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.event.ListParams;
import app.gift.GiftListAdapter;
import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Map;

public class GiftBookedFragment extends BaseListFragment {

    public View rootView;

    public GiftBookedFragment() {
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new GiftListAdapter(getActivity());
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Map<String, String> giftParams = getCommonParams();
        final String giftUrl = StringUtils.concat(ApiUrls.GIFT_BOOKED, ApiUrls.encryptedApiUri);
        Type type = new TypeToken<DGPageableTO<GiftListTO, GiftTO>>() {
        }.getType();

        PagedRequest<DGPageableTO<GiftListTO, GiftTO>, GiftTO> loader = new PagedRequest<DGPageableTO<GiftListTO, GiftTO>, GiftTO>(mContext,
                giftUrl, giftParams, type);

        loader.addListener(new ResponseHandler<DGPageableTO<GiftListTO, GiftTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<GiftListTO, GiftTO> result) {
                // super.onResponse runs first. Then, if the fragment is still attached and the
                // result is non-null, code 403 switches the list to empty style 13.
                super.onResponse(result);
                if (getActivity() == null) {
                    return;
                }

                if (result != null) {
                    if (result.getCode() == 403) {
                        listLayout.setEmptyStyle(13);
                    }
                }
            }
        });

        return loader;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is registered after super returns. The cast assumes the adapter came from
        // createAdapter, which builds a GiftListAdapter.
        super.onActivityCreated(savedInstanceState);
        ((GiftListAdapter)adapter).register(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GiftTO gt = (GiftTO) parent.getItemAtPosition(position);
                    // Rows with no gift or gift id 0 are ignored. Otherwise the channel id is
                    // passed too, so getChannelTO() must be non-null here.
                    if (null != gt && gt.getId() != 0) {
                        UiHelper.openGiftDetail(mContext, gt.getId(), gt.getChannelTO().getId());
                    }
                }
            });
            listLayout.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.drag_card_separator_height_1dp));
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, even when the cached rootView is returned, and is paired
        // with the unregister in onDestroyView. greenrobot EventBus throws if a subscriber
        // registers twice, so the pairing must stay balanced.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        ((GiftListAdapter)adapter).unregister(mContext);
        super.onDestroyView();
    }

    // Rebuilds the request params with the current account and reloads the list.
    public void onEventMainThread(ListParams listParams) {
        // && binds tighter than ||. An event qualifies when offsetY is 256 with marginEnd 512, or
        // when offsetY is 257 with any marginEnd, and only once a loader exists. For example,
        // 256/0 is ignored while 257/0 triggers.
        if ((listParams.offsetY == 256 && listParams.marginEnd == 512
                || listParams.offsetY == 257) && loader != null) {
            Map<String, String> giftParams = getCommonParams();
            // A fresh map replaces the old params, so no key from a previous account is kept.
            loader.params = giftParams;
            if (AccountManager.loggedIn) {
                loader.reload();
            } else {
                listLayout.stateView.showState(13);
            }
        }
    }

    public final Map<String, String> getCommonParams() {
        // Both token and mid are always set, so every request carries the two keys whatever the
        // login state.
        Map<String, String> giftParams = app.api.ApiUrls.getOptionalPagedParams(true);

        if (AccountManager.loggedIn) {
            String token = AccountManager.getUserToken();
            giftParams.put("token", token);
            giftParams.put("mid", AccountManager.getUserMidString());
        } else {
            giftParams.put("token", "");
            giftParams.put("mid", "0");
        }
        return giftParams;
    }
}
