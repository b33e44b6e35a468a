/*
 * Shows a theme's resources in a pull-to-refresh list. onCreate builds the list and its adapter,
 * reads the theme id and title from the launching intent, and requests the theme detail; every
 * pull-to-refresh sends the same request again. A successful response is kept in the theme field,
 * and when its resource list is non-empty that list replaces the adapter's items. An empty or
 * failed response shows the empty view, and a network error shows the error state. Item clicks
 * read the stored theme to open the chosen resource.
 */
package com.obmelin.ui;

import android.net.Uri;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import app.ui.list.ResourceListAdapter;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiListener;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SGThemeTO;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.PullableListLayout;
import com.obmelin.util.Navigator;
import app.ui.AppUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen of a theme, listing the resources it contains.
 */
public class SGThemeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int themeId;
    private ResourceListAdapter adapter;
    private SGThemeTO theme;

    public SGThemeDetailActivity() {
    }

    private PullableListLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLayout = new PullableListLayout(this);
        listLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_card_divider_height));
        setContentView(listLayout);

        adapter = new ResourceListAdapter(this);
        adapter.init();
        listLayout.setAdapter(adapter);

        listLayout.setOnRefreshRealListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTheme();
            }
        });
        listLayout.setOnItemClickListener(this);

        // A missing "id" extra gives 0, and the request is then sent with activityId "0".
        themeId = getIntent().getIntExtra("id", 0);
        setTitle(getIntent().getStringExtra("title"));
        loadTheme();
    }

    private void loadTheme() {
        String url = ApiUrls.getSGThemeDetailUrl();
        Map<String, String> params = new HashMap<String, String>();
        // The theme id goes out under the parameter name "activityId".
        params.put("activityId", String.valueOf(themeId));
        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed into ApiResponse<SGThemeTO> rather than a raw type.
        Type listType = new TypeToken<ApiResponse<SGThemeTO>>(){}.getType();
        ApiRequest request = new ApiRequest<ApiResponse<SGThemeTO>>(this, url, params, listType);
        request.setListener(new ApiListener<ApiResponse<SGThemeTO>>() {
            @Override
            public void onSuccess(ApiResponse<SGThemeTO> response) {
                if (response != null && response.isSuccess()) {
                    // The theme is stored on every successful response, even an empty one, so the
                    // click guard always checks the latest result.
                    theme = response.getData();
                    if (theme != null && theme.getResourceTO() != null && theme.getResourceTO().size() != 0) {
                        // Clearing first makes a refresh replace the list instead of appending a
                        // second copy of it.
                        adapter.getItems().clear();
                        adapter.addItems(theme.getResourceTO());
                        adapter.notifyDataSetChanged();
                        listLayout.onLoadFinished(false, true);
                    } else {
                        listLayout.showEmptyView(0);
                    }
                } else {
                    listLayout.showEmptyView(0);
                }
            }

            @Override
            public void onError(VolleyError errors) {
                listLayout.stateView.showError(errors);
            }
        });
        request.start();
    }

    @Override
    protected Uri getStatusUri() {
        return StatusUris.mgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks can arrive before the first load finishes or after an empty response, when there
        // is no list to index into.
        if (theme == null || theme.getResourceTO() == null || theme.getResourceTO().size() == 0) {
            return;
        }
        // Throttles rapid taps so one resource detail is not opened twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        // The position indexes the theme's own list. That list is the one the adapter was last
        // filled from, because a non-empty response updates both together.
        ResourceTO resource = theme.getResourceTO().get(position);
        Navigator.openResourceDetail(this, resource.getResourceType().longValue(), resource.getId().longValue(), 0, false, null,
                null);
    }

    @Override
    protected boolean hasGoDownloadingBtn() {
        return true;
    }
}
