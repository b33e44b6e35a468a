/*
 * Paged list of Huya videos for one resource, with auto-play on scroll and a header row showing
 * that resource. createLoader builds the request from the arguments: resId, resType, an optional
 * hyChannel, and isGame, which picks the game-video endpoint. It also keeps any passed video in
 * pendingVideo. The reply listener moves that video to the front of the first successful page and
 * builds the header ResListItem from the reply's resource. The header is rebound on IdName events,
 * which arrive from EventBus between onActivityCreated and onDestroy, and on status changes. All
 * players pause and resume with the fragment.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import app.ui.list.HuyaVideoItem;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.event.IdName;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.HuyaVideoTo;
import com.obmelin.data.api.to.HyVideoListTo;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.item.ResListItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuyaVideoFragment extends PageListFragment
{
    public ResListItem resListItem;
    public ResourceTO resource;
    /**
     * Video passed in the arguments. It is placed first in the next successful page and then
     * cleared, so only one page gets it.
     */
    public HuyaVideoTo pendingVideo;
    public static final int INITIAL_POSITION = 0;

    @Override
    public PageAdapter createAdapter() {
        return new HuyaVideoItem(this.getActivity());
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        final Uri apiUri = app.api2.ApiUrls.encryptedApiUri;
        // The list path is combined with the encrypted API uri. isGame later swaps in the
        // game-video path on the same uri.
        String s = StringUtils.combine(app.api2.ApiUrls.HUYA_VIDEO_LIST, apiUri);
        final Map<String, String> pagedParamsBasic = ApiUrls.getPagedParamsBasic();
        // Each page asks for 50 items.
        pagedParamsBasic.put("ps", String.valueOf(50));
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Missing resId or resType read as 0 from the Bundle.
            pagedParamsBasic.put("resId", String.valueOf(arguments.getLong("resId")));
            pagedParamsBasic.put("resType", String.valueOf(arguments.getInt("resType")));
            final String string = arguments.getString("hyChannel");
            if (!TextUtils.isEmpty(string)) {
                pagedParamsBasic.put("hyChannel", string);
            }
            this.pendingVideo = (HuyaVideoTo)arguments.getParcelable("video");
            if (arguments.getBoolean("isGame", false)) {
                s = StringUtils.combine(app.api2.ApiUrls.HUYA_GAME_VIDEO_LIST, apiUri);
            }
        }
        final Type type = new TypeToken<DGPageableTO<HyVideoListTo, HuyaVideoTo>>() {}.getType();
        final PagedRequest pagedRequest = new PagedRequest<>(this.getActivity(), s, pagedParamsBasic, type);
        pagedRequest.addListener(new ResponseCallback() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
            }

            @Override
            public void onResponse(final Object o) {
                final DGPageableTO dgPageableTO = (DGPageableTO)o;
                // Detached fragments, missing data and any code other than 200 leave the list and
                // header untouched.
                if (!HuyaVideoFragment.this.isAdded() || dgPageableTO == null || dgPageableTO.getData() == null || dgPageableTO.getCode() != 200) {
                    return;
                }
                if (HuyaVideoFragment.this.pendingVideo != null) {
                    List<HuyaVideoTo> list = ((HyVideoListTo)dgPageableTO.getData()).getList();
                    // A null list is replaced by a new list set into the data, so the passed video
                    // can still be shown alone.
                    if (list == null) {
                        list = new ArrayList<>();
                        ((HyVideoListTo)dgPageableTO.getData()).setData(list);
                    }
                    // put the requested video first
                    if (list.size() > 0) {
                        // Removing first, then inserting at 0, moves an equal video to the front
                        // without duplicating it. For example, [a, b, v] becomes [v, a, b].
                        list.remove(HuyaVideoFragment.this.pendingVideo);
                        list.add(0, HuyaVideoFragment.this.pendingVideo);
                    }
                    else {
                        list.add(HuyaVideoFragment.this.pendingVideo);
                    }
                    HuyaVideoFragment.this.pendingVideo = null;
                    // A PlayerStopRunnable for this fragment is posted to run 300 ms later, on a
                    // Handler bound to the current thread's looper.
                    new Handler().postDelayed(new PlayerStopRunnable(HuyaVideoFragment.this), 300L);
                }
                final ResourceTO resourceTO = ((HyVideoListTo)dgPageableTO.getData()).getResourceTO();
                if (resourceTO != null) {
                    // The header is created once. Later pages rebind the existing row instead of
                    // adding another header.
                    if (HuyaVideoFragment.this.resListItem != null) {
                        HuyaVideoFragment.this.resListItem.bindResource(resourceTO, -1);
                    }
                    else {
                        HuyaVideoFragment.this.resource = resourceTO;
                        // The new header hides star and task info and opens the resource detail
                        // when clicked.
                        final ResListItem resListItem = new ResListItem(HuyaVideoFragment.this.getActivity());
                        resListItem.bindResource(resourceTO, -1);
                        resListItem.hideStarAndTaskInfo();
                        resListItem.setOnClickListener(new ResourceDetailClickListener(HuyaVideoFragment.this, resourceTO));
                        HuyaVideoFragment.this.resListItem = resListItem;
                        HuyaVideoFragment.this.listLayout.addHeaderView(HuyaVideoFragment.this.resListItem);
                    }
                }
            }
        });
        return pagedRequest;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        IJKPlayer.watchDetachedPlayer(this.listLayout.getRecyclerView(), R.id.video_item_player, this.getActivity());
        this.listLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change passes the new state to autoPlayCenteredItem along with
                // the video_item_player id.
                IJKPlayer.autoPlayCenteredItem(recyclerView, newState, R.id.video_item_player, -1, 0);
            }
        });
        // Registration lasts until onDestroy, so events arrive while the fragment is paused too.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IJKPlayer.syncMuteState();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. updateFromEvent applies the event to the stored
     * resource before the header is rebound.
     */
    public void onEventMainThread(final IdName idName) {
        // resource and resListItem are assigned together in the listener, so a non-null resource
        // means the header exists.
        if (this.resource != null) {
            UiHelper.updateFromEvent(idName, this.resource);
            this.resListItem.bindResource(this.resource, -1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IJKPlayer.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        IJKPlayer.resumeAll();
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // Same pairing as above: resource being set means resListItem can be rebound.
        if (this.resource != null) {
            this.resListItem.bindResource(this.resource, -1);
        }
    }
}
