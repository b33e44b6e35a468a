/*
 * Hosts three grids (channels, daily videos, weekly videos) and a loading view, and requests the
 * video index on activity creation; ChannelHomeListener fills the grids from the response.
 * onCreateView must run before onActivityCreated, because the request step shows loadingView,
 * which is looked up there. The inflated root is kept across view recreations, while the child
 * views and their layout managers are looked up and set again on each call.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;

import com.obmelin.R;
import com.obmelin.data.api.to.HuyaChannel;
import com.obmelin.ui.widget.LoadingView;

import java.lang.reflect.Type;

public class ChannelHomeFragment extends BaseStatusFragment {
    public View rootView;
    public RecyclerView channelRecycler;
    public RecyclerView videoRecycler;
    public RecyclerView weekRecycler;
    public LoadingView loadingView;
    public HuyaChannel defaultChannel = new HuyaChannel();
    public HuyaChannel selectedChannel;

    /**
     * Gives the grid a fresh GridLayoutManager with the given column count, replacing any manager
     * set on an earlier call.
     */
    public final void setGridColumns(RecyclerView gridView, int columnNums) {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnNums);
        gridView.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the fallback channel with a fixed id, category and name each time the activity is
        // created.
        defaultChannel.setResId(-1L);
        defaultChannel.setResCate(10);
        defaultChannel.setHyChannelName("最新视频");
        loadingView.showLoading();
        Uri uri = ApiUrls.encryptedApiUri;
        String url = StringUtils.buildUrl(ApiUrls.HY_VIDEO_INDEX, uri);
        Type type = new HuyaVideoHomeTypeToken(this).getType();
        // The type token tells the request how to parse the body; the listener then receives the
        // parsed object and casts it.
        BaseRequest request = new TypedRequest<>(getActivity(), url, null, type);
        request.addListener(new ChannelHomeListener(this));
        request.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only once, with no parent; later calls reuse the same root.
            rootView = inflater.inflate(R.layout.hy_channel_list, null);
        }
        channelRecycler = (RecyclerView) rootView.findViewById(R.id.hot_channel_list);
        // Channels use four columns; each video list uses two.
        setGridColumns(channelRecycler, 4);
        videoRecycler = (RecyclerView) rootView.findViewById(R.id.hot_video_list);
        setGridColumns(videoRecycler, 2);
        weekRecycler = (RecyclerView) rootView.findViewById(R.id.week_video_list);
        setGridColumns(weekRecycler, 2);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        rootView.findViewById(R.id.most_players_more).setOnClickListener(new OpenClickListener(this));
        rootView.findViewById(R.id.action_more).setOnClickListener(new ActionClickListener2(this));
        return rootView;
    }
}
