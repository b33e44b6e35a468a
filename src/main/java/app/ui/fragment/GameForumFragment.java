/*
 * Shows a paged list of forum posts for one resource, with a horizontal strip of tag buttons above
 * it. onActivityCreated runs its setup only once. It reads the resource from the arguments and
 * starts two requests: one for the tag list and one for the first page of posts. When the tags
 * arrive, the strip's views are built, the first tag is highlighted and the list is handed to the
 * adapter. Event-bus events repaint the list, reload it for the current tag, or switch to the
 * second sort order with a chosen tag. Opening the publish page needs a logged-in user and loaded
 * tags; a successful login result with request code 2010 retries it.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.event.Dimensions;
import app.ui.EventTracker;
import app.ui.UiUtils;
import app.ui.detail.SpacingItemDecoration;
import app.ui.list.PostListAdapter;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumTagTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceListPostTO;
import com.obmelin.data.api.to.ResourcePostTO;
import com.obmelin.design.DesignRefreshListLayout;
import com.obmelin.eventbus.event.UpdateCountEvent;
import com.obmelin.ui.PublishForumActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameForumFragment extends BaseStatusFragment {
    /**
     * Built only once in onCreateView; it holds the header with the sort button and, after
     * onActivityCreated, the post adapter.
     */
    public DesignRefreshListLayout refreshList;

    public ResourceDetailTO resourceDetail;

    @SuppressWarnings("rawtypes")
    public PostListAdapter forumAdapter;

    /**
     * Created in onActivityCreated; reloadPosts writes into its params, so it must not run before
     * then.
     */
    public PagedRequest<DGPageableTO<ResourceListPostTO, ResourcePostTO>, ResourcePostTO> postLoader;

    /**
     * Guards onActivityCreated so the adapter and both requests are created only once, even when
     * the view is created again.
     */
    public boolean initialized = false;

    /**
     * The highlighted tag, compared by reference in selectTag; the first tag of the response
     * becomes selected when the strip is built.
     */
    public ForumTagTO selectedTag = null;

    public long resourceId;

    public long resourceType;

    public HorizontalScrollView tagScroll;

    public LinearLayout tagContainer;

    /**
     * Parallel to forumTags: tagViews[i] is the view for forumTags.get(i), so indexOf on forumTags
     * finds the view to restyle.
     */
    public TextView[] tagViews;

    public View rootView;

    public List<ForumTagTO> forumTags;

    /**
     * Sent as the "sort" parameter; it starts at 1, and event case 3 sets it to 2.
     */
    public int sortType = 1;

    public TextView publishButton;

    /**
     * Overwrites the tag filter and sort order, restarts from the first page with 20 items, then
     * loads and scrolls to the top. For example, reloadPosts(5) with sortType 2 sends essence=5,
     * sort=2, pn=1, ps=20.
     */
    public final void reloadPosts(int essence) {
        postLoader.params.put("essence", String.valueOf(essence));
        postLoader.params.put("sort", String.valueOf(sortType));
        postLoader.params.put("pn", String.valueOf(1));
        postLoader.params.put("ps", String.valueOf(20));
        postLoader.load();
        refreshList.loadingView.showLoading();
        refreshList.setSelection(0);
    }

    public final void selectTag(ForumTagTO tag) {
        // Same object, or both null, means nothing to restyle.
        if (selectedTag == tag) {
            return;
        }

        // Until the tags have loaded, or when tag is null, nothing changes and selectedTag keeps
        // its old value.
        if (forumTags != null && tag != null && tagViews != null) {

            int tagIndex = forumTags.indexOf(tag);
            // A result of -1 (no previous selection) skips the reset block below.
            int titleIndex = forumTags.indexOf(selectedTag);

            if (tagIndex >= 0 && tagIndex < tagViews.length) {
                TextView titleViewToSelect = tagViews[tagIndex];
                titleViewToSelect.setBackgroundResource(R.drawable.bg_forum_tag_selected);
                titleViewToSelect.setTextColor(getResources().getColor(R.color.diguax_dark_dark_6));
            }

            // Puts the previously selected view back to the normal background and text color.
            if (titleIndex >= 0 && titleIndex < tagViews.length) {
                TextView overTitleView = tagViews[titleIndex];

                overTitleView.setBackgroundResource(R.drawable.bg_forum_tag_normal);
                overTitleView.setTextColor(getResources().getColor(R.color.tag_selected_text));
            }
            selectedTag = tag;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so onEventMainThread gets bus events for the fragment's
        // whole life; onDestroy unregisters it.
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The root view is cached, so inflating and wiring the header, decoration and listeners
        // happen once; later calls reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_forum, container, false);

            refreshList = (DesignRefreshListLayout) rootView.findViewById(R.id.refresh_list);
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_forum_header, refreshList, false);
            refreshList.addHeaderView(header);

            // The header's title view works as the sort button and later shows the sort label set
            // in event case 3.
            publishButton = (TextView) header.findViewById(R.id.title);

            publishButton.setOnClickListener(new SortMenuClickListener(this));

            refreshList.recyclerView.addItemDecoration(new SpacingItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.forum_list_divider_height), true));

            refreshList.setPullEnable(false); // Disable pull to refresh

            tagScroll = (HorizontalScrollView) rootView.findViewById(R.id.tag_scroll);

            tagContainer = (LinearLayout) rootView.findViewById(R.id.tag_layout);

            refreshList.setOnItemClickListener(new PostItemClickListener(this));
        }

        // A reused rootView may still be attached to its previous container; it must be detached
        // before it is returned, or adding it again would fail.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2010 is the request code openPublishPage passes to requireLogin, so a successful login
        // goes straight back to publishing.
        if (resultCode == Activity.RESULT_OK && requestCode == 2010) {
            openPublishPage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (initialized) {
            return;
        }
        initialized = true;
        if (getArguments() != null) {

            resourceDetail = getArguments().getParcelable("to");
            // Without a resource, setup stops here, and the adapter and loader stay unset.
            if (resourceDetail == null) {
                return;
            }
            resourceId = resourceDetail.getId();
            resourceType = resourceDetail.getResourceType();

            String pageTitle = StringUtils.newBuilder("gameDetail_community_").append(resourceDetail.getName()).toString();
            EventTracker.logEventRes("page_view", "gameDetail_community", null, pageTitle, resourceId, resourceType);

            forumAdapter = new PostListAdapter(getActivity());
            refreshList.setAdapter(forumAdapter);

            // Tab
            String tagsUrl = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "post/getPostEssence").toString();
            // The tag request is keyed by the resource's id and type.
            HashMap<String, String> tagParams = new HashMap<String, String>();
            tagParams.put("resId", String.valueOf(resourceId));
            tagParams.put("resType", String.valueOf(resourceType));

            // An anonymous TypeToken subclass keeps the full generic type, so the response parses
            // into a list of ForumTagTO.
            Type listType = new TypeToken<DGBaseTO<List<ForumTagTO>>>() {
            }.getType();
            TypedRequest<DGBaseTO<List<ForumTagTO>>> tagRequest = new TypedRequest<DGBaseTO<List<ForumTagTO>>>(mContext, tagsUrl, tagParams, listType);
            tagRequest.addListener(new ResponseHandler<DGBaseTO<List<ForumTagTO>>>(mContext) {
                @Override
                public void onResponse(DGBaseTO<List<ForumTagTO>> to) {
                    super.onResponse(to);
                    // The response can arrive after the fragment has been detached; touching views
                    // or resources then would fail.
                    if (!isAdded()) {
                        return;
                    }
                    List<ForumTagTO> list = to.getData();

                    // A null or empty list leaves the strip empty and forumTags null, so
                    // openPublishPage returns without doing anything.
                    if (list != null && !list.isEmpty()) {
                        forumTags = list;
                        // the posts' essence badges are named from these tags
                        forumAdapter.essenceTags = list;
                        forumAdapter.notifyDataSetChanged();

                        tagViews = new TextView[list.size()];

                        // index is incremented before use, so it is 1 for the first tag; three
                        // tags fill tagViews[0..2], and only the first is styled as selected.
                        int index = 0;
                        for (ForumTagTO tag : list) {
                            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_forum_tag_item, tagContainer, false);
                            tv.setText(tag.getEssence());
                            // The view tag holds the tag itself, which the click listener reads.
                            tv.setTag(tag);
                            index++;
                            tv.setOnClickListener(new ForumTagClickListener(GameForumFragment.this, tag));
                            tagContainer.addView(tv);
                            tagViews[index - 1] = tv;

                            if (index == 1) {
                                selectedTag = tag;
                            }
                            tv.setBackgroundResource(index == 1 ? R.drawable.bg_forum_tag_selected : R.drawable.bg_forum_tag_normal);
                            tv.setTextColor(getResources().getColor(index == 1 ? R.color.diguax_dark_dark_6 : R.color.tag_selected_text));

                        }
                    }
                }
            });
            tagRequest.reload();

            String url = StringUtils.appendPath(ApiUrls.GAME_FORUM_LIST, ApiUrls.encryptedApiUri);

            // The first query starts with essence 0; a later reloadPosts replaces it with the
            // chosen tag's essenceId.
            final Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
            params.put("resourceId", String.valueOf(resourceId));
            params.put("resourceType", String.valueOf(resourceType));
            params.put("essence", String.valueOf(0));
            params.put("sort", String.valueOf(sortType));

            TypeToken<DGPageableTO<ResourceListPostTO, ResourcePostTO>> typeToken = new TypeToken<DGPageableTO<ResourceListPostTO, ResourcePostTO>>() {
            };
            Type type = typeToken.getType();
            postLoader = new PagedRequest<DGPageableTO<ResourceListPostTO, ResourcePostTO>, ResourcePostTO>(mContext, url, params, type);
            postLoader.reload();

            // Binds the loader to the adapter so the loaded pages reach the list.
            forumAdapter.attachLoader(postLoader, new PageableParams<>());
        }

    }

    /**
     * Logged-out users are sent to login with request code 2010 instead. With no tags loaded it
     * returns silently, because the publish page receives the tag list.
     */
    public void openPublishPage() {
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(getActivity(), 2010);
            return;
        }
        if (forumTags == null) {
            return;
        }

        ResourceDetailTO to = resourceDetail;
        Intent publish = new Intent(getActivity(), PublishForumActivity.class);
        publish.putExtra("KEY_RESOURCE", to);
        publish.putParcelableArrayListExtra("KEY_FORUM_TAG",
                (ArrayList) forumTags);

        startActivity(publish);

        String viewLabel = "gameDetail_community_" + resourceDetail.getName();
        EventTracker.logEventRes(
                "view",
                "gameDetail_community", "gameDetail_community_posting", viewLabel, resourceId, resourceType);
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread for each posted Dimensions; width picks the action. 1 repaints the
     * list. 2 reloads the list for the current tag, or 0 when none is selected. 3 switches to the
     * second sort order and the tag whose essenceId equals height, reloads, then posts an
     * UpdateCountEvent for this forum's resource.
     */
    public void onEventMainThread(Dimensions dimension) {
        if (dimension != null) {
            switch (dimension.width) {
                case 1: {
                    forumAdapter.notifyDataSetChanged();
                    break;
                }
                case 2: {
                    int id = selectedTag != null ? selectedTag.getEssenceId() : 0;
                    reloadPosts(id);
                    break;
                }
                case 3: {
                    publishButton.setText(mContext.getString(R.string.resource_detail_posts_order_hot));
                    sortType = 2;

                    int id = dimension.height; // Using height as ID
                    ForumTagTO to = null;
                    if (forumTags != null) {
                        for (ForumTagTO tag : forumTags) {
                            if (tag.getEssenceId() == id) {
                                to = tag;
                                break;
                            }
                        }
                    }

                    // If no tag matches, to is null and selectTag leaves the old selection, so the
                    // reload below keeps the previous tag. For example, with tag 4 selected and
                    // height 9 unmatched, the list reloads with essence 4.
                    selectTag(to);

                    id = selectedTag != null ? selectedTag.getEssenceId() : 0;
                    reloadPosts(id);

                    // Tells listeners the forum list for this resource was reloaded.
                    UpdateCountEvent event = new UpdateCountEvent();

                    event.fragmentType = UpdateCountEvent.FRAGMENT_FORUM;
                    event.extendResourceId = resourceId;

                    de.greenrobot.event.EventBus.getDefault().post(event);

                    break;
                }
            }
        }
    }

    @Override
    public void setScrollViewSelectToTop() {
        // refreshList is null until onCreateView has run.
        if (refreshList != null) {
            refreshList.setSelection(0);
        }
    }
}
