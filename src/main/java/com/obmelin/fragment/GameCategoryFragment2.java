/*
 * Shows category groups in a two-column staggered grid. On the first onActivityCreated it requests
 * the category group list and, when none is held yet, a typed group list; the group response is
 * kept in groupList and drawn by showGroups, which runs again on every resume. showGroups puts a
 * locally built most-used group first, made from recently clicked categories in CategoryClickDao
 * and matched against the second group of the response. After the first render it only calls
 * updateMostUsed, and only when that list has changed. The root view is built once and reused,
 * detached from any old parent each time, while LoadingView shows the loading, error and empty
 * states.
 */
package com.obmelin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.CategoryAdapter;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.api.to.CategoryTypedGroupTO;
import com.obmelin.data.api.to.RecentCategoryTO;
import com.obmelin.dao.CategoryClickDao;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.RecycleColumnLayout;
import app.ui.ToastHelper;
import app.network.NetworkUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class GameCategoryFragment2 extends BaseFragment {

    private LoadingView loadingView;
    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Makes the requests in onActivityCreated happen only once per fragment instance; it is never
     * reset, so later calls skip them.
     */
    boolean initialized;
    /**
     * Set only from a non-empty typed group response; while it is null or empty, the first
     * initialization issues the typed request.
     */
    List<CategoryTypedGroupTO> typedGroupList;

    private ApiRequest<ApiResponse<List<CategoryGroupTO>>> categoryLoader;
    private CategoryAdapter adapter;
    private RecycleColumnLayout.ColumnItemListener itemListener;
    /**
     * Holds the most-used list shown last, compared with each newly built list to decide whether
     * the adapter needs an update.
     */
    private List<CategoryTO> mostUsedCategories;
    private List<CategoryGroupTO> groupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view, its grid and its decoration are created only once; later calls return the
        // same view, so scroll position and adapter survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_category2, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            int spacing = getResources().getDimensionPixelOffset(R.dimen.category_half_divider);
            // Every item gets the spacing on all four sides, so two neighbours end up twice the
            // spacing apart: a 4 px half divider gives 8 px between items and 4 px at the edges.
            recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
            loadingView = (LoadingView) rootView.findViewById(R.id.loading);
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryLoader != null) {
                        categoryLoader.request();
                        loadingView.showLoading();
                    }
                }
            });

        }
        // A reused rootView can still be attached to the container of an earlier view, and adding
        // a view that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            String URL = ApiUrls.getCategoryGroupsUrl();
            // The callback and the first loading state are set up only when the loader is created;
            // both requests run only inside the initialized guard.
            if (categoryLoader == null) {
                Type type = new TypeToken<ApiResponse<List<CategoryGroupTO>>>() {
                }.getType();
                categoryLoader = new ApiRequest<ApiResponse<List<CategoryGroupTO>>>(mContext, URL, null, type);
                categoryLoader.setCallback(new ApiCallback<ApiResponse<List<CategoryGroupTO>>>(mContext) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The error state appears only when nothing is displayed yet, with a
                        // missing adapter counted as zero items; otherwise the list that is
                        // already shown stays visible.
                        if (loadingView != null && getActivity() != null && (adapter == null ? 0 : adapter.getItemCount()) <= 0) {
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.showError(error);
                        }

                    }

                    @Override
                    public void onResponse(ApiResponse<List<CategoryGroupTO>> response) {
                        super.onResponse(response);
                        // Skips the update when the views are gone or the fragment is no longer
                        // attached by the time the response arrives.
                        if (loadingView != null && getActivity() != null) {
                            loadingView.setVisibility(View.GONE);
                            // The data can be null or empty, and showGroups then shows the empty
                            // state.
                            groupList = response.getData();
                            showGroups(groupList);
                        }
                    }
                });
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
            }
            categoryLoader.reset();
            categoryLoader.request();

            if (typedGroupList == null || typedGroupList.size() <= 0) {
                String URL2 = ApiUrls.getCategoryTypedGroupsUrl();
                Type type2 = new TypeToken<ApiResponse<List<CategoryTypedGroupTO>>>() {
                }.getType();
                ApiRequest<ApiResponse<List<CategoryTypedGroupTO>>> typedLoader = new ApiRequest<ApiResponse<List<CategoryTypedGroupTO>>>(mContext, URL2, null, type2);
                typedLoader.setCallback(new ApiCallback<ApiResponse<List<CategoryTypedGroupTO>>>(mContext) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onResponse(ApiResponse<List<CategoryTypedGroupTO>> response) {
                        super.onResponse(response);
                        List<CategoryTypedGroupTO> mList = response.getData();
                        // A null or empty response leaves any earlier typedGroupList in place.
                        if (mList != null && mList.size() > 0) {
                            typedGroupList = mList;
                        }
                    }
                });
                typedLoader.reset();
                typedLoader.request();
            }


            // Replaces the retry listener set in onCreateView: when offline, or with no loader, it
            // shows a toast and does not retry; otherwise it shows loading and calls reload.
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(mContext) || categoryLoader == null) {
                        ToastHelper.getInstance(mContext).show(R.string.toast_no_network);
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.showLoading();
                        categoryLoader.reload();
                    }
                }
            });
        }
    }

    @Override
    public void onConnectChange() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the cached groups again on each resume, so the most-used group reflects clicks
        // recorded since the last render.
        if (groupList != null) {
            showGroups(groupList);
        }
    }

    /**
     * Scans top-level categories for id; a subId of -1 returns a copy of that top-level category
     * with no parent, and any other subId is looked up among its children, with the top-level
     * category set as the parent. For example, id 3 with subId 12 returns a copy of child 12 whose
     * parent is category 3. A matching category with no children or no matching child does not end
     * the scan, and null is returned when nothing matches.
     */
    private static MostUsedCategoryTO findMostUsedCategory(final List<CategoryTO> categoryList, long id, long subId) {
        for (CategoryTO category : categoryList) {
            if (category.getId() == id) {
                if (subId == -1) {
                    MostUsedCategoryTO to = new MostUsedCategoryTO(category);
                    to.setParent(null);
                    return to;
                }
                List<CategoryTO> subCategories = category.getSubCategoryList();
                if (subCategories == null) {
                    continue;
                }
                for (CategoryTO subCategory : subCategories) {
                    if (subCategory.getId() == subId) {
                        MostUsedCategoryTO to = new MostUsedCategoryTO(subCategory);
                        to.setParent(category);
                        return to;
                    }
                }

            }
        }
        return null;
    }

    private void showGroups(List<CategoryGroupTO> groups) {
        if (groups != null && groups.size() != 0) {
            // Works on a copy so that inserting the most-used group at index 0 leaves groupList
            // untouched for the next render on resume.
            List<CategoryGroupTO> mList = new ArrayList<CategoryGroupTO>();
            mList.addAll(groups);
            List<RecentCategoryTO> list = CategoryClickDao.queryTopCategories(getActivity());
            // Created even when it stays empty; it reaches the adapter only when changed is true,
            // which requires the branch below to run.
            MostUsedCategoryGroupTO mostUsed = new MostUsedCategoryGroupTO();

            boolean changed = false;
            // Index 1 supplies the categories looked up for recent entries, so the most-used group
            // is built only when the response has at least two groups.
            if (list.size() > 0 && mList.size() > 1) {
                mostUsed.setNormalGroupTO(mList.get(1));
                mostUsed.setTitle(MostUsedCategoryGroupTO.TITLE);
                List<CategoryTO> categories = new ArrayList<CategoryTO>();
                for (RecentCategoryTO to : list) {
                    // a positive type marks a special category that is not looked up in the group
                    if (to.getType() > 0) {
                        MostUsedCategoryTO to2 = new MostUsedCategoryTO();
                        to2.setId(to.getId());
                        to2.setName(to.getName());
                        to2.setType(to.getType());
                        to2.setSpecial(true);
                        categories.add(to2);
                    } else {
                        MostUsedCategoryTO to2 = findMostUsedCategory(mList.get(1).getCategoryList(), to.getId(), to.getSubId());
                        if (to2 != null) {
                            categories.add(to2);
                        }
                    }
                }
                mostUsed.setCategoryList(categories);
                mList.add(0, mostUsed);
                // On the first build mostUsedCategories is null, so equals returns false and
                // changed is true; later renders compare element by element.
                changed = !categories.equals(mostUsedCategories);
                mostUsedCategories = categories;
            }
            // The first render gives the adapter the full list; later renders only pass the
            // most-used group, so changes in other groups do not reach an existing adapter.
            if (adapter == null) {
                adapter = new CategoryAdapter(getActivity(), mList);
                recyclerView.setAdapter(adapter);
                adapter.setItemListener(itemListener);
            } else if (changed) {
                adapter.updateMostUsed(mostUsed);
            }

        } else {
            loadingView.showEmpty(0);
        }

    }

    @SuppressLint("ParcelCreator")
    public static class MostUsedCategoryGroupTO extends CategoryGroupTO {
        /**
         * Resolved once, when the class is initialized, from a string resource through the
         * application instance.
         */
        public static final String TITLE = DiguaApp.getInstance().getString(R.string.least_used);


        /**
         * The response group whose categories are used to resolve recent entries, which is the
         * group at index 1.
         */
        private CategoryGroupTO normalGroupTO;

        public CategoryGroupTO getNormalGroupTO() {
            return normalGroupTO;
        }

        public void setNormalGroupTO(CategoryGroupTO group) {
            this.normalGroupTO = group;
        }
    }

    /** The "more"/"collapse" entry at the end of a category group; local only, like the above. */
    @SuppressLint("ParcelCreator")
    public static class MoreCategoryTO extends CategoryTO {
        public boolean isExpanded;
    }

    /**
     * A category shown in the most-used group, with the top-level category it came from when it
     * was found as a subcategory.
     */
    @SuppressLint("ParcelCreator")
    public static class MostUsedCategoryTO extends CategoryTO {
        private CategoryTO parent;

        public MostUsedCategoryTO() {
        }

        /**
         * Takes each listed property from the source category; parent stays null until setParent
         * is called.
         */
        public MostUsedCategoryTO(CategoryTO category) {
            setId(category.getId());
            setName(category.getName());
            setItemCnt(category.getItemCnt());
            setSpecial(category.isSpecial());
            setGameList(category.getGameList());
            setIconUrl(category.getIconUrl());
            setSubCategoryList(category.getSubCategoryList());
            setType(category.getType());
        }

        public CategoryTO getParent() {
            return parent;
        }

        public void setParent(CategoryTO parent) {
            this.parent = parent;
        }
    }

    /**
     * Adds the same spacing on every side of each grid item.
     */
    private static final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }
}
