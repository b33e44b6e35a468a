/*
 * Shows a paged list of resources for one category, with three header tabs that open panels over
 * the list for choosing the category, the sort order and filters. The category group, category and
 * subcategory start from intent extras; search conditions are fetched, split into the "orderBy"
 * condition and filter conditions, and the current choice for each is kept in selectedConditions.
 * Panel selections arrive in onCategorySelected and onOrderSelected, which close the panel and
 * reload only when the selection really changed. loadResources turns the current category and
 * choices into request parameters and binds a new PagedLoader to the drag list. Panels are
 * fragments shown one at a time in a shared content frame, tracked by selectedTab.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.dao.CategoryClickDao;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.api.to.CategoryTypedGroupTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SearchConditionsTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.CategoryFilterFragment;
import com.obmelin.fragment.CategoryFragment3;
import com.obmelin.fragment.SpecialCategoryFragment;
import com.obmelin.fragment.SpecialCategoryFragment2;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.util.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCategoryActivity2 extends BaseActivity implements View.OnClickListener,
        SpecialCategoryFragment.OnOrderSelectedListener, CategoryFragment3.CategorySelectListener {

    private FrameLayout categoryLayout;
    private FrameLayout orderLayout;
    private FrameLayout filterLayout;
    private TextView categoryText;
    private TextView orderText;
    private TextView filterText;
    private DragListLayout dragLayout;
    private CustomDragListView listView;
    private FrameLayout contentLayout;

    /**
     * Null when a special category arrived without a typed group, until loadTypedCategories
     * succeeds; while null, the category tab retries that load instead of opening a panel.
     */
    private CategoryGroupTO categoryGroup;
    private CategoryTO category;
    private CategoryTO subCategory;

    private PagedLoader<ResourceListTO, ResourceTO> resourceRequest;
    private ResourceAdapter adapter;

    private SpecialCategoryFragment orderFragment;
    private CategoryFilterFragment filterFragment;
    private CategoryFragment3 categoryFragment;

    /**
     * Both stay null until loadConditions succeeds, and the order and filter tabs use that null to
     * trigger another load.
     */
    private SearchConditionsTO orderCondition;
    private ArrayList<SearchConditionsTO> filterConditions;

    private Fragment currentFragment;

    /**
     * Maps a condition label to its chosen option; options valued "0" add no request parameter.
     */
    private HashMap<String, SearchConditionsTO> selectedConditions = new HashMap<String, SearchConditionsTO>();

    /**
     * -1 means no panel is open; otherwise it holds the showFragment index of the open panel.
     */
    private int selectedTab = -1;

    private SpecialCategoryFragment2 specialFragment;

    @Override
    public final void onCategorySelected(CategoryTO category, CategoryTO subCategory) {
        // The panel is closed even when the choice is unchanged.
        hideContent();
        // Compares ids, not objects. Example: current category 5 with no subcategory and a
        // selection of 5 with no subcategory gives false and nothing reloads; subcategory 7
        // against 8 under the same category gives true.
        boolean changed = category.getId() != this.category.getId()
                || (subCategory == null && this.subCategory != null) || (subCategory != null && this.subCategory == null)
                || (subCategory != null && this.subCategory != null && subCategory.getId() != this.subCategory.getId());

        if (changed) {
            this.category = category;
            this.subCategory = subCategory;

            // The click is recorded only for a real change.
            CategoryClickDao.recordClick(this, category, subCategory);

            updateTitles();
            loadResources();
        }
    }

    @Override
    public final void onOrderSelected(Map<String, SearchConditionsTO> conditions) {
        // Keys missing from conditions keep their earlier choice; each given key overwrites its
        // entry in selectedConditions, and a key not stored before counts as a change.
        hideContent();
        boolean changed = false;

        if (conditions != null) {
            for (Map.Entry<String, SearchConditionsTO> entry : conditions.entrySet()) {
                SearchConditionsTO orig = selectedConditions.get(entry.getKey());
                // once a change is seen it stays recorded
                changed = changed || (orig == null || entry.getValue().getValue() != orig.getValue());
                selectedConditions.put(entry.getKey(), entry.getValue());
            }
        }

        if (changed) {
            SearchConditionsTO orderByTO = selectedConditions.get("orderBy");
            if (orderByTO != null) {
                // The order tab shows the label of the chosen "orderBy" option.
                orderText.setText(orderByTO.getLabel());
            }

            loadResources();
        }
    }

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

        dragLayout = (DragListLayout) findViewById(R.id.drag_layout);
        listView = dragLayout.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceTO resourceTO = (ResourceTO) parent.getItemAtPosition(position);
                if (resourceTO != null) {
                    Navigator.openResourceDetail(GameCategoryActivity2.this, resourceTO);
                }
            }
        });

        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // The frame starts hidden; a tap on the frame outside a panel reaches onClick and closes
        // it.
        contentLayout.setVisibility(View.GONE);
        contentLayout.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        categoryGroup = extras.getParcelable("categoryGroup");
        category = extras.getParcelable("initCategory");
        subCategory = extras.getParcelable("initSubCategory");

        // A special category needs a typed group, so a plain group is dropped and the typed one is
        // fetched by the category's type.
        if (category.isSpecial() && !(categoryGroup instanceof CategoryTypedGroupTO)) {
            categoryGroup = null;
            loadTypedCategories(category.getType());
        }

        updateTitles();
        loadConditions();
        loadResources();
    }

    private void loadTypedCategories(final int type) {
        String url = ApiRequests.getSpecialLabelByTypeUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        ObjectLoader<CategoryTypedGroupTO> objectLoader = new ObjectLoader<CategoryTypedGroupTO>(this, url, params,
                CategoryTypedGroupTO.class);
        objectLoader.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object response) {
                CategoryTypedGroupTO typedGroup = (CategoryTypedGroupTO) response;
                // The requested type is stored on the received group.
                typedGroup.setType(type);
                categoryGroup = typedGroup;
            }

            // On failure categoryGroup stays null, so the next tap on the category tab tries
            // again.
            @Override
            public void onError(VolleyError error) {

            }
        });
        objectLoader.reloadFromNetwork();
    }

    private void loadConditions() {
        String url = ApiRequests.getScoreShopUrl();
        final ListLoader<SearchConditionsTO> listRequest = new ListLoader<SearchConditionsTO>(this, url,
                ApiRequests.buildDeviceParams(this, false), SearchConditionsTO.getTypeToken());
        listRequest.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object response) {
                List<SearchConditionsTO> list = listRequest.getItems();
                if (list != null && !list.isEmpty()) {
                    filterConditions = new ArrayList<SearchConditionsTO>();
                    for (SearchConditionsTO conditions : list) {
                        // The condition labelled "orderBy" becomes the sort choice, with its first
                        // option as the default; its option list must not be empty.
                        if ("orderBy".equals(conditions.getLabel())) {
                            orderCondition = conditions;
                            selectedConditions.put(conditions.getLabel(), conditions.getListSearchTo().get(0));
                        } else {
                            filterConditions.add(conditions);
                        }
                    }
                    // Each filter gets an "all" option valued "0" inserted first and chosen by
                    // default. Example: a filter with options A and B becomes [all, A, B] with all
                    // selected, so loadResources sends nothing for it.
                    for (SearchConditionsTO conditions : filterConditions) {
                        SearchConditionsTO allOption = new SearchConditionsTO();
                        allOption.setLabel("全部");
                        allOption.setValue("0");
                        conditions.getListSearchTo().add(0, allOption);
                        selectedConditions.put(conditions.getLabel(), allOption);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        listRequest.fetch();
    }

    private void updateTitles() {
        setTitle(category.getName());
        if (subCategory != null) {
            categoryText.setText(subCategory.getName());
        } else {
            categoryText.setText(category.getName());
        }
    }

    private void loadResources() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));

        // Special categories are queried by tagId; others by categoryId plus secondCategoryId when
        // a subcategory is set.
        if (category.isSpecial()) {
            params.put("tagId", String.valueOf(category.getId()));
        } else {
            params.put("categoryId", String.valueOf(category.getId()));
            if (subCategory != null) {
                params.put("secondCategoryId", subCategory.getId() + "");
            }
        }

        // "0" is the "all" option and adds no filter
        for (Map.Entry<String, SearchConditionsTO> entry : selectedConditions.entrySet()) {
            if (!"0".equals(entry.getValue().getValue())) {
                params.put(entry.getKey(), entry.getValue().getValue());
            }
        }

        String url = ApiRequests.getScoreRecordUrl();
        // A new loader and adapter are built on every call, so results for the previous selection
        // are never mixed in.
        resourceRequest = new PagedLoader<ResourceListTO, ResourceTO>(this, url, params, ResourceListTO.class);
        adapter = new ResourceAdapter(this, resourceRequest);
        dragLayout.setModel(resourceRequest);
        dragLayout.getListView().setAdapter(adapter);
        // The list and layout listeners are attached before fetch(), so they receive the state
        // changes of this load.
        resourceRequest.setListStateListener(dragLayout.getListView());
        resourceRequest.setLoadStateListener(dragLayout);
        resourceRequest.fetch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fl_category:
            // Without a group the tap only starts the load; the panel opens on a later tap once
            // the group has arrived.
            if (categoryGroup == null) {
                loadTypedCategories(this.category.getType());
            } else {
                // Special categories use panel 3; others use panel 0.
                if (category.isSpecial()) {
                    showFragment(3);
                } else {
                    showFragment(0);
                }
            }
            break;
        case R.id.fl_order:
            // Conditions not loaded yet: the tap starts loading, and a later tap opens the panel.
            if (orderCondition == null) {
                loadConditions();
            } else {
                showFragment(1);
            }
            break;
        case R.id.fl_filter:
            if (filterConditions == null) {
                loadConditions();
            } else {
                showFragment(2);
            }
            break;
        case R.id.fl_content:
            hideContent();
            break;
        default:
            break;
        }
    }

    private void showFragment(int index) {
        // Tapping the tab of the open panel closes it.
        if (index == selectedTab) {
            hideContent();
            return;
        }

        selectedTab = index;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The previous panel is hidden rather than removed, so it keeps its state when reopened.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        switch (index) {
        case 0:
            // The category, order and special panels are built once, with arguments taken from the
            // state at their first opening; later openings reuse them unchanged.
            if (categoryFragment == null) {
                categoryFragment = new CategoryFragment3();

                Bundle args = new Bundle();
                args.putParcelable("categoryGroup", categoryGroup);
                args.putParcelable("initCategory", category);
                args.putParcelable("initSubCategory", subCategory);
                categoryFragment.setArguments(args);
            }

            if (categoryFragment.isAdded()) {
                transaction.show(categoryFragment);
            } else {
                String tag = CategoryFragment3.class.getSimpleName();
                // The fragment manager may already hold a fragment with this tag, such as one
                // restored after the activity was recreated, while the field holds a new instance;
                // removing it first keeps one panel per tag.
                Fragment oldFragment = fm.findFragmentByTag(tag);
                if (oldFragment != null) {
                    transaction.remove(oldFragment);
                }
                transaction.add(R.id.fl_content, categoryFragment, tag);
            }
            currentFragment = categoryFragment;
            break;
        case 1:
            if (orderFragment == null) {
                orderFragment = new SpecialCategoryFragment();

                Bundle args = new Bundle();
                args.putParcelable("orderTO", orderCondition);
                // orderCondition is non-null here because onClick opens panel 1 only after
                // conditions have loaded.
                args.putParcelable("initOrderTO", selectedConditions.get(orderCondition.getLabel()));
                orderFragment.setArguments(args);
            }

            if (orderFragment.isAdded()) {
                transaction.show(orderFragment);
            } else {
                String tag = SpecialCategoryFragment.class.getSimpleName();
                Fragment oldFragment = fm.findFragmentByTag(tag);
                if (oldFragment != null) {
                    transaction.remove(oldFragment);
                }
                transaction.add(R.id.fl_content, orderFragment, tag);
            }
            currentFragment = orderFragment;
            break;
        case 2:
            if (filterFragment == null) {
                filterFragment = new CategoryFilterFragment();
                Bundle args = new Bundle();

                args.putParcelable("category", category);
                args.putParcelableArrayList("conditions", filterConditions);
                // selectedConditions is wrapped so it can go into a Bundle; setMap stores the map
                // itself.
                ParcelableMap<String, SearchConditionsTO> pe = new ParcelableMap<String, SearchConditionsTO>();
                pe.setMap(selectedConditions);
                args.putParcelable("selectedConditions", pe);
                filterFragment.setArguments(args);
            } else {
                // Unlike the other panels, the filter panel receives the current category and
                // choices every time it opens.
                Bundle args = new Bundle();

                args.putParcelable("category", category);
                args.putParcelableArrayList("conditions", filterConditions);
                ParcelableMap<String, SearchConditionsTO> pe = new ParcelableMap<String, SearchConditionsTO>();
                pe.setMap(selectedConditions);
                args.putParcelable("selectedConditions", pe);
                filterFragment.reloadConditions(args);
            }

            if (filterFragment.isAdded()) {
                transaction.show(filterFragment);
            } else {
                String tag = CategoryFilterFragment.class.getSimpleName();
                Fragment oldFragment = fm.findFragmentByTag(tag);
                if (oldFragment != null) {
                    transaction.remove(oldFragment);
                }
                transaction.add(R.id.fl_content, filterFragment, tag);
            }
            currentFragment = filterFragment;
            break;
        case 3:
            if (specialFragment == null) {
                specialFragment = new SpecialCategoryFragment2();

                Bundle args = new Bundle();
                args.putParcelable("categoryGroup", categoryGroup);
                args.putParcelable("initCategory", category);
                specialFragment.setArguments(args);
            }

            if (specialFragment.isAdded()) {
                transaction.show(specialFragment);
            } else {
                String tag = SpecialCategoryFragment2.class.getSimpleName();
                Fragment oldFragment = fm.findFragmentByTag(tag);
                if (oldFragment != null) {
                    transaction.remove(oldFragment);
                }
                transaction.add(R.id.fl_content, specialFragment, tag);
            }
            currentFragment = specialFragment;
            break;
        default:
            break;
        }
        // executePendingTransactions applies the commit at once, so the panel is attached before
        // the frame is made visible.
        transaction.commit();
        fm.executePendingTransactions();
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        // Fragments stay attached while the frame is hidden; resetting selectedTab lets the next
        // tab tap open a panel.
        contentLayout.setVisibility(View.GONE);
        selectedTab = -1;
    }

    /**
     * Wraps a Map so it can be placed in a Bundle; writeToParcel and the Parcel constructor
     * round-trip it through writeMap and readMap.
     */
    public static class ParcelableMap<K, V> implements Parcelable {
        Map<K, V> map;

        public ParcelableMap() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeMap(map);
        }

        /**
         * CREATOR rebuilds instances through the Parcel constructor when a Bundle holding one is
         * read.
         */
        public static final Parcelable.Creator<ParcelableMap> CREATOR = new Parcelable.Creator<ParcelableMap>() {
            public ParcelableMap createFromParcel(Parcel in) {
                return new ParcelableMap(in);
            }

            public ParcelableMap[] newArray(int size) {
                return new ParcelableMap[size];
            }
        };

        public ParcelableMap(Parcel in) {
            map = new HashMap<K, V>();
            // The app's class loader is used to read the values, so custom Parcelable values can
            // be found when unparcelled in a new process.
            in.readMap(map, ParcelableMap.class.getClassLoader());
        }

        public Map<K, V> getMap() {
            return map;
        }

        public void setMap(Map<K, V> map) {
            this.map = map;
        }
    }

    /**
     * Rows come from the loader at their position and are bound by ResourceItemBinder, which
     * receives convertView for reuse.
     */
    private final class ResourceAdapter extends ModelListAdapter {

        public ResourceAdapter(Context paramContext, PagedLoader paramModel) {
            super(paramContext, paramModel);
        }

        @Override
        protected final View createItemView(int position, View convertView, ViewGroup parent) {
            ResourceTO item = (ResourceTO) dataModel.getItem(position);
            return ResourceItemBinder.bindResItem(context, convertView, item);
        }
    }

    @Override
    protected final boolean isBackEnabled() {
        return true;
    }

    @Override
    protected final Uri getProviderUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    @Override
    protected final void refreshAdapter() {
        // adapter is null until loadResources has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
