/*
 * Shows one topic's screen: a cover image or auto-playing video header, the description, like,
 * collect and share buttons, and a paged list of module items shown through a GameAdapter.
 * onCreate reads the launch extras, wires the views and listeners, then starts two requests:
 * loadTopicInfo fills in the collect and like state and counts plus the share URL, and
 * moduleListRequest pages the list. A click on any button first needs a logged-in user, and a
 * login started with request code 2010 that returns RESULT_OK runs loadTopicInfo again. The
 * requesting flag is set when a like or collect request starts, and like and collect clicks return
 * early while it stays true.
 */
package com.obmelin.ui;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountManager;
import app.api2.ApiContext;
import app.api.ApiUrls;
import app.comment.CommentSpanFactory;
import app.data.request.BaseRequest;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import com.obmelin.provider.StatusUris;
import app.ui.ShareHelper;
import app.ui.UiUtils;
import app.ui.callbacks.ShareCallback;
import app.ui.callbacks.TopicFavoriteResponseListener;
import app.ui.callbacks.TopicItemClickListener;
import app.ui.callbacks.TopicLikeCallback;
import app.ui.callbacks.TopicOffsetChangedListener;
import app.ui.callbacks.TopicPageTypeToken;
import app.ui.callbacks.TopicRefreshCallback;
import app.ui.callbacks.TopicScrollListener;
import app.ui.callbacks.TopicTypeToken;
import app.ui.list.GameAdapter;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.IndexCombinationListTO;
import com.obmelin.data.api.to.IndexCombinationTO;
import com.obmelin.data.api.to.TopicInfoTo;
import com.obmelin.design.DesignRefreshListLayout;
import com.obmelin.ui.widget.IJKPlayer;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.sharesdk.PlatformParams;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TopicActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Built once in onCreate, only while still null, then attached to the adapter as the loader
     * that pages the module list.
     */
    public PagedRequest<DGPageableTO<IndexCombinationListTO, IndexCombinationTO>,
            IndexCombinationTO> moduleListRequest;

    public GameAdapter adapter;
    /**
     * Loaded on the first updateToolbarAlpha call and reused for every later alpha change.
     */
    public Drawable actionBarBackground;

    /**
     * Read from the "type" extra and passed to GameAdapter; the value 4 also gives the list a
     * wider divider.
     */
    public int topicType;
    /**
     * Read from the "id" extra and sent as id, moduleId or resourceId depending on the request; it
     * stays 0 when the intent has no extras.
     */
    public int topicId;
    /**
     * A non-null value puts the video player in the header instead of the cover image.
     */
    public GameVideoTo videoInfo;

    public String title, description;
    public ImageView coverImage;
    /**
     * Holds the collected state from the last successful loadTopicInfo and picks the remove or add
     * favorite URL in onClick.
     */
    public boolean collected;
    public DesignRefreshListLayout refreshList;
    public TextView collectView;
    public TextView likeView;
    public TextView shareView;
    /**
     * Set only by a successful loadTopicInfo; share clicks do nothing while it is empty.
     */
    public String shareUrl;
    public Context context;
    public boolean requesting;
    /**
     * Cached by getRequestTag so the share parameters and the share call use the same key.
     */
    public String requestTag;

    /**
     * Fetches the topic detail from moduleSpecialDetail with id=topicId and type=3. Only a
     * non-null response with code 200 changes anything: collected, the collect and like icons,
     * texts and colors, and shareUrl. An error response leaves the views and fields as they were.
     */
    public final void loadTopicInfo() {
        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed as DGBaseTO<TopicInfoTo> and not as a raw DGBaseTO.
        final Type topicInfoToken = new TypeToken<DGBaseTO<TopicInfoTo>>() {
        }.getType();

        final Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("id", String.valueOf(topicId));
        extraParams.put("type", String.valueOf(3));

        final String url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri,
                "indexModule/moduleSpecialDetail").toString();

        BaseRequest<DGBaseTO<TopicInfoTo>> topicRequest =
                new TypedRequest<DGBaseTO<TopicInfoTo>>(this, url, extraParams, topicInfoToken);

        topicRequest.addListener(new ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                DGBaseTO<TopicInfoTo> response = (DGBaseTO<TopicInfoTo>) obj;
                if (response != null && response.getCode() == 200) {
                    TopicInfoTo data = response.getData();
                    collected = data.isCollected();
                    int collectIcon = collected ? R.drawable.ic_collect_collected :
                            R.drawable.ic_collect_un_collected;
                    UiUtils.applyCompoundDrawables(collectView, 4, collectIcon, 0);
                    collectView.setText(String.valueOf(data.getCollectCnt()));

                    // The text color changes only in the collected case; a result that is not
                    // collected keeps the view's current color.
                    if (collected) {
                        collectView.setTextColor(getResources().getColor(R.color.s5));
                    }
                    final boolean liked = data.isLiked();
                    int likeIcon = liked ? R.drawable.ic_topic_liked :
                            R.drawable.ic_topic_un_liked;
                    UiUtils.applyCompoundDrawables(likeView, 4, likeIcon, 0);
                    if (liked) {
                        likeView.setTextColor(getResources().getColor(R.color.gold));
                    }
                    likeView.setText(String.valueOf(data.getLikeCnt()));
                    shareUrl = data.getShareUrl();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        topicRequest.reload();
    }

    /**
     * Builds the tag once as the class name, an underscore and the current milliseconds, for
     * example com.obmelin.ui.TopicActivity_12345, and returns the cached string on later calls.
     */
    public final String getRequestTag() {
        if (TextUtils.isEmpty(requestTag)) {
            requestTag = String.format("%s_%s", TopicActivity.class.getName(),
                    System.currentTimeMillis());
        }

        return requestTag;
    }

    public final void updateToolbarAlpha(int alpha) {

        // Only 0..255 is accepted; for example, 256 or -1 leaves the toolbar unchanged.
        if (alpha > 255 || alpha < 0) {
            return;
        }

        if (actionBarBackground == null) {
            actionBarBackground = getResources().getDrawable(R.drawable.ab_default);
            // mutate() gives this drawable its own state, so setting its alpha does not change
            // other drawables loaded from ab_default.
            actionBarBackground.mutate();
        }

        // The alpha is applied only while an action bar exists and is showing; otherwise only the
        // cached drawable is prepared.
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            actionBarBackground.setAlpha(alpha);
            getSupportActionBar().setBackgroundDrawable(actionBarBackground);
        }
    }

    @Override
    public Uri getStatusUri() {
        return StatusUris.mgmtListStatusUri();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2010 is the request code that onClick passes to requireLogin. A successful login reloads
        // the topic info, so the collected and liked state match the signed-in user.
        if (requestCode == 2010
                && resultCode == RESULT_OK) {
            loadTopicInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button, share included, is gated here. Without login, the login flow starts and
        // the click is dropped, so the user has to tap again after signing in.
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(this, 2010);
            return;
        }
        UserTO user;
        Map<String, String> params;
        switch (v.getId()) {
            case R.id.like:
                // Like and collect check the same flag, so while either request is pending, both
                // buttons return early.
                if (requesting) {
                    return;
                }
                requesting = true;
                TypedRequest<DGBaseTO<Object>> likeRequest = null;
                TopicTypeToken topicTypeToken = null;
                Map<String, String> urlParams = null;
                Uri uri = null;
                // TopicTypeToken supplies the response Type used to parse the like result into
                // DGBaseTO<Object>.
                topicTypeToken = new TopicTypeToken(this);
                Type type = topicTypeToken.getType();
                urlParams = new HashMap<String, String>();
                urlParams.put("moduleId", String.valueOf(topicId));
                uri = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "indexModule/good");
                likeRequest = new TypedRequest<DGBaseTO<Object>>(this, uri.toString(), urlParams, type);
                likeRequest.addListener(new TopicLikeCallback(TopicActivity.this));
                likeRequest.reload();
                break;
            case R.id.collect:
                if (requesting) {
                    return;
                }
                requesting = true;

                // currentUser is read without a null check; the loggedIn test at the top of
                // onClick is the only guard before it.
                user = AccountManager.currentUser;
                params = app.api.ApiUrls.getOptionalPagedParams(false);

                // The collected flag picks the endpoint: true calls the remove-favorite URL and
                // false calls the add-favorite URL, so each tap asks for the opposite state.
                final String url = collected ? app.api.ApiUrls.getRemoveFavoriteUrl() :
                        app.api.ApiUrls.getAddFavoriteUrl();

                params.put("token", user.getToken());
                String signKey = ApiContext.getInstance(this).signKey;
                // The device info is 3DES-encrypted with the API context's sign key and sent as
                // imsi.
                params.put("imsi", UiHelper.encrypt3DES(signKey,
                        DatabaseUtil.getDeviceInfo(this)));
                params.put("resourceType", String.valueOf(26L));
                params.put("resourceId", String.valueOf(topicId));
                // A null title is sent as an empty resourceName.
                params.put("resourceName", title != null ? title : "");
                params.put("mid", Long.toString(user.getMid()));

                // The application context is used here, and the plain DGBaseTO class is enough
                // because no generic payload is read.
                TypedRequest<DGBaseTO> request = new TypedRequest<DGBaseTO>(getApplicationContext(),
                        url, params, DGBaseTO.class);
                request.addListener(new TopicFavoriteResponseListener(this, getApplicationContext()));
                request.reload();
                break;
            case R.id.share:
                // shareUrl comes only from a topic info response with code 200, so sharing does
                // nothing until one has arrived.
                if (TextUtils.isEmpty(shareUrl)) {
                    return;
                }
                final ShareHelper shareHelper = ShareHelper.getInstance();
                PlatformParams platformParams = new PlatformParams();
                platformParams.setShareTitle(title);
                platformParams.setShareContent(!TextUtils.isEmpty(description) ? description : "");
                platformParams.setShareWxLinkUrl(shareUrl);
                platformParams.setShareType("share_type_webpage");
                Drawable shareDrawable = getResources().getDrawable(R.drawable.ic_default_logo);
                shareHelper.saveDrawableForShare(platformParams, shareDrawable);
                // The parameters are stored under the request tag, and shareWithListener then gets
                // that same tag; the cached tag makes both getRequestTag calls return one string.
                shareHelper.shareParams.put(getRequestTag(), platformParams);
                shareHelper.shareWithListener(getRequestTag(),
                        ShareCallback.INSTANCE
                );
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        setToolbarOverLayMode();
        // The toolbar starts fully transparent over the header; TopicOffsetChangedListener
        // receives startPosition for changes driven by scrolling.
        updateToolbarAlpha(0);
        context = this;
        // Without extras, topicId and topicType stay 0 and title, description and resIconUrl stay
        // null.
        final Bundle b = getIntent().getExtras();
        String resIconUrl = null;
        if (b != null) {
            topicId = b.getInt("id");
            topicType = b.getInt("type");
            videoInfo = b.getParcelable("VIDEO_TAG_ID");
            description = b.getString("desc");
            resIconUrl = b.getString("resIconUrl");
            title = b.getString("title");
            setTitle(title);
        }
        final String desc = description;
        // The header is 9/16 of the screen's short side, using integer division; for example, 1080
        // gives 607. startPosition subtracts the action bar height, for example 607 - 168 = 439.
        final int coverImageHeight = DiguaApp.screenShortSide * 9 / 16;
        final int startPosition = coverImageHeight - UiUtils.getActionBarHeight(this.context);
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.toolbar_layout);

        appBar.addOnOffsetChangedListener(new TopicOffsetChangedListener(TopicActivity.this,
                startPosition));
        coverImage = (ImageView) findViewById(R.id.cover_image);
        final IJKPlayer player = (IJKPlayer) findViewById(R.id.player);
        // With no video, the cover image is sized to coverImageHeight and loaded from resIconUrl
        // with a placeholder; otherwise the player is shown, set to start playing by itself.
        if (videoInfo == null) {
            player.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            coverImageHeight);
            coverImage.setLayoutParams(layoutParams);
            UiHelper.loadImageCore(context, coverImage, resIconUrl, false,
                    R.drawable.general_image_placeholder);
            // Naming the view lets an activity transition pair it with a view of the same name;
            // descText gets its own name below.
            ViewCompat.setTransitionName(coverImage, "SHARE_NAME_IMAGE");
        } else {
            coverImage.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            player.setThumbImage(videoInfo.getSnapshot());
            player.setTotalDuration(0);
            // A video with no source object is played from its URL; otherwise the source object is
            // passed on with the title.
            if (videoInfo.getVideoSource() == null) {
                player.setVideoUrl(videoInfo.getTitle(), videoInfo.getUrl());
            } else {
                player.setVideoSource(videoInfo.getTitle(), videoInfo.getVideoSource());
            }
            player.setAutoPlay(true);
        }
        final TextView descText = (TextView) findViewById(R.id.desc);
        ViewCompat.setTransitionName(descText, "SHARE_NAME_DESC");
        descText.setText(desc);
        CommentSpanFactory.apply(descText);
        likeView = (TextView) findViewById(R.id.like);
        collectView = (TextView) findViewById(R.id.collect);
        shareView = (TextView) findViewById(R.id.share);
        likeView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        refreshList = (DesignRefreshListLayout) findViewById(R.id.list_view);
        // Pull-to-refresh is turned off for this list.
        refreshList.setPullEnable(false);
        adapter = new GameAdapter(this, topicType);

        if (topicType == 4) {
            refreshList.setDividerHeight(context.getResources()
                    .getDimensionPixelSize(R.dimen.dg_divider_sixteen_height));
        }
        refreshList.setAdapter(adapter);
        // Retry taps on the list go to the adapter's own retry listener.
        refreshList.setOnRetryClickListener(adapter.retryClickListener);
        refreshList.setOnRefreshListener(new TopicRefreshCallback(this));

        refreshList.setOnScrollListener(new TopicScrollListener(this));

        refreshList.setOnItemClickListener(new TopicItemClickListener(this));
        // Topic info is requested before the module list, and the two requests run independently.
        loadTopicInfo();
        // The list request is built only when none exists yet. Its params start from
        // getOptionalPagedParams(true) plus id, and its URL is NEW_MODULE_LIST joined with the
        // encrypted API base.
        if (moduleListRequest == null) {
            Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
            params.put("id", String.valueOf(topicId));
            Type listType = new TopicPageTypeToken(this).getType();
            String url = app.util.StringUtils.appendPath(
                    app.api2.ApiUrls.NEW_MODULE_LIST,
                    app.api2.ApiUrls.encryptedApiUri);
            moduleListRequest = new PagedRequest<DGPageableTO<IndexCombinationListTO,
                    IndexCombinationTO>, IndexCombinationTO>(this, url, params, listType);
            moduleListRequest.reload();
        }
        PageableParams<DGPageableTO<IndexCombinationListTO, IndexCombinationTO>, IndexCombinationTO> parms = new PageableParams<>();
        // The adapter pages through moduleListRequest, using a new PageableParams each time
        // onCreate runs.
        adapter.attachLoader(moduleListRequest, parms);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAll is a static call and is not tied to the player found in onCreate.
        IJKPlayer.releaseAll();
    }

    @Override
    public void onStatusChanged() {
        // adapter is set only in onCreate, hence the null guard; a status change only redraws the
        // existing rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
