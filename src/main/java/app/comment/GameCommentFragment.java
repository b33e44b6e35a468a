/*
 * Shows the comments and rating summary for one resource, with tabs for hottest, newest and two
 * recommended lists. onCreateView builds the view and its header once, keeps them in rootView, and
 * registers with EventBus until onDestroyView. onActivityCreated runs after it: it reads the
 * resource from the arguments, requests the grade detail that GradeResponseListener writes back
 * into the header, and picks the starting tab. Every list switch goes through loadComments, which
 * plugs a fresh paged request into the shared adapter and pageHolder. Comment edits come back
 * through onActivityResult and UpdateCountEvent, and both end on the newest tab.
 */
package app.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.StringUtils;
import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.TypedRequest;
import app.ui.fragment.BaseStatusFragment;
import app.list.PageAdapter;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceGradeTO;
import com.obmelin.design.DesignRefreshListLayout;
import com.obmelin.eventbus.event.UpdateCountEvent;
import com.obmelin.ui.widget.CustomRatingBar;
import com.obmelin.ui.widget.ResourceScoreView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import de.greenrobot.event.EventBus;

public class GameCommentFragment extends BaseStatusFragment implements View.OnClickListener {

    /**
     * Inflated once and reused when the view is recreated; onCreateView detaches it from any old
     * parent before returning it.
     */
    public View rootView;

    public DesignRefreshListLayout listLayout;

    /**
     * Created in onCreateView with the resource fields as they are at that moment, which on first
     * creation are still 0 and null; onActivityCreated copies the real values in afterwards.
     */
    public CommentAdapter adapter;

    /**
     * Shared paging state: each loadComments call hands this same object to the new loader as its
     * parameter provider and to the adapter as its filter.
     */
    public PageableParams<DGPageableTO<CommentListTO, CommentTO>, CommentTO> pageHolder;

    /**
     * 最热评论
     */
    public TextView hotTab;

    /**
     * 最新评论
     */
    public TextView newTab;

    /**
     * 推荐评论1
     */
    public TextView firstRecommendTab;

    /**
     * 推荐评论2
     */
    public TextView secondRecommendTab;

    /**
     * Tab that is currently highlighted; selectTab uses it to restore the previous tab's state and
     * color. It is null until the first selection.
     */
    public TextView selectedTab;

    public View scoreLayout;

    public TextView scoreText;

    public TextView totalCountText;

    public CustomRatingBar ratingBar;

    public ResourceScoreView scoreView;

    public TextView filterText;

    /**
     * Filled from the arguments in onActivityCreated and 0 when there are none; it goes into every
     * comment and grade request and is matched against UpdateCountEvent.
     */
    public long resourceId;

    public long resourceType;

    public int categoryId;

    public String resourceName;

    /**
     * Only set when the arguments carry a ResourceDetailTO; the key-by-key path leaves it null.
     */
    public String iconUrl;

    /**
     * Written by GradeResponseListener when the grade detail arrives; null before that or when the
     * response carries no data.
     */
    public ResourceGradeTO gradeInfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments come in two forms: a ResourceDetailTO under "to", or separate keys resourceId,
        // resourceType, name and resCate. The parcelable wins when present.
        Bundle b = getArguments();
        ResourceDetailTO res = null;
        if (b != null) {
            res = b.getParcelable("to");
        }

        if (res == null) {
            if (b != null) {
                resourceId = b.getLong("resourceId");
                resourceType = b.getLong("resourceType");
                resourceName = b.getString("name");
                categoryId = b.getInt("resCate");
            }
        } else {
            resourceId = res.getId();
            resourceType = res.getResourceType();
            resourceName = res.getName();
            iconUrl = res.getIconUrl();
            categoryId = res.getCategoryId();
        }
        // Needed because the adapter was built in onCreateView before these fields were read;
        // without this step the adapter would keep 0 and null for the resource.
        if (adapter != null) {
            adapter.resourceId = resourceId;
            adapter.resourceType = resourceType;
            adapter.resourceName = resourceName;
            adapter.resourceIconUrl = iconUrl;
        }

