/*
 * Shows a paged list of thematic collection modules with like counts. The loader requests one
 * endpoint with the default paged parameters. The activity is registered on the default EventBus
 * from onCreate to onDestroy, and each Tag2 event bumps the adapter's like count.
 */
package com.obmelin.ui;

import de.greenrobot.event.EventBus;
import android.net.Uri;
import android.os.Bundle;

import app.ui.list.LikeModuleAdapter;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.event.Tag2;
import app.list.PageAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.IndexModuleListTO;
import com.obmelin.data.api.to.IndexModuleTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.design.DesignBaseDragListActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ThematicCollectionsActivity extends DesignBaseDragListActivity{

    @Override
    public PageAdapter createAdapter() {
        return new LikeModuleAdapter(this);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Type type = new TypeToken<DGPageableTO<IndexModuleListTO, IndexModuleTO>>() {}.getType();
        // Two ApiUrls classes are used: the fully qualified app.api2 one supplies the base URL and
        // endpoint, and the imported app.api one supplies the parameters.
        String url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, app.api2.ApiUrls.THEMATIC_COLLECTION.toString()).toString();
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        PagedRequest request = new PagedRequest(this, url, params, type);
        request.addListener(new ResponseHandler<>(this));
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new PageableParams<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.thematic_collections));
        // Registering here and unregistering in onDestroy limits event delivery to the activity's
        // lifetime, so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus invokes methods named onEventMainThread on the main thread, so the adapter can be
     * changed directly. The cast relies on createAdapter having returned a LikeModuleAdapter.
     */
    public void onEventMainThread(Tag2 tag2){
        ((LikeModuleAdapter)adapter).incrementLikeCount();
    }


}
