/*
 * Gift index screen. It builds one cached view holding a search box, a loading view and a banner
 * pager, and on activity creation it starts two gift-today requests whose callbacks receive the
 * results. A handler advances the banner pager while the fragment is resumed; onResume starts it
 * and onPause stops it. loadIndexGifts sends a further index request, but only when isInitialized
 * and isVisibleToUser are both true.
 */
package app.gift;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.util.StringUtils;
import app.ui.fragment.BaseStatusFragment;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.obmelin.data.api.to.gift.GiftIndexTO;
import com.obmelin.ui.widget.ChildViewPager;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.SearchEdit;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftIndexFragment extends BaseStatusFragment {
    public static final int INITIAL_INDEX = 0;
    public FrameLayout bannerContainer;
    public ImageView bannerImage;
    public ChildViewPager bannerPager;
    public GiftAdvPagerAdapter adapter;
    public GiftIndexTO indexData;
    public LinearLayout contentLayout;
    public LoadingView loadingView;
    public View rootView;
    public List<ChannalGiftTO> normalGifts;
    public List<ChannalGiftTO> hotGifts;
    public boolean isVisibleToUser;
    public boolean isInitialized;
    public int pageNumber = 1;
    /**
     * Drives the banner auto-scroll. Each message advances the pager one page and queues the next
     * message 5000 ms later, so the loop runs until onPause removes the pending message.
     */
    public Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bannerPager != null && bannerPager.getAdapter() != null) {
                int pageCount = bannerPager.getAdapter().getCount();
                int currentPosition = bannerPager.getCurrentItem();
                // For example, with 5 pages and current item 4, the next position is 5, which
                // equals the count, so the pager goes to page 1 rather than page 0.
                currentPosition++;
                // past the last page, jump back to page 1
                if (currentPosition >= pageCount) {
                    bannerPager.setCurrentItem(1, true);
                } else {
                    bannerPager.setCurrentItem(currentPosition, true);
                }
            }
            // Removing the message before sending keeps at most one scroll message pending, even
            // when onResume has already queued one.
            autoScrollHandler.removeMessages(4096);
            autoScrollHandler.sendEmptyMessageDelayed(4096, 5000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls reuse it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.c6, null);
            loadingView = (LoadingView) rootView.findViewById(R.id.pd);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.pc);
            ((SearchEdit) rootView.findViewById(R.id.pe)).setOnSubmitClickListener(new SearchEdit.SubmitListener() {
                @Override
                public void onSubmit(String key) {
                    // Empty input shows a short toast and opens no search.
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(mContext, R.string.x0, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("key", key);
                    UiHelper.openFragment(getActivity(), getResources().getString(R.string.y3), GiftSearchFragment.class.getName(), bundle);
                }
            });
            bannerContainer = (FrameLayout) rootView.findViewById(R.id.pa);
            bannerImage = (ImageView) rootView.findViewById(R.id.p_);
            bannerPager = (ChildViewPager) rootView.findViewById(R.id.pb);
        }
        // The cached view is detached from any earlier parent, so the new container can add it
        // without an IllegalStateException.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests below are started one after the other without waiting, so their responses
        // may arrive in either order.
        this.loadingView.showLoading();
        // The first request asks for page 1 with three items, type 1, distinctRefId true and
        // saleStatus 1, and ChannelGiftPrimaryCallback handles it.
        Map<String, String> params = ApiUrls.getCommonParams();
        params.put("pn", String.valueOf(1));
        params.put("ps", String.valueOf(3));
        params.put("type", String.valueOf(1));
        params.put("distinctRefId", String.valueOf(true));
        params.put("saleStatus", String.valueOf(1));
        Type token = new ChannelGiftPageTypeToken(this).getType();
        BaseRequest dgPageableTORequest = new TypedRequest(this.mContext, ApiUrls.getGiftTodayUrl(), params, token);
        dgPageableTORequest.addListener(new ChannelGiftPrimaryCallback(this, this.mContext));
        dgPageableTORequest.reload();
        // The second request starts from its own common parameter map. It differs from the first
        // only in type 2, its type token and its callback.
        params = ApiUrls.getCommonParams();
        params.put("pn", String.valueOf(1));
        params.put("ps", String.valueOf(3));
        params.put("type", String.valueOf(2));
        params.put("distinctRefId", String.valueOf(true));
        params.put("saleStatus", String.valueOf(1));
        token = new ChannelGiftPageToken(this).getType();
        dgPageableTORequest = new TypedRequest(this.mContext, ApiUrls.getGiftTodayUrl(), params, token);
        dgPageableTORequest.addListener(new ChannelGiftSecondaryCallback(this, this.mContext));
        dgPageableTORequest.reload();
    }

    public static void loadIndexGifts(GiftIndexFragment fragment) {
        // The method does nothing unless both flags are true, so calling it early is a no-op
        // rather than an error.
        if (fragment.isInitialized && fragment.isVisibleToUser) {
            // This request starts from an empty map, so it carries only pn 1 and ps 3, not the
            // common parameters.
            Map<String, String> params = new HashMap();
            params.put("pn", String.valueOf(1));
            params.put("ps", String.valueOf(3));
            BaseRequest indexGiftsRequest = new TypedRequest(fragment.mContext, StringUtils.joinUri(app.api2.ApiUrls.INDEX_GIFT, app.api2.ApiUrls.encryptedApiUri), params, new GiftIndexTypeToken(fragment).getType());
            indexGiftsRequest.addListener(new GiftIndexResponseListener(fragment, fragment.mContext));
            indexGiftsRequest.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first scroll after resuming comes 3000 ms later; after that the handler keeps a 5000
        // ms interval.
        this.autoScrollHandler.removeMessages(4096);
        this.autoScrollHandler.sendEmptyMessageDelayed(4096, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending message stops the auto-scroll loop while the fragment is paused.
        this.autoScrollHandler.removeMessages(4096);
    }
}