        // The grade request goes to grade/resGradeDetail under the encrypted API base; mid is
        // added only while an account is logged in.
        String getUrl = Uri.withAppendedPath(ApiUrls.encryptedApiUri,
                "grade/resGradeDetail").toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("resType", Long.toString(resourceType));
        params.put("resId", Long.toString(resourceId));
        if (AccountManager.loggedIn) {
            params.put("mid", Long.toString(AccountManager.getUserMid()));
        }
        // The token gives the request the full generic type DGBaseTO<ResourceGradeTO> to parse
        // into; the fragment passed to it is not used.
        Type type = new ResourceGradeTypeToken(this).getType();
        TypedRequest<DGBaseTO<ResourceGradeTO>> gradeLoader = new TypedRequest<DGBaseTO<ResourceGradeTO>>(
                mContext, getUrl, params, type);
        GradeResponseListener listener = new GradeResponseListener(this,
                mContext);
        // The listener is attached before reload so it receives the response; it fills the header
        // only if the fragment is still added.
        gradeLoader.addListener(listener);
        gradeLoader.reload();
        // The hot tab is chosen only when a ResourceDetailTO was passed and it reports at least
        // one hot comment; the key-only argument path always starts on the newest tab.
        boolean tagSelected = false;
        if (res != null && res.getHotComNum() > 0) {
            tagSelected = true;
            selectTab(hotTab);
        } else {
            selectTab(newTab);
        }
        if (tagSelected) {
            loadComments(app.api.ApiUrls.getCommentHottestUrl());
        } else {
            loadComments(app.api.ApiUrls.getCommentNewestUrl());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Skipped when the fragment's view is recreated, so the adapter, header and listeners are
        // set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.g_main_comment, container,
                    false);
            listLayout = (DesignRefreshListLayout) rootView
                    .findViewById(R.id.comment_list);
            listLayout.setDividerHeight(mContext.getResources()
                    .getDimensionPixelSize(R.dimen.list_divider_height));
            listLayout.setPullEnable(false);
            adapter = new CommentAdapter(getActivity(), resourceType,
                    resourceId, resourceName, iconUrl);
            listLayout.setAdapter(adapter);
            pageHolder = new PageableParams<DGPageableTO<CommentListTO, CommentTO>, CommentTO>();

            rootView.findViewById(R.id.add_comment).setOnClickListener(this);

            // Tabs, score summary, filter and rating bar sit in a list header, so they scroll with
            // the comments; the views below are looked up in header, not rootView.
            View header = LayoutInflater.from(getActivity()).inflate(
                    R.layout.g_main_comment_action_bar, listLayout, false);
            listLayout.addHeaderView(header);
            hotTab = (TextView) header.findViewById(R.id.hot_tab);
            newTab = (TextView) header.findViewById(R.id.new_tab);
            secondRecommendTab = (TextView) header
                    .findViewById(R.id.recommend_tab_2);
            firstRecommendTab = (TextView) header
                    .findViewById(R.id.recommend_tab_1);
            hotTab.setOnClickListener(this);
            newTab.setOnClickListener(this);
            secondRecommendTab.setOnClickListener(this);
            firstRecommendTab.setOnClickListener(this);

