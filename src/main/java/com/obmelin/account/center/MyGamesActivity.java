/*
 * Shows a vertical list of resource records fetched for a string of package names. onCreate builds
 * the list and a LoadingView in code. When the "GAMES_JSON" extra is empty it runs
 * LoadUploadPackagesTask on TaskExecutor.EXECUTOR; otherwise it calls loadGames directly.
 * loadGames posts packageNames as the "pkgnames" parameter, and its callback either installs a new
 * ResourceListAdapter2 or puts the LoadingView into state 17 or an error state.
 */
package com.obmelin.account.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ui.LoadUploadPackagesTask;
import app.account.ui.MyGamesClickListener;
import app.ui.list.ResourceListAdapter2;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.ui.TaskExecutor;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGamesActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public LoadingView loadingView;
    public String packageNames;

    /**
     * Needs packageNames set and onCreate's views built. An empty or null string skips the network
     * and shows the same state 17 that an empty server list gives.
     */
    public final void loadGames() {
        if (TextUtils.isEmpty(packageNames)) {
            loadingView.showState(17);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pkgnames", packageNames);
        String url = ApiUrls.getResRecordUrl();
        // The anonymous subclass keeps the full generic type at runtime, so Gson can parse the
        // wrapped list of ResourceTO.
        Type type = new TypeToken<DGBaseTO<List<ResourceTO>>>() {
        }.getType();
        BaseRequest<DGBaseTO<List<ResourceTO>>> typedRequest = new TypedRequest<>(this, url, params, type);
        typedRequest.addListener(new ResponseCallback<DGBaseTO<List<ResourceTO>>>() {
            @Override
            public void onResponse(DGBaseTO<List<ResourceTO>> response) {
                // After destroy, or when the server reports failure, the callback returns without
                // touching any view, so the loading indicator stays as it was.
                if (hasDestroyed() || !response.isSuccess()) {
                    return;
                }

                List<ResourceTO> list = response.getData();

                if (list != null && !list.isEmpty()) {
                    loadingView.hideDelayed(0);
                    // Each successful response replaces the adapter with a new one built on the
                    // returned list.
                    ResourceListAdapter2 adapter = new ResourceListAdapter2(list);
                    recyclerView.setAdapter(adapter);
                } else {
                    loadingView.showState(17);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.showError(error);
            }
        });
        typedRequest.reload();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        recyclerView = new RecyclerView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        layout.addView(recyclerView);
        loadingView = new LoadingView(this);
        layout.addView(loadingView);

        setContentView(layout);

        // The extra is read as the package-name string for loadGames; only when it is empty is the
        // background task started instead.
        packageNames = getIntent().getStringExtra("GAMES_JSON");
        if (TextUtils.isEmpty(packageNames)) {
            LoadUploadPackagesTask task = new LoadUploadPackagesTask(this);
            TaskExecutor.EXECUTOR.execute(task);
        } else {
            loadGames();
        }

        setTitle(getString(R.string.my_games_title));
        loadingView.showLoading();
        loadingView.setBtnOnClick(new MyGamesClickListener(this));
    }
}
