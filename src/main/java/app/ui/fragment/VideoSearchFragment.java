package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.SearchKeySticky;
import com.obmelin.data.api.to.VideoListTo;

import java.lang.reflect.Type;
import java.util.Map;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.list.GameVideoItem;

/**
 * Video tab of the search screen: pages of videos matching the search word, which arrives as the
 * same sticky event the game tab listens to. A tap opens the video.
 */
public class VideoSearchFragment extends PageListFragment<GameVideoTo> {

    public String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public PageAdapter<? extends Pageable<GameVideoTo>, GameVideoTo> createAdapter() {
        return new GameVideoItem(getActivity(), true, false);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, app.api2.ApiUrls.VIDEO_SEARCH).toString();
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        params.put("key", searchKey == null ? "" : searchKey);
        Type type = new TypeToken<DGPageableTO<VideoListTo, GameVideoTo>>() {
        }.getType();
        PagedRequest<DGPageableTO<VideoListTo, GameVideoTo>, GameVideoTo> request = new PagedRequest<>(mContext, url, params, type);
        request.addListener(new ResponseHandler<DGPageableTO<VideoListTo, GameVideoTo>>(mContext));
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }

    // Nothing is searched until a search word is known.
    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        boolean first = !loaded;
        super.onActivityCreated(savedInstanceState);
        if (first) {
            listLayout.setOnItemClickListener(new GameVideoClickListener(this));
            search();
        }
    }

    public void onEventMainThread(SearchKeySticky event) {
        // A re-delivered sticky event with the same word does not search again.
        if (TextUtils.equals(event.getSearchKey(), searchKey)) {
            return;
        }
        searchKey = event.getSearchKey();
        search();
    }

    public void search() {
        if (pageLoader == null || TextUtils.isEmpty(searchKey)) {
            return;
        }
        pageLoader.params.put("key", searchKey);
        pageLoader.reload();
    }
}