            scoreLayout = header.findViewById(R.id.score_layout);
            scoreText = (TextView) header.findViewById(R.id.grade_text);
            filterText = (TextView) header.findViewById(R.id.filter_id);
            filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.down_arrow_comment, 0);
            filterText.setCompoundDrawablePadding(getResources()
                    .getDimensionPixelSize(
                            R.dimen.game_more_activitity_title_divider));
            filterText.setOnClickListener(this);
            totalCountText = (TextView) header.findViewById(R.id.total_count);
            scoreView = (ResourceScoreView) header.findViewById(R.id.score_view);

            ratingBar = (CustomRatingBar) header.findViewById(R.id.my_rating);
            ratingBar.setOnRatingChangeListener(new RatingChangeListener(GameCommentFragment.this));
            header.findViewById(R.id.add_grade).setOnClickListener(this);
        }

        // A reused rootView may still be attached to its previous container, and Android refuses
        // to add a view that already has a parent, so it is removed here first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Registered on each view creation and unregistered in onDestroyView, so the calls stay
        // paired and events arrive only while the view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Always asks for page 1 with 20 items for this resource. Only the first searchType value is
     * sent, and none when the array is empty; the recommended tabs pass "1" or "2". Each call
     * replaces the adapter's loader with a new PagedRequest while reusing pageHolder.
     */
    public final void loadComments(String url, String... searchType) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pn", String.valueOf(1));
        paramMap.put("ps", String.valueOf(20));
        paramMap.put("resourceId", String.valueOf(resourceId));
        paramMap.put("resourceType", String.valueOf(resourceType));
        if (searchType.length > 0)
            paramMap.put("searchType", searchType[0]);
        final Type type = new TypeToken<DGPageableTO<CommentListTO, CommentTO>>() {
        }.getType();
        final PagedRequest<DGPageableTO<CommentListTO, CommentTO>, CommentTO> pageLoader = new PagedRequest<DGPageableTO<CommentListTO, CommentTO>, CommentTO>(
                mContext, url, paramMap, type);
        final PageAdapter pageAdapter = this.adapter;
        final PageableParams<DGPageableTO<CommentListTO, CommentTO>, CommentTO> params = this.pageHolder;
        pageAdapter.loader = pageLoader;
        pageAdapter.filter = params;
        pageLoader.paramProvider = params;
        // Added before reload so the adapter receives the first page.
        pageLoader.addListener(pageAdapter);
        pageLoader.reload();
    }

    /**
     * Marks the tab selected in the selected color and returns the previous tab to normal; null is
     * ignored. onClick returns early for a tab that is already selected, so the same tab is never
     * passed in twice from there.
     */
    public final void selectTab(TextView tab) {
        if (tab == null) {
            return;
        }
        tab.setSelected(true);

        tab.setTextColor(getResources().getColor(
                R.color.gray_comment_tab_selected));
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            selectedTab.setTextColor(getResources()
                    .getColor(R.color.comment_tab_text_color));
        }

        selectedTab = tab;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any branch runs, including tab switches
        // triggered through performClick.
        if (AppUtils.isFastRepeatClick())
            return;
        switch (v.getId()) {
            case R.id.hot_tab: {
                // Each tab returns early when it is already selected, so tapping the active tab
                // neither reloads nor logs.
                if (this.hotTab.isSelected()) {
                    return;
                }
                selectTab(hotTab);
                this.loadComments(app.api.ApiUrls.getCommentHottestUrl());
                // Jumps the list back to its first row so the new list starts at the header.
                listLayout.setSelection(0);
                EventTracker.logEventRes("page_view", "gameDetail_comment_hot", "gameDetail_comment_hot", null, resourceId, resourceType);
                break;
            }
            case R.id.new_tab: {
                if (this.newTab.isSelected()) {
                    return;
                }
                selectTab(newTab);
                this.loadComments(app.api.ApiUrls.getCommentNewestUrl());
                listLayout.setSelection(0);
                EventTracker.logEventRes("page_view", "gameDetail_comment_new", "gameDetail_comment_new", null, resourceId, resourceType);
                break;
            }
            case R.id.recommend_tab_1: {
                if (this.firstRecommendTab.isSelected()) {
                    return;
                }
                selectTab(firstRecommendTab);
                // Both recommended tabs use the same list URL and differ only in the searchType
                // value, 1 or 2; unlike the hot and new tabs they log no page_view event.
                this.loadComments(StringUtils.buildUrl(
                        ApiUrls.COMMENT_RECOMMEND_LIST,
                        ApiUrls.encryptedApiUri), String.valueOf(1));
                listLayout.setSelection(0);
                break;
            }
            case R.id.recommend_tab_2: {
                if (this.secondRecommendTab.isSelected()) {
                    return;
                }
                selectTab(secondRecommendTab);
                this.loadComments(StringUtils.buildUrl(
                        ApiUrls.COMMENT_RECOMMEND_LIST,
                        ApiUrls.encryptedApiUri), String.valueOf(2));
                listLayout.setSelection(0);
                break;
            }
            case R.id.filter_id: {
                // The popup is shifted right by 52 dp when the filter label is exactly five
                // characters long and by 40 dp otherwise; an empty label gives no shift. A
                // three-character label, for example, yields dpToPx(40).
                String titleStr = filterText.getText().toString();
                int divideTitle = 0;
                if (!TextUtils.isEmpty(titleStr)) {
                    divideTitle = titleStr.length() == 5 ? DiguaApp.dpToPx(52) : DiguaApp.dpToPx(40);
                }

                View contentView = LayoutInflater.from(mContext).inflate(R.layout.g_pop_filter, null);
                // Made focusable and touchable outside, with a transparent background, so it takes
                // focus and taps outside it can close it; it is shown below the clicked filter
                // view.
                PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setTouchable(true);
                window.setFocusable(true);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setOutsideTouchable(true);
                window.update();
                window.showAsDropDown(v, divideTitle, 0);
                break;
            }
            // Needs a logged-in account, otherwise login is requested with code 2010. The current
            // star rating, or 0 when the bar is missing, is passed along without the rating bar
            // itself.
            case R.id.add_comment:
                if (AccountManager.loggedIn) {
                    int score = 0;
                    if (ratingBar != null)
                        score = ratingBar.getRating();
                    UiHelper.openCommentEditor(getActivity(), score, resourceId, resourceType, categoryId, resourceName, null);
                } else {
                    UiUtils.requireLogin(getActivity(), 2010);
                }
                break;
            case R.id.add_grade:
                if (AccountManager.loggedIn) {
                    int score = 0;
                    if (ratingBar != null)
                        score = ratingBar.getRating();
                    // Unlike add_comment, passes the rating bar, so the scoring screen opens with this score.
                    UiHelper.openCommentEditor(getActivity(), score, resourceId, resourceType, categoryId, resourceName, ratingBar);
                } else {
                    UiUtils.requireLogin(getActivity(), 2010);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with request code 1022 are handled; all others are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1022:
                    // Reloads newest if it is showing; otherwise switching tabs loads it. Unless the
                    // editor says it sent a reply, an update event counts the comment on the tab.
                    if (newTab.isSelected()) {
                        loadComments(app.api.ApiUrls.getCommentNewestUrl());
                    } else {
                        newTab.performClick();
                    }
                    if (data == null || !data.getBooleanExtra("isReply", false)) {
                        // This fragment is itself subscribed, so its onEventMainThread also
                        // receives this event and shows the newest list again.
                        UpdateCountEvent update = new UpdateCountEvent();
                        update.fragmentType = UpdateCountEvent.FRAGMENT_COMMENT;
                        update.extendResourceId = resourceId;
                        EventBus.getDefault().post(update);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Called by EventBus on the main thread while the view exists, it acts only on comment events
     * for this same resource. performClick goes through onClick, so it also logs the page view,
     * scrolls to the top and is subject to the fast-repeat check.
     */
    public void onEventMainThread(UpdateCountEvent event) {
        if (event != null) {
            if (event.extendResourceId == resourceId && event.fragmentType == UpdateCountEvent.FRAGMENT_COMMENT) {
                if (newTab.isSelected()) {
                    loadComments(app.api.ApiUrls.getCommentNewestUrl());
                } else {
                    newTab.performClick();
                }
            }
        }
    }
}
