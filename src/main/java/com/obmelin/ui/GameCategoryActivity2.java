/*
 * Shows a paged list of resources for one category, with three header tabs that open a category
 * picker, an order picker or a filter panel in an overlay container. onCreate reads the category
 * group, starting category, optional subcategory and software flag from the intent extras, then
 * starts the search-conditions request and builds the first list request. The category group is
 * fetched separately when the starting category is special and no typed group was passed. The
 * pickers report back through onCategoryChanged and onFilterChanged, which update the current
 * category or the shared selectedConditions map and then rebuild the list with loadResources.
 * selectedConditions is read by loadResources and handed to the order and filter pickers, so it
 * holds the chosen search values for the whole screen.
 */
package com.obmelin.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.a.BaseListAdapter;
import com.obmelin.a.a.ResourceItemViews;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.a.DefaultDataSource;
import com.obmelin.data.a.PagedLoader;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.api.to.CategoryTypedGroupTO;
import com.obmelin.data.api.to.PagedResponse;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SearchConditionsTO;
import com.obmelin.e.CategoryStats;
import com.obmelin.fragment.CategoryFragment;
import com.obmelin.fragment.FilterFragment;
import com.obmelin.fragment.OrderFragment;
import com.obmelin.fragment.SubCategoryFragment;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.PullableListLayout;
import com.obmelin.util.Navigator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCategoryActivity2 extends BaseActivity implements View.OnClickListener, OrderFragment.OrderSelectListener, CategoryFragment.CategorySelectListener {


    private FrameLayout categoryLayout;
    private FrameLayout orderLayout;
    private FrameLayout filterLayout;
    private TextView categoryText;
    private TextView orderText;
    private TextView filterText;

    private PullableListLayout dragLayout;
    /**
     * Replaced by a new loader on every loadResources call; the retry button reads this field, so
     * it always retries the latest request.
     */
    private PagedLoader<PagedResponse<ResourceListTO, ResourceTO>, ResourceTO> resourceLoader;
    private CategoryResourceAdapter resourceAdapter;

    private FrameLayout contentLayout;

    /**
     * Filter groups other than orderBy, each with a leading "all" option of value "0" inserted. It
     * stays null until the search-conditions request succeeds, and onClick uses that null to fetch
     * the conditions again instead of opening the filter panel.
     */
    private ArrayList<SearchConditionsTO> conditions;
    private CategoryTO initCategory;
    private CategoryTO initSubCategory;
    private CategoryGroupTO categoryGroup;
    /**
     * The condition group labelled orderBy; null until loaded, in which case tapping the order tab
     * triggers a reload instead of opening the picker.
     */
    private SearchConditionsTO orderCondition;
    /**
     * The picker shown last; it is hidden at the start of the next showFragment transaction, so
     * only one picker is visible in the overlay.
     */
    private Fragment currentFragment;

    private CategoryFragment categoryFragment;
    private SubCategoryFragment subCategoryFragment;
    private OrderFragment orderFragment;
    private FilterFragment filterFragment;
    /**
     * When true, the filter tab is hidden, requests add resourceType 2, and category changes are
     * not recorded in CategoryStats.
     */
    private boolean isSoftware = false;

    /**
     * Keyed by condition group label, which loadResources also uses as the request parameter name;
     * a selected value of "0" means no restriction.
     */
    private HashMap<String, SearchConditionsTO> selectedConditions = new HashMap<String, SearchConditionsTO>();

    /**
     * Index of the open picker (0 category, 1 order, 2 filter, 3 subcategory), or -1 when the
     * overlay is hidden; tapping the tab of the open picker closes it.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_game_category);
        categoryLayout = (FrameLayout) findViewById(R.id.fl_category);
        orderLayout = (FrameLayout) findViewById(R.id.fl_order);
        filterLayout = (FrameLayout) findViewById(R.id.fl_filter);
        categoryLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        categoryText = (TextView) findViewById(R.id.txt_category);
        orderText = (TextView) findViewById(R.id.txt_order);
        filterText = (TextView) findViewById(R.id.txt_filter);

        dragLayout = (PullableListLayout) findViewById(R.id.drag_layout);
        dragLayout.init();
        dragLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Rows are ResourceTO objects from the adapter; a null item is ignored.
                ResourceTO to = (ResourceTO) parent.getItemAtPosition(position);
                if (to != null) {
                    Navigator.openResource(GameCategoryActivity2.this, to);
                }

            }
        });
        dragLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing if no loader has been created yet.
                if (resourceLoader != null) {
                    resourceLoader.retry();
                }

            }
        });

        dragLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_card_divider_height));
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // The overlay starts hidden and is itself clickable, so a tap on its background reaches
        // onClick and closes the open picker.
        contentLayout.setVisibility(View.GONE);
        contentLayout.setOnClickListener(this);

        // Requires extras that contain initCategory; both are used below without a null check.
        Bundle bundle = getIntent().getExtras();
        categoryGroup = bundle.getParcelable("categoryGroup");
        initCategory = bundle.getParcelable("initCategory");
        initSubCategory = bundle.getParcelable("initSubCategory");
        isSoftware = bundle.getBoolean("isSoftware", false);
        if (isSoftware) {
            filterLayout.setVisibility(View.GONE);
        }
        // A special category needs a CategoryTypedGroupTO. Any other group passed in is dropped
        // and the typed group is requested by the category's type, so categoryGroup stays null
        // until that reply arrives.
        if (initCategory.isSpecial() && !(categoryGroup instanceof CategoryTypedGroupTO)) {
            categoryGroup = null;
            loadCategoryGroup(initCategory.getType());
        }
        // The list is requested right away with empty selections, so it uses the default orderBy
        // 2; search conditions that arrive later only affect the next loadResources call.
        updateTitle();
        loadSearchConditions();
        loadResources();
    }

    /**
     * Fetches the category group for the given type and stores it in categoryGroup only when the
     * reply carries data. A failed or empty reply leaves categoryGroup null, so the next tap on
     * the category tab asks again.
     */
    private void loadCategoryGroup(final int type) {
        String phtmlUrl = ApiUrls.getCategoryGroupUrl();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", String.valueOf(type));
        Type resultType = new TypeToken<ApiResponse<CategoryTypedGroupTO>>() {
        }.getType();
        ApiRequest<ApiResponse<CategoryTypedGroupTO>> request = new
                ApiRequest<ApiResponse<CategoryTypedGroupTO>>(this, phtmlUrl, paramsMap, resultType);
        request.setCallback(new ApiCallback<ApiResponse<CategoryTypedGroupTO>>(this) {
            @Override
            public void onSuccess(ApiResponse<CategoryTypedGroupTO> result) {
                super.onSuccess(result);

                // Replies that arrive after the activity is destroyed are dropped.
                if (hasDestroyed() || result == null) {
                    return;
                }
                CategoryTypedGroupTO to = result.getData();
                if (to != null) {
                    // The returned group is stamped with the type that was requested.
                    to.setType(type);
                    categoryGroup = to;
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
        request.enqueue();
        request.submit();
    }

    /**
     * Splits the server's condition groups into the orderBy group and the filter groups, and seeds
     * selectedConditions with defaults. These defaults overwrite any earlier selections under the
     * same labels when this runs again from onClick. A missing or empty list changes nothing.
     */
    private void loadSearchConditions() {
        String phtmlUrl = ApiUrls.getSearchConditionsUrl();
        Type resultType = new TypeToken<ApiResponse<List<SearchConditionsTO>>>() {
        }.getType();
        ApiRequest<ApiResponse<List<SearchConditionsTO>>> request = new
                ApiRequest<ApiResponse<List<SearchConditionsTO>>>(this, phtmlUrl, ApiUrls.buildParams(false), resultType);
        request.setCallback(new ApiCallback<ApiResponse<List<SearchConditionsTO>>>(this) {
            @Override
            public void onSuccess(ApiResponse<List<SearchConditionsTO>> result) {
                super.onSuccess(result);

                List<SearchConditionsTO> searchConditionsTO = result.getData();
                if (searchConditionsTO == null || searchConditionsTO.isEmpty()) {
                    return;
                }
                conditions = new ArrayList<SearchConditionsTO>();
                for (SearchConditionsTO to : searchConditionsTO) {
                    if ("orderBy".equals(to.getLabel())) {
                        orderCondition = to;
                        // The orderBy group must have at least one option; the first one becomes
                        // the default selection.
                        selectedConditions.put(to.getLabel(), to.getListSearchTo().get(0));
                    } else {
                        conditions.add(to);
                    }
                }
                // Each filter group gets a new "all" option at index 0 with value "0", which
                // becomes its selection; for example, options [A, B] become [all, A, B] with "all"
                // chosen, and loadResources leaves that group out of the request.
                SearchConditionsTO allTo = null;
                for (SearchConditionsTO to : conditions) {
                    allTo = new SearchConditionsTO();
                    allTo.setLabel(getString(R.string.ALL));
                    allTo.setValue("0");
                    to.getListSearchTo().add(0, allTo);
                    selectedConditions.put(to.getLabel(), allTo);
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
        request.enqueue();
        request.submit();
    }

    private void updateTitle() {
        // The title always shows the main category; the category tab shows the subcategory instead
        // when one is chosen.
        setTitle(initCategory.getName());
        if (initSubCategory != null) {
            categoryText.setText(initSubCategory.getName());
        } else {
            categoryText.setText(initCategory.getName());
        }
    }

    /**
     * Builds a fresh paged loader from the current category and selections and binds a new adapter
     * to it, so each call restarts the list at page 1. For a normal category 12 with subcategory
     * 34, a filter label "size" set to "3" and no order chosen, the request carries pn=1, ps,
     * categoryId=12, secondCategoryId=34, size=3 and orderBy=2.
     */
    private void loadResources() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pn", "1");
        DiguaApp.initPaging();
        paramsMap.put("ps", String.valueOf(DiguaApp.getPageSize()));
        // Special categories are queried by tag id and never send a subcategory.
        if (initCategory.isSpecial()) {
            paramsMap.put("tagId", String.valueOf(initCategory.getId()));
        } else {
            paramsMap.put("categoryId", String.valueOf(initCategory.getId()));
            if (initSubCategory != null) {
                paramsMap.put("secondCategoryId", initSubCategory.getId() + "");
            }
        }
        if (isSoftware) {
            paramsMap.put("resourceType", "2");
        }
        // Each selection becomes a parameter named after its group label, except values of "0",
        // which are skipped.
        for (Map.Entry<String, SearchConditionsTO> entry : selectedConditions.entrySet()) {
            if (!"0".equals(entry.getValue().getValue())) {
                paramsMap.put(entry.getKey(), entry.getValue().getValue());
            }
        }
        // Falls back to orderBy 2 when no order is selected or the selected order has value "0".
        if (!paramsMap.containsKey("orderBy")) {
            paramsMap.put("orderBy", "2");
        }
        String url = ApiUrls.getResourceListUrl();
        Type resultType = new TypeToken<PagedResponse<ResourceListTO, ResourceTO>>() {
        }.getType();
        Context appContext = getApplicationContext();
        resourceLoader = new PagedLoader<PagedResponse<ResourceListTO, ResourceTO>, ResourceTO>(
                appContext, url, paramsMap, resultType
        );
        resourceAdapter = new CategoryResourceAdapter(this);
        DefaultDataSource<PagedResponse<ResourceListTO, ResourceTO>> dataSource =
                new DefaultDataSource<PagedResponse<ResourceListTO, ResourceTO>>();
        resourceAdapter.setDataSource(resourceLoader, dataSource);
        dragLayout.stateHelper.reset();
        dragLayout.setAdapter(resourceAdapter);
        resourceLoader.load();
    }

    /**
     * List adapter that binds each row by passing the ResourceTO at that position and the recycled
     * view to ResourceItemViews.bind.
     */
    private final class CategoryResourceAdapter
            extends BaseListAdapter<PagedResponse<ResourceListTO, ResourceTO>, ResourceTO> {

        public CategoryResourceAdapter(Context context) {
            super(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ResourceTO resourceTO = (ResourceTO) getItemAt(position);
            return ResourceItemViews.bind(context, convertView, resourceTO);
        }
    }

    /**
     * Each tab opens its picker only when that picker's data is loaded. Otherwise it starts the
     * missing request and returns, and the user must tap again after it completes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_category:
                if (categoryGroup == null) {
                    loadCategoryGroup(initCategory.getType());
                    return;
                }
                // Special categories use the subcategory picker at position 3 instead of the
                // category picker.
                if (initCategory.isSpecial()) {
                    showFragment(3);
                } else
                    showFragment(0);
                break;
            case R.id.fl_order:
                if (orderCondition == null) {
                    loadSearchConditions();
                    return;
                }
                showFragment(1);
                break;
            case R.id.fl_filter:
                if (conditions == null) {
                    loadSearchConditions();
                    return;
                }
                showFragment(2);
                break;
            case R.id.fl_content:
                hideContentLayout();
                break;
        }

    }

    /**
     * Shows the picker at the given position in the overlay and hides the previous one in the same
     * transaction; asking for the position that is already open closes the overlay instead. Each
     * picker fragment is created once and reused.
     */
    private void showFragment(int position) {
        if (position == currentPosition) {
            hideContentLayout();
            return;
        }
        currentPosition = position;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        switch (position) {
            case 0:
                // Arguments are set only when the fragment is first created; later openings show
                // the same instance without updating them.
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("categoryGroup", categoryGroup);
                    bundle.putParcelable("initCategory", initCategory);
                    bundle.putParcelable("initSubCategory", initSubCategory);
                    categoryFragment.setArguments(bundle);
                }
                if (categoryFragment.isAdded()) {
                    transaction.show(categoryFragment);
                } else {
                    // Any fragment already registered under this tag is removed in the same
                    // transaction, so only the new instance uses the tag in the container.
                    String tag = CategoryFragment.class.getSimpleName();
                    Fragment fragmentToRemove = fm.findFragmentByTag(tag);
                    if (fragmentToRemove != null) {
                        transaction.remove(fragmentToRemove);
                    }
                    transaction.add(R.id.fl_content, categoryFragment, tag);
                }
                currentFragment = categoryFragment;
                break;
            case 1:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderTO", orderCondition);
                    // The order picker starts on the current order selection, looked up by the
                    // order group's label.
                    bundle.putParcelable("initOrderTO", selectedConditions.get(orderCondition.getLabel()));
                    orderFragment.setArguments(bundle);
                }
                if (orderFragment.isAdded()) {
                    transaction.show(orderFragment);
                } else {
                    String tag = OrderFragment.class.getSimpleName();
                    Fragment fragmentToRemove = fm.findFragmentByTag(tag);
                    if (fragmentToRemove != null) {
                        transaction.remove(fragmentToRemove);
                    }
                    transaction.add(R.id.fl_content, orderFragment, tag);
                }
                currentFragment = orderFragment;
                break;
            case 2:
                if (filterFragment == null) {
                    filterFragment = new FilterFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("conditions", conditions);
                    ParcelableMap<String, SearchConditionsTO> parcelableMap = new ParcelableMap<String, SearchConditionsTO>();
                    parcelableMap.setMap(selectedConditions);
                    bundle.putParcelable("selectedConditions", parcelableMap);
                    filterFragment.setArguments(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("conditions", conditions);
                    ParcelableMap<String, SearchConditionsTO> parcelableMap = new ParcelableMap<String, SearchConditionsTO>();
                    parcelableMap.setMap(selectedConditions);
                    bundle.putParcelable("selectedConditions", parcelableMap);
                    filterFragment.updateArguments(bundle);
                }
                if (filterFragment.isAdded()) {
                    transaction.show(filterFragment);
                } else {
                    String tag = FilterFragment.class.getSimpleName();
                    Fragment fragmentToRemove = fm.findFragmentByTag(tag);
                    if (fragmentToRemove != null) {
                        transaction.remove(fragmentToRemove);
                    }
                    transaction.add(R.id.fl_content, filterFragment, tag);
                }
                currentFragment = filterFragment;
                break;
            case 3:
                if (subCategoryFragment == null) {
                    subCategoryFragment = new SubCategoryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("categoryGroup", categoryGroup);
                    bundle.putParcelable("initCategory", initCategory);
                    subCategoryFragment.setArguments(bundle);
                }
                if (subCategoryFragment.isAdded()) {
                    transaction.show(subCategoryFragment);
                } else {
                    String tag = SubCategoryFragment.class.getSimpleName();
                    Fragment fragmentToRemove = fm.findFragmentByTag(tag);
                    if (fragmentToRemove != null) {
                        transaction.remove(fragmentToRemove);
                    }
                    transaction.add(R.id.fl_content, subCategoryFragment, tag);
                }
                currentFragment = subCategoryFragment;
                break;
        }
        transaction.commit();
        // Runs the commit immediately, so the fragment is attached before the overlay becomes
        // visible.
        fm.executePendingTransactions();
        contentLayout.setVisibility(View.VISIBLE);

    }

    private void hideContentLayout() {
        contentLayout.setVisibility(View.GONE);
        // Resetting to -1 lets the next tap on any tab, including the one just closed, open its
        // picker.
        currentPosition = -1;
    }

    @Override
    public final void onCategoryChanged(CategoryTO category, CategoryTO subCategory) {
        hideContentLayout();
        boolean isRefresh = false;
        if (category.getId() != initCategory.getId()) {
            isRefresh = true;
        } else if (subCategory != null && initSubCategory == null) {
            isRefresh = true;
        } else if (subCategory == null && initSubCategory != null) {
            isRefresh = true;
        } else if (subCategory != null && initSubCategory != null) {
            if (subCategory.getId() != initSubCategory.getId()) {
                isRefresh = true;
            }
        }
        if (isRefresh) {
            initCategory = category;
            initSubCategory = subCategory;
            // Category choices are recorded in statistics only for non-software lists.
            if (!isSoftware) {
                CategoryStats.record(this, category, subCategory);
            }
            updateTitle();
            loadResources();
        }
    }

    @Override
    public final void onFilterChanged(Map<String, SearchConditionsTO> selectedConditions) {
        hideContentLayout();
        boolean isRefresh = false;
        SearchConditionsTO to = null;
        if (selectedConditions != null) {
            for (Map.Entry<String, SearchConditionsTO> entry : selectedConditions.entrySet()) {
                to = this.selectedConditions.get(entry.getKey());
                // Once a change has been found, the remaining entries are still copied but no
                // longer compared.
                if (!isRefresh) {
                    if (to == null) {
                        isRefresh = true;
                    } else if (!TextUtils.equals(entry.getValue().getValue(), to.getValue())) {
                        isRefresh = true;
                    }
                }
                this.selectedConditions.put(entry.getKey(), entry.getValue());
            }
        }

        if (isRefresh) {
            to = this.selectedConditions.get("orderBy");
            if (to != null) {
                orderText.setText(to.getLabel());
            }
            loadResources();
        }


    }

    /**
     * Lets a Map travel in a Bundle. writeToParcel writes it with Parcel.writeMap, and the Parcel
     * constructor reads it back into a new HashMap using this class's class loader, so keys and
     * values must be types that Parcel.writeMap can write.
     */
    public static class ParcelableMap<K, V> implements Parcelable {
        Map<K, V> map;

        public ParcelableMap() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeMap(map);
        }

        public static final Creator CREATOR = new Creator() {

            @Override
            public Object[] newArray(int size) {
                return new ParcelableMap[size];
            }

            @Override
            public Object createFromParcel(Parcel in) {
                return new ParcelableMap(in);
            }
        };

        public ParcelableMap(Parcel in) {
            map = new HashMap<K, V>();
            in.readMap(map, getClass().getClassLoader());
        }

        public Map<K, V> getMap() {
            return map;
        }

        public void setMap(Map<K, V> map) {
            this.map = map;
        }

    }

    @Override
    protected Uri getStatusUri() {
        // The list is tied to this status URI; when onStatusChanged is called, it redraws the
        // visible rows so they bind again with the latest status.
        return StatusUris.mgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        // Before the first adapter exists, a status change does nothing.
        if (resourceAdapter != null) {
            resourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean hasGoDownloadingBtn() {
        return true;
    }
}
