/*
 * Filter screen for resources, with a radio column of top-level categories, three tabs (sort,
 * filter, subcategory) and a child ResourceListFragment that shows the results. onViewCreated
 * starts two requests, one for categories and one for sort and filter conditions. Each successful
 * response increments loadedCount, and when it reaches 2 the loading view is hidden and
 * applyFilters runs the first search. A tab opens a shared popup bound to allOptions at index
 * tab−1. applyFilters turns each group's selected entry into a query parameter, closes the popup
 * and disables the controls until the result fragment reports back.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.ApiUrls;
import app.data.request.ResponseCallback;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.UiUtils;
import app.ui.detail.AccentBarDrawable;
import app.ui.list.SearchConditionAdapter2;
import app.ui.AppUtils;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SearchConditionsTO;
import com.obmelin.ui.widget.LoadingView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceFilterFragment
        extends BaseStatusFragment
        implements View.OnClickListener {

    public static final int NO_INDEX = 0;

    /**
     * Counts finished setup requests; at 2 the first search runs. onViewCreated resets it to 0.
     */
    public int loadedCount;
    public TextView filterTab;
    public TextView subCategoryTab;
    /**
     * Holds the condition groups labelled "orderBy"; the first entry of each is marked selected
     * when it loads.
     */
    public List<SearchConditionsTO> sortOptions = new ArrayList<>(2);
    public List<SearchConditionsTO> filterOptions = new ArrayList<>();
    public List<SearchConditionsTO> subCategoryOptions = new ArrayList<>();
    /**
     * Indexed by tab number minus one: 0 is sort, 1 is filter, 2 is subcategory. The lists are
     * added by reference, so later clear and add calls on them show up here.
     */
    public List<List<SearchConditionsTO>> allOptions = new ArrayList<>();
    // First half: selected tab backgrounds, second half: unselected ones
    public int[] tabBackgroundIds =
            new int[]{
                    R.drawable.diguax_sort_indicator,
                    R.drawable.diguax_filter_indicator,
                    R.drawable.diguax_subcategory_indicator,
                    R.drawable.selector_diguax_sort_indicator,
                    R.drawable.selector_diguax_filter_indicator,
                    R.drawable.selector_diguax_subcategory_indicator,
            };
    /**
     * 0 means no popup is open; otherwise it holds the open tab, 1 to 3.
     */
    public int selectedTab;
    /**
     * Starts at -1; applyFilters reads categories at this index, so it must hold a valid position
     * before the first search.
     */
    public int selectedCategoryIndex = -1;
    public List<CategoryTO> categories;
    public FrameLayout contentContainer;
    public LoadingView loadingView;
    public RadioGroup categoryGroup;
    public TypedRequest<DGBaseTO<List<CategoryTO>>> categoryRequest;
    public ResourceListFragment resultFragment;
    public TextView sortTab;
    public SearchConditionAdapter2 popupAdapter;
    public TextView resetView;
    public View popupView;

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    /**
     * For each group, the first selected child's value is put under the group's label. An example
     * is a filter group whose "All" entry is selected, which sends its value "0". Controls stay
     * disabled until the result fragment's callback runs.
     */
    public final void applyFilters() {
        clearSelection();

        setControlsEnabled(false);

        HashMap<String, String> params = new HashMap<>();

        for (SearchConditionsTO option : sortOptions) {

            String key = option.getLabel();

            List<SearchConditionsTO> tos = option.getListSearchTo();
            for (SearchConditionsTO to : tos) {
                if (to.selected) {
                    params.put(key, to.getValue());
                    // The sort tab shows the label of the chosen order.
                    sortTab.setText(to.getLabel());
                    break;
                }
            }
        }

        for (SearchConditionsTO option : filterOptions) {

            String key = option.getLabel();

            List<SearchConditionsTO> tos = option.getListSearchTo();
            for (SearchConditionsTO to : tos) {
                if (to.selected) {
                    params.put(key, to.getValue());
                    break;
                }
            }
        }

        // Sub category

        for (SearchConditionsTO option : subCategoryOptions) {
            List<SearchConditionsTO> tos = option.getListSearchTo();
            for (SearchConditionsTO to : tos) {
                if (to.selected) {
                    // The "All" subcategory is recognised by its localized label and adds no
                    // secondCategoryId; the tab style is recomputed either way.
                    if (!to.getLabel().equals(getString(R.string.resource_filter_subcategory_all))) {
                        params.put("secondCategoryId", to.getValue());
                        subCategoryTab.setText(to.getLabel());
                        updateTabStyle(3, true);
                    } else {
                        updateTabStyle(3, false);
                    }
                    break;
                }
            }
        }

        // The checked category always goes into the query.
        String categoryId = String.valueOf(categories.get(selectedCategoryIndex).getId());
        params.put("categoryId", categoryId);

        resultFragment.reloadWithParams(app.api.ApiUrls.getCategorySearchUrl(), params);
    }

    /**
     * Loads the sort and filter groups in one request. "orderBy" groups become sort options with
     * their first entry preselected; every other group becomes a filter group with a leading "All"
     * entry (value "0") preselected.
     */
    public final void loadSortAndFilterOptions() {
        TypeToken<DGBaseTO<List<SearchConditionsTO>>> typeToken =
                new TypeToken<DGBaseTO<List<SearchConditionsTO>>>() {
                };
        Type type = typeToken.getType();
        TypedRequest<DGBaseTO<List<SearchConditionsTO>>> typedRequest =
                new TypedRequest<>(
                        getActivity(),
                        StringUtils.appendPath(ApiUrls.screenConditionV870Uri, ApiUrls.encryptedApiUri),
                        app.api.ApiUrls.getOptionalPagedParams(false),
                        type);
        typedRequest.addListener(
                new ResponseHandler<DGBaseTO<List<SearchConditionsTO>>>(getActivity()) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isAdded()) {
                            return;
                        }


                        loadingView.showError(error);
                    }

                    @Override
                    public void onResponse(DGBaseTO<List<SearchConditionsTO>> response) {
                        super.onResponse(response);
                        if (!isAdded()) {
                            return;
                        }

                        List<SearchConditionsTO> tos = response.getData();

                        // Both lists are cleared first, so a repeated response does not append
                        // duplicates.
                        sortOptions.clear();
                        filterOptions.clear();

                        // With no conditions, the empty state is shown and loadedCount is not
                        // incremented, so the first search never starts from this path.
                        if (tos == null || tos.isEmpty()) {


                            loadingView.showState(0);
                        } else {

                            for (SearchConditionsTO to : tos) {
                                if ("orderBy".equals(to.getLabel())) {
                                    sortOptions.add(to);
                                    sortTab.setText(to.getListSearchTo().get(0).getLabel());

                                    to.getListSearchTo().get(0).selected = true;

                                } else {
                                    filterOptions.add(to);
                                }
                            }

                            for (SearchConditionsTO to : filterOptions) {
                                // Inserted at position 0, so "All" is the first choice in every
                                // filter group.
                                SearchConditionsTO all = new SearchConditionsTO();
                                all.setLabel(getResources().getString(R.string.resource_filter_all));
                                all.setValue("0");
                                all.selected = true;
                                to.getListSearchTo().add(0, all);
                            }

                            loadedCount++;
                            if (loadedCount == 2) {
                                loadingView.setVisibility(View.GONE);
                                applyFilters();
                            }
                        }
                    }
                });
        typedRequest.refreshing = true;
        typedRequest.reload();

        // Added right away, before any response, so that allOptions indices 0 to 2 are valid once
        // this has run; the responses fill the same list objects later.
        allOptions.add(sortOptions);
        allOptions.add(filterOptions);
        allOptions.add(subCategoryOptions);
    }

    /**
     * A second call reuses the existing request through load() instead of building another
     * listener.
     */
    public final void loadCategories() {
        loadingView.showLoading();

        if (categoryRequest != null) {
            categoryRequest.load();
            return;
        }

        TypeToken<DGBaseTO<List<CategoryTO>>> typeToken =
                new TypeToken<DGBaseTO<List<CategoryTO>>>() {
                };
        Type type = typeToken.getType();

        String url = StringUtils.appendPath(ApiUrls.firstCategoryUri, ApiUrls.encryptedApiUri);
        categoryRequest =
                new TypedRequest<>(
                        mContext,
                        url,
                        app.api.ApiUrls.getOptionalPagedParams(false),
                        type);
        categoryRequest.addListener(
                new ResponseHandler<DGBaseTO<List<CategoryTO>>>(
                        mContext) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (!isAdded()) {
                            return;
                        }
                        loadingView.showError(error);
                    }

                    @Override
                    public void onResponse(DGBaseTO<List<CategoryTO>> basicDataTO) {
                        super.onResponse(basicDataTO);
                        if (!isAdded()) {
                            return;
                        }

                        categories = basicDataTO.getData();

                        // Null data returns without changing the loading view; an empty list shows
                        // the empty state.
                        if (categories == null) {
                            return;
                        }

                        if (categories.isEmpty()) {
                            loadingView.showState(0);
                            return;
                        }

                        subCategoryOptions.clear();

                        // Subcategories come from the first category, which matches the first
                        // radio button checked below.
                        CategoryTO firstCategory = categories.get(0);
                        buildSubCategoryOptions(firstCategory.getSubCategoryList());

                        if (categories != null && basicDataTO.isSuccess()) {
                            List<CategoryTO> list = categories;

                            categoryGroup.removeAllViews();
                            // Each button is 48dp high; the accent drawable is sized from the
                            // group's measured width, which stays 0 until the group has been laid
                            // out.
                            int height = DiguaApp.dpToPxWithContext(DiguaApp.instance, 48);

                            int width = categoryGroup.getMeasuredWidth();

                            try {
                                RadioButton.class.getSuperclass().getDeclaredField("mButtonDrawable");
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }


                            for (CategoryTO to : list) {
                                RadioButton rb = new RadioButton(getActivity());
                                rb.setButtonDrawable(null);
                                rb.setGravity(Gravity.CENTER);
                                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                rb.setLayoutParams(
                                        new RadioGroup.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT, height));

                                AccentBarDrawable drawable = new AccentBarDrawable(
                                        getResources().getColor(R.color.diguax_main_accent2), width, height);
                                // Each button gets its own accent drawable, which is handed to the
                                // check listener.
                                rb.setOnCheckedChangeListener(new CategoryCheckListener(ResourceFilterFragment.this, drawable));
                                rb.setBackground(drawable);

                                rb.setText(to.getName());
                                // The id is set before adding, so button i has id i and lines up
                                // with categories.get(i).
                                rb.setId(categoryGroup.getChildCount());

                                rb.setTextColor(ResourceFilterFragment.this.getResources().getColor(R.color.diguax_dark_dark_7));

                                categoryGroup.addView(rb);
                            }

                            RadioButton first = (RadioButton) categoryGroup.getChildAt(0);

                            // On Android, setChecked fires the button's OnCheckedChangeListener,
                            // so the first category's listener runs here.
                            first.setChecked(true);

                            // Only a successful category response counts toward the two needed for
                            // the first search.
                            loadedCount++;
                            if (loadedCount == 2) {
                                loadingView.setVisibility(View.GONE);
                                applyFilters();
                            }
                        } else {
                            loadingView.showState(0);
                        }
                    }
                });
        categoryRequest.refreshing = true;
        categoryRequest.reload();
    }

    /**
     * Toggles the category buttons and the sort and filter tabs; applyFilters disables them and
     * the result callbacks enable them again.
     */
    public final void setControlsEnabled(boolean enable) {
        for (int i = 0; i < categoryGroup.getChildCount(); i++) {
            categoryGroup.getChildAt(i).setEnabled(enable);
        }
        sortTab.setEnabled(enable);
        filterTab.setEnabled(enable);
    }

    /**
     * Closes any open popup and restyles all three tabs as unselected. For tabs 2 and 3,
     * updateTabStyle still marks the tab selected when a non-"All" choice exists.
     */
    public final void clearSelection() {
        selectedTab = 0;
        updateTabStyle(1, false);
        updateTabStyle(2, false);
        updateTabStyle(3, false);

        // Detaching first lets showTab add the same popup view to the container again.
        if (popupView != null && popupView.getParent() != null) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
        }

    }

    /**
     * Rebuilds the single subcategory group: a preselected "All" entry with no value, then one
     * entry per subcategory whose value is its id. subCategoryList must be non-null; iterating
     * null throws a NullPointerException.
     */
    public final void buildSubCategoryOptions(List<CategoryTO> subCategoryList) {
        subCategoryOptions.clear();

        SearchConditionsTO group = new SearchConditionsTO();
        group.setListSearchTo(new ArrayList<SearchConditionsTO>());

        SearchConditionsTO all = new SearchConditionsTO();
        all.setLabel(getString(R.string.resource_filter_subcategory_all));
        all.selected = true;

        group.getListSearchTo().add(all);

        for (CategoryTO category : subCategoryList) {
            SearchConditionsTO to = new SearchConditionsTO();
            to.setLabel(category.getName());
            to.setValue(String.valueOf(category.getId()));
            group.getListSearchTo().add(to);
        }

        subCategoryOptions.add(group);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.sort) {
            showTab(1);
        } else if (viewId == R.id.filter) {
            showTab(2);
        } else if (viewId == R.id.subcategory) {
            showTab(3);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_resource_filter, viewGroup, false);

        // Views are looked up on every view creation, so the fields refer to the current view.
        categoryGroup = (RadioGroup) rootView.findViewById(R.id.category_group);
        sortTab = (TextView) rootView.findViewById(R.id.sort);
        sortTab.setOnClickListener(this);
        filterTab = (TextView) rootView.findViewById(R.id.filter);
        filterTab.setOnClickListener(this);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.container);

        subCategoryTab = (TextView) rootView.findViewById(R.id.subcategory);
        subCategoryTab.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStatusChanged() {
        // Repaints the result list when the status changes; resultFragment exists once
        // onViewCreated has run.
        super.onStatusChanged();
        resultFragment.listLayout.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting the count means both new responses are needed before applyFilters runs.
        loadedCount = 0;
        loadCategories();
        loadSortAndFilterOptions();
        loadingView.setBtnOnClick(new ResetOnClickListener(this));

        // The results live in a child fragment in the container. Its callback enables the controls
        // again after both success and error.
        resultFragment = new ResourceListFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, resultFragment);
        transaction.commit();
        resultFragment.responseListener =
                new ResponseCallback() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        setControlsEnabled(true);
                    }

                    @Override
                    public void onResponse(Object object) {
                        setControlsEnabled(true);
                    }
                };
    }

    /**
     * For tab 2, any chosen non-"All" filter forces selected to true. For tab 3, a non-"All"
     * choice forces selected and shows its label; otherwise the tab shows the default label. Text
     * color and drawable then follow the final flag.
     */
    public final void updateTabStyle(int tab_index, boolean selected) {
        if (tab_index == 2) {
            for (SearchConditionsTO to : filterOptions) {
                for (SearchConditionsTO child : to.getListSearchTo()) {
                    if (child.selected) {
                        if (!child.getLabel().equals(getResources().getString(R.string.resource_filter_all))) {
                            selected = true;
                            break;
                        }
                    }
                }
            }
        }
        if (tab_index == 3) {
            for (SearchConditionsTO to : subCategoryOptions) {
                for (SearchConditionsTO child : to.getListSearchTo()) {
                    if (child.selected) {
                        if (!getString(R.string.resource_filter_subcategory_all).equals(child.getLabel())) {
                            selected = true;
                            subCategoryTab.setText(child.getLabel());
                        }
                        break;
                    }
                }
            }

            if (!selected) {
                subCategoryTab.setText(R.string.resource_filter_subcategory_label);
            }
        }
        TextView targetTab = sortTab;
        if (tab_index == 2) {
            targetTab = filterTab;
        }
        if (tab_index == 3) {
            targetTab = subCategoryTab;
        }

        // The first half of the array holds selected drawables and the second half unselected
        // ones. For example, tab 2 unselected gives index 1 + 3 = 4.
        int backgroundId =
                tabBackgroundIds[
                        (tab_index - 1) + (selected ? 0 : tabBackgroundIds.length / 2)];
        int colorId = selected ? R.color.diguax_main_accent2 : R.color.diguax_dark_dark_3;
        targetTab.setTextColor(getResources().getColor(colorId));

        UiUtils.applyCompoundDrawables(
                targetTab,
                DiguaApp.dpToPx(2),
                backgroundId,
                2);
    }

    /**
     * Tapping the open tab again closes it. Otherwise the popup is built once, bound to that tab's
     * groups, re-added to the container and its tab styled as selected.
     */
    public final void showTab(int tab_index) {
        boolean cancelled =
                selectedTab != 0 && selectedTab == tab_index;

        if (cancelled) {
            clearSelection();
            return;
        }
        if (popupView == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.view_resource_filter_options, null);
            // Init popup view
            RecyclerView recyclerView = (RecyclerView) popupView
                    .findViewById(R.id.list);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);

            popupAdapter = new SearchConditionAdapter2(new TabCallbackAdapter(this));
            recyclerView.setAdapter(popupAdapter);

            popupView.setOnClickListener(new RetryClickListener(this));

            resetView = (TextView) popupView
                    .findViewById(R.id.reset);

            resetView.setOnClickListener(new ActionClickListener(this));
        }
        // The index is tab − 1, matching the order in which loadSortAndFilterOptions fills
        // allOptions.
        List<SearchConditionsTO> options = allOptions.get(tab_index - 1);

        popupAdapter.conditions = options;
        // Groups are shown expanded only when the tab has more than one group.
        popupAdapter.expanded = options.size() > 1;
        popupAdapter.notifyDataSetChanged();

        // The reset button is shown only for the filter tab.
        resetView.setVisibility(tab_index == 2 ? View.VISIBLE : View.GONE);

        // This removes the popup from the container before it is added back, so addView does not
        // find it already attached.
        clearSelection();

        contentContainer.addView(popupView);

        selectedTab = tab_index;
        updateTabStyle(selectedTab, true);
    }
}
