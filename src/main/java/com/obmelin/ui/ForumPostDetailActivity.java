/*
 * Shows one forum post with its comments. onCreate reads the post id, resource id and post type
 * from the intent extras, binds the views and calls loadPostDetail. loadPostDetail requests the
 * post, fills the header views, turns the HTML body into image and text items for the
 * RecyclerView, then creates the paged comment loader once and reloads it; reaching the bottom of
 * the scroll view loads further comment pages. Clicks and menu items share topPost and
 * toggleFavorite, which change the shared postDetail, favorite flag and top button, then
 * invalidate the options menu so onPrepareOptionsMenu recomputes its titles. Actions that need an
 * account call UiUtils.requireLogin with request code 2010, and onActivityResult reloads the whole
 * post when that request returns RESULT_OK.
 */
package com.obmelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceUtils;
import app.account.AccountManager;
import app.ui.list.ForumCommentAdapter;
import app.event.Dimensions;
import app.core.community.forum.ForumDetailAdapter;
import app.core.community.forum.ForumImageItem;
import app.core.community.forum.ForumTextItem;
import app.core.community.forum.ListItem;
import app.api2.ApiContext;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import app.ui.callbacks.DismissDialogListener;
import app.ui.callbacks.ForumCommentListCallback;
import app.ui.callbacks.ForumCommentPageTypeToken;
import app.ui.callbacks.ForumPostDeleteListener;
import app.ui.callbacks.ForumPostShareListener;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation;
import app.util.StringUtils;
import base.html.HtmlUtils;
import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.comment.CommentReportActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.data.api.to.ForumPostDetailTO;
import com.obmelin.data.api.to.ScreenshotTO;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.PageableListScrollView;
import com.obmelin.ui.widget.ShowAllListView;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.sharesdk.PlatformParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * 论坛帖子详情页
 */
public class ForumPostDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PageableListScrollView.OnScrollToBottomListener {
    /**
     * Lower bound that realResId must exceed before it is sent, and the default for the POST_TYPE
     * extra.
     */
    public static final int NONE = 0;
    
    /**
     * Set to this activity in onCreate; used for image loading, string formatting and toasts.
     */
    public Context context;
    public TextView topButton, forumNameView, hintView, emptyView,ratingView, titleView, timeView,resourceNameView,categoryView,
            stickView, essenceView, authorNameView, sealRewardView, viewCountView;
    public ImageView identView, avatarView, favButton,resourceIconView;
    public LoadingView loadingView;
    public ShowAllListView commentListView;
    public ForumCommentAdapter commentAdapter;
    public RecyclerView recyclerView;
    public PageableListScrollView scrollView;
    
    /**
     * Filled lazily by getRequestTag; null or empty until the first call.
     */
    public String requestTag;

    /**
     * Read from the POST_ID extra; 0 when the extra or the whole bundle is missing.
     */
    public long postId;
    /**
     * Sent as realResId with the detail request only when it is greater than NONE.
     */
    public long realResId;
    /**
     * Sent as resourceType when the comment loader is built.
     */
    public long postType;
    /**
     * Mirrors the server's fav flag after each detail load, and is flipped by toggleFavorite after
     * a successful response; it also picks the add or remove URL.
     */
    public boolean favorite;
    /**
     * Filled from AccountManager.currentUser by toggleFavorite while logged in; stays null
     * otherwise.
     */
    public UserTO user = null;
    public boolean isLoaded = false;

    /**
     * Null until a detail response carries data, resource and post info; menu handlers and topPost
     * return early while it is null.
     */
    public ForumPostDetailTO postDetail;
    /**
     * Built on the first successful detail load and reused by later loads, onScrollToBottom and
     * onActivityResult.
     */
    public PagedRequest<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO> commentLoader;

    /**
     * commentAnchor is the scroll target for the comment button; contentContainer is hidden for a
     * missing post and its click opens the comment editor.
     */
    public View commentAnchor, contentContainer;

    /**
     * Builds the tag once from the class name and the current milliseconds, e.g.
     * "com.obmelin.ui.ForumPostDetailActivity_1700000000000", and then returns that same value for
     * the life of the activity. The share code depends on this, because it stores and looks up the
     * share params under two separate calls.
     */
    public final String getRequestTag() {
        if (TextUtils.isEmpty(requestTag)) {
            requestTag = String.format("%s_%s", ForumPostDetailActivity.class.getName(), System.currentTimeMillis());
        }
        return requestTag;
    }

    /**
     * Requests the post, and on success fills the views, builds the content list and starts
     * loading comments. It is called from onCreate and again after a login result.
     */
    public final void loadPostDetail() {
        String url = StringUtils.buildUrl(ApiUrls.GAME_FORUM_DETAIL, ApiUrls.baseUri);

        Map<String, String> params = new HashMap<>();
        params.put("postId", String.valueOf(postId));
        // realResId is sent only when positive, so the default 0 never reaches the server.
        if (NONE < realResId) {
            params.put("realResId", String.valueOf(realResId));
        }
        params.put("mid", AccountManager.getUserMidString());

        // The anonymous TypeToken subclass keeps the full generic type, so the response is
        // deserialized as DGBaseTO wrapping ForumPostDetailTO.
        final Type type = new TypeToken<DGBaseTO<ForumPostDetailTO>>() {
        }.getType();
        BaseRequest<DGBaseTO<ForumPostDetailTO>> request = new TypedRequest<DGBaseTO<ForumPostDetailTO>>(
                getApplicationContext(), url, params, type);
        // The loading view stays up until the callback replaces it with an error, a numbered state
        // or the content.
        loadingView.showLoading();
        request.addListener(new ResponseCallback<DGBaseTO<ForumPostDetailTO>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Views are left alone once the activity is destroyed.
                if (hasDestroyed()) {
                    return;
                }
                loadingView.showError(error);
            }

            @Override
            public void onResponse(DGBaseTO<ForumPostDetailTO> response) {
                // A null response shows state 0. So does a destroyed activity, which still calls
                // showState before returning.
                if (hasDestroyed() || null == response) {
                    loadingView.showState(0);
                    return;
                }

                if (response.getCode() == 4004002) {
                    // 帖子不存在
                    loadingView.showState(16);
                    contentContainer.setVisibility(View.GONE);
                    return;
                }

                if (response.getCode() == 403) {
                    // 需要登录
                    loadingView.showState(14);
                    UiUtils.showLoginPrompt(ForumPostDetailActivity.this, true);
                    return;
                }

                // postDetail is kept only when data, resource and post info are all present.
                // Everything below can therefore call getPostInfo and getResource without null
                // checks.
                postDetail = null == response.getData() || null == response.getData().getResource()
                        || null == response.getData().getPostInfo() ? null : response.getData();
                if (null == postDetail) {
                    loadingView.showState(0);
                    return;
                }

                // The loading view is swapped for the content container only after valid data has
                // arrived.
                loadingView.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                
                // 帖子标题
                titleView.setText(postDetail.getPostInfo().getTitle());

                stickView.setVisibility(postDetail.getPostInfo().isStick() ? View.VISIBLE : View.GONE);

                if (!TextUtils.isEmpty(postDetail.getPostInfo().getEssenceName())) {
                    essenceView.setText(postDetail.getPostInfo().getEssenceName());
                    essenceView.setVisibility(View.VISIBLE);
                } else {
                    essenceView.setVisibility(View.GONE);
                }

                // 作者信息
                authorNameView.setText(postDetail.getPostInfo().getName());
                UiUtils.setIcon(identView,postDetail.getPostInfo().getIdentType(),postDetail.getPostInfo().getIsVip());
                UiHelper.loadCircleImage(context, avatarView,
                        postDetail.getPostInfo().getAvatarUrl(), R.drawable.default_avatar_img,
                        CircleCropTransformation.CircleCropHolder.instance);

                // pubTime is parsed with the pattern yyyy-MM-dd HH:mm:ss into epoch milliseconds,
                // then shown as relative time inside the forum_post_time string.
                long milliseconds = UiHelper.parseDate(postDetail.getPostInfo().getPubTime(), "yyyy-MM-dd HH:mm:ss").getTime();

                timeView.setText(context.getString(R.string.forum_post_time, UiHelper.formatTimeAgo(milliseconds)));
                
                // The reward label shows only when the text is non-empty.
                if(TextUtils.isEmpty(postDetail.getPostInfo().getSealReward())) {
                    sealRewardView.setVisibility(View.GONE);
                }else {
                    sealRewardView.setVisibility(View.VISIBLE);
                    sealRewardView.setText(postDetail.getPostInfo().getSealReward());
                }
                viewCountView.setText(context.getString(R.string.forum_post_view_count, postDetail.getPostInfo().getViewCnt()));

                resourceNameView.setText(postDetail.getResource().getName());
                categoryView.setText(postDetail.getResource().getCategoryName());
                UiHelper.loadImageDefault(context,resourceIconView,postDetail.getResource().getIconUrl());

                // 收藏获取
                favorite = postDetail.isFav();
                
                // UI
                favButton.setImageResource(favorite ? R.drawable.btn_faved_selector : R.drawable.btn_fav_selector);
                // Merges the locally saved rating and topped flag with the server's values.
                updateTopButton(postDetail);
                //设置内容列表
                String htmlStr = postDetail.getPostInfo().getContent();
                // Stays null when the content is empty or the parsed body has no child nodes; the
                // adapter then receives null items.
                ArrayList<ListItem> items = null;
                if (!TextUtils.isEmpty(htmlStr)) {
                    // Entities are unescaped in this order so that an encoded entity such as
                    // &amp;lt; ends up as a literal "<". That result is then parsed as markup by
                    // Jsoup below.
                    htmlStr = htmlStr.replace("&amp;", "&")
                            .replace("&lt;", "<")
                            .replace("&gt;", ">")
                            .replace("&quot;", "\"")
                            .replace("&#x27;", "'");
                 // 解析并转换rgb颜色
                    Pattern colorPattern = Pattern.compile("(rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\))");
                    // Every rgb(r, g, b) color is rewritten as six-digit hex. Each component goes
                    // through toHexString and is left-padded with "0" to two characters: 255
                    // becomes "ff", 0 becomes "00", and 10 becomes "0a", so rgb(255, 0, 10) turns
                    // into #ff000a. A component above 255 gives more than two hex digits.
                    Matcher m = colorPattern.matcher(htmlStr);
                    // The matcher keeps scanning the string it was created with, so later matches
                    // are still found after htmlStr is rewritten. A repeat of the same rgb text
                    // was already replaced on its first match, so its later replaceAll finds
                    // nothing.
                    while (m.find()) {
                        String rgb = m.group(1);
                        String r = m.group(2);
                        String g = m.group(3);
                        String b = m.group(4);
                        Integer r10 = Integer.parseInt(r);
                        Integer g10 = Integer.parseInt(g);
                        Integer b10 = Integer.parseInt(b);
                        String r16 = Integer.toHexString(r10);
                        String g16 = Integer.toHexString(g10);
                        String b16 = Integer.toHexString(b10);
                        String hex = StringUtils.concat("#", String.format("%2s",r16).replace(" ","0"),
                                String.format("%2s",g16).replace(" ","0"),String.format("%2s",b16).replace(" ","0"));
                        // Pattern.quote makes the parentheses match literally, and every identical
                        // occurrence is replaced at once.
                        htmlStr = htmlStr.replaceAll(Pattern.quote(rgb),hex);
                    }

                    // 解析HTML
                    Document doc = Jsoup.parseBodyFragment(htmlStr);
                    // 获取HTML的内容列表
                    List<Node> childNodes = doc.body().childNodes();
                    
                    // Each top-level child of the body becomes exactly one list item, in document
                    // order.
                    if (childNodes != null && !childNodes.isEmpty()) {
                        int nodeLength = childNodes.size();
                        items = new ArrayList<>();
                        // 遍历内容列表
                        for (int i = 0; i != nodeLength; i++) {
                            // The underline spans are rewritten on every node before its kind is
                            // checked, so all three text branches see the rewritten markup.
                            Node htmlNode = childNodes.get(i);
                            String htmlNodeName = htmlNode.nodeName();
                            HtmlUtils.replaceUnderlineSpans(htmlNode);
                            // 图片
                            if (htmlNodeName.equalsIgnoreCase("img")) {
                                // Image branch: the tag name is compared case-insensitively, so
                                // IMG matches too.
                                ForumImageItem imageItem = null;
                                String imgUrl = htmlNode.attr("src"),
                                        width = htmlNode.attr("width"), height = htmlNode.attr("height");
                                int imgWidth = 0, imgHeight = 0;
                                // 宽高无法解析时按0处理
                                try {
                                    // The value is trimmed, so " 120 " parses as 120. Text that
                                    // does not parse, such as "100px" or "auto", throws
                                    // NumberFormatException and leaves the size at 0.
                                    if (width != null)
                                        imgWidth = Integer.parseInt(width.trim());
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    if (height != null)
                                        imgHeight = Integer.parseInt(height.trim());
                                } catch (NumberFormatException e) {
                                }
                                // The item carries the src URL and the parsed size, which is 0
                                // where a value could not be read.
                                imageItem = new ForumImageItem(imgUrl, imgWidth, imgHeight);
                                items.add(imageItem);
                            }
                            // 文本
                            else if (htmlNode instanceof Element) {
                                // Only the element's inner HTML is formatted, so the outer tag is
                                // dropped: <p>Hi <b>x</b></p> yields styled "Hi x".
                                Element element = (Element) htmlNode;
                                String text = element.html().toString();
                                CharSequence aa = HtmlUtils.formatHtml(text);
                                ForumTextItem textItem = new ForumTextItem(aa);
                                items.add(textItem);
                            } else if (htmlNode instanceof TextNode) {
                                // Bare text between top-level elements becomes a text item of its
                                // own.
                                TextNode textNode = (TextNode) htmlNode;
                                String text = textNode.text().toString();
                                CharSequence aa = HtmlUtils.formatHtml(text);
                                ForumTextItem textItem = new ForumTextItem(aa);
                                items.add(textItem);
                            } else {
                                // Any other node kind, such as an HTML comment, is formatted from
                                // its outer HTML.
                                String text = htmlNode.outerHtml().toString();
                                CharSequence aa = HtmlUtils.formatHtml(text);
                                ForumTextItem textItem = new ForumTextItem(aa);
                                items.add(textItem);
                            }
                        }
                    }
                }
                //获取图片列表
                ArrayList<ScreenshotTO> screenshotTOS = HtmlUtils.parseScreenshots(postDetail.getPostInfo().getContent());
                // Picture URLs come from the raw post content rather than the rewritten htmlStr,
                // and keep the order parseScreenshots returns. The list is empty when that call
                // returns null.
                ArrayList<String> pictures = new ArrayList<>();
                if (screenshotTOS != null) {
                    for (ScreenshotTO s : screenshotTOS) {
                        pictures.add(s.getUrl());
                    }
                }
                // The adapter gets both the body items and the full picture list.
                recyclerView.setAdapter(new ForumDetailAdapter(ForumPostDetailActivity.this,items,pictures));
                // Makes onPrepareOptionsMenu run again now that postDetail is set.
                supportInvalidateOptionsMenu();
                // The loader is built only on the first success; a reload after login reuses it.
                // The local postId shadows the field and holds its string form.
                if (null == commentLoader) {
                    Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
                    String postId = String.valueOf(ForumPostDetailActivity.this.postId);
                    params.put("resourceId", postId);
                    params.put("resourceType", String.valueOf(postType));
                    Type type = new ForumCommentPageTypeToken(ForumPostDetailActivity.this).getType();
                    String url = StringUtils.buildUrl(ApiUrls.GAME_FORUM_COMMENT, ApiUrls.baseUri);
                    commentLoader = new PagedRequest<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO>(
                            ForumPostDetailActivity.this, url, params, type);
                    // The adapter is bound to the loader with fresh paging params, so comment
                    // pages feed the list.
                    commentAdapter.bindLoader(commentLoader, new PageableParams<>());
                }
                
                commentLoader.addListener(new ForumCommentListCallback(ForumPostDetailActivity.this));
                // Reload starts the comments again from their first page.
                commentLoader.reload();
            }
        });
        // Sends the detail request; the callback above runs when it finishes.
        request.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // Code 1022 comes from the comment editor and reloads the comments. Code 1023 comes from
        // ForumCommentActivity and only redraws the rows. Code 2010 is the login request and
        // reloads the whole post.
        if (1022 == requestCode && null != commentLoader) {
            // 评论成功
            commentLoader.reload();
        } else if (1023 == requestCode) {
            commentAdapter.notifyDataSetChanged();
        } else if (2010 == requestCode) {
            // 登录后重新加载
            loadPostDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // A fast repeated click is dropped before any action runs.
        if (AppUtils.isFastRepeatClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.forum_detail_avatar:
            UiHelper.openUserProfile(context,postDetail.getPostInfo().getMid(),postDetail.getPostInfo().getAvatarUrl(),postDetail.getPostInfo().getName());
            break;
        case R.id.forum_detail_resource:
            UiHelper.openResourceDetail(context, postDetail.getResource().getResourceType(), postDetail.getResource().getId());
            break;
        case R.id.forum_detail_content:
            // 写评论
            if (AccountManager.loggedIn) {
                // Request code 1022 makes onActivityResult reload the comments once the editor
                // returns RESULT_OK.
                UiHelper.openCommentEditor(this, postDetail.getPostInfo().getPostId(),
                        14L, postDetail.getResource().getName(),
                        1022,getResources().getString(R.string.write_post_comment));
            } else {
                // Logging in with request code 2010 later reloads the post in onActivityResult.
                UiUtils.requireLogin(this, 2010);
            }
            
            break;
        case R.id.append_button:
            topPost(context);
            break;
        case R.id.forum_detail_favorite:
            toggleFavorite();
            break;
        // Scrolls by the distance from the current position to the anchor over 250 ms; for
        // example, anchor top 1800 and scrollY 600 scroll down 1200. The x delta scrolls back to
        // the left edge.
        case R.id.forum_detail_comment:
            // 滚动到评论区
            scrollView.smoothScrollBy(0 - scrollView.getScrollX(),
                    commentAnchor.getTop() - scrollView.getScrollY(), 250, false);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.forum_post_detail);

        context = this;

        setTitle(getResources().getString(R.string.forum_post_title));

        // Without extras, postId, realResId and postType keep their default 0.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            this.postId = bundle.getLong("POST_ID", 0);
            this.realResId = bundle.getLong("resId", 0);
            this.postType = bundle.getLong("POST_TYPE", NONE);
        }

        // 加载中
        loadingView = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.rv_forum_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off, so the RecyclerView scrolls with the outer scroll view instead
        // of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // 帖子内容主体
        // 帖子标题
        titleView = findViewById(R.id.forum_detail_subject);
        // 置顶
        stickView = findViewById(R.id.forum_detail_stick);
        // 精华
        essenceView = findViewById(R.id.forum_detail_essence);
        // 作者头像
        avatarView = findViewById(R.id.forum_detail_avatar);
        // 作者认证
        identView = findViewById(R.id.forum_detail_ident);
        // 作者名称
        authorNameView = findViewById(R.id.forum_detail_author_name);
        // 发帖时间
        timeView = findViewById(R.id.forum_detail_time);
        //悬赏
        sealRewardView = findViewById(R.id.forum_detail_seal_reward);
        // 阅读数
        viewCountView = findViewById(R.id.forum_detail_view_count);
        resourceIconView = findViewById(R.id.forum_detail_resource_icon);
        resourceNameView = findViewById(R.id.forum_detail_resource_name);
        categoryView = findViewById(R.id.forum_detail_category);

        topButton = findViewById(R.id.append_button);
        ratingView = findViewById(R.id.forum_rate);
        forumNameView = findViewById(R.id.forum_detail_forum);
        hintView = findViewById(R.id.forum_detail_comment_hint);
        scrollView = findViewById(R.id.scollview);
        commentAnchor = findViewById(R.id.forum_detail_comment_anchor);
        contentContainer = findViewById(R.id.forum_detail_content);
        favButton = findViewById(R.id.forum_detail_favorite);

        emptyView = findViewById(R.id.forum_detail_comment_empty);
        findViewById(R.id.forum_detail_resource).setOnClickListener(this);
        topButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // Reaching the bottom of the scroll view calls onScrollToBottom, which loads the next page
        // of comments.
        scrollView.setOnScrollToBottomListener(this);
        // The content container's click goes to the forum_detail_content case and opens the
        // comment editor.
        contentContainer.setOnClickListener(this);
        favButton.setOnClickListener(this);
        findViewById(R.id.forum_detail_comment).setOnClickListener(this);
        // 评论
        commentListView = findViewById(R.id.forum_detail_comment_list);
        commentAdapter = new ForumCommentAdapter(this);
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnItemClickListener(this);
        // The gap between comment rows is taken from the comment_divider_height dimension.
        commentListView.setDividerHeight(context.getResources().getDimensionPixelOffset(R.dimen.comment_divider_height));

        // The load starts last, after every view its callbacks touch has been bound.
        loadPostDetail();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // The menu is inflated with its default titles; onPrepareOptionsMenu adjusts them once
        // data exists.
        inflater.inflate(R.menu.forum_post_menu, menu);
        
        return true;
    }

    /** The next page of comments loads when the post is scrolled to its end. */
    @Override
    public void onScrollToBottom() {
        // The loader is null until the first successful detail load, so scrolling before that does
        // nothing.
        if (commentLoader != null) {
            commentLoader.load();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only comment rows react to a click; request code 1023 makes onActivityResult redraw the
        // list.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof ForumCommentTO) {
            ForumCommentTO commentTO = (ForumCommentTO) object;
            Intent intent = new Intent(this, ForumCommentActivity.class);
            intent.putExtra("forumCommentTO", commentTO);
            startActivityForResult(intent, 1023);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 数据需要等待初始化加载完成
        if (null == postDetail) {
            // Returning false leaves the item unhandled, and super is not called while the post
            // has not loaded.
            return false;
        }

        switch (item.getItemId()) {
        case R.id.forum_detail_item_append_top:
            topPost(context);
            break;
        case R.id.forum_detail_item_favorite:
            toggleFavorite();
            break;
        case R.id.forum_detail_item_share:
            // 分享论坛帖子
            if (null == postDetail) {
                break;
            }
            if (!AccountManager.loggedIn) {
                UiUtils.requireLogin(this, 2010);
                break;
            }

            ShareHelper shareHelper = ShareHelper.getInstance();

            // The share uses the post title, the post's share URL and a fixed content string, sent
            // as a webpage share.
            String shareTitle = postDetail.getPostInfo().getTitle();
            String shareUrl = postDetail.getShareUrl();
            String shareContent = getString(R.string.forum_post_share_content);

            PlatformParams params = new PlatformParams();
            params.setShareTitle(shareTitle);
            params.setShareContent(shareContent);
            params.setShareWxLinkUrl(shareUrl);
            params.setShareType("share_type_webpage");

            // The launcher icon is saved as the share image.
            shareHelper.saveDrawableForShare(params, getResources().getDrawable(R.drawable.ic_launcher));

            // The params are stored under the request tag, and the same tag is passed to
            // shareContent. This works because getRequestTag returns the same value both times.
            shareHelper.platformParamsMap.put(getRequestTag(), params);
            shareHelper.shareContent(getRequestTag(), new ForumPostShareListener(this));
            break;
        case R.id.forum_detail_item_delete:
            if (!AccountManager.loggedIn) {
                UiUtils.requireLogin(this, 2010);
                break;
            }

            // 删除
            CustomAlertDialog deleteDialog = new CustomAlertDialog(this);
            // The dialog dismisses itself. OK runs ForumPostDeleteListener, and Cancel only closes
            // the dialog.
            deleteDialog.setTitle(R.string.forum_post_delete_title);
            deleteDialog.setMessage(R.string.forum_post_delete_msg);
            deleteDialog.autoDismiss = true;
            deleteDialog.setPositiveButton(R.string.ok, new ForumPostDeleteListener(this));
            deleteDialog.setNegativeButton(R.string.cancel, DismissDialogListener.INSTANCE);
            deleteDialog.show();
            break;
        case R.id.forum_detail_item_report:
            // 举报
            if (AccountManager.loggedIn) {
                // The whole post detail is passed to the report screen under key_report_forum.
                Intent intent = new Intent(context, CommentReportActivity.class);
                intent.putExtra("key_report_forum", postDetail);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                UiUtils.requireLogin(this, 2010);
            }
            break;
        }

        // Super runs after every handled case, and its result is what the method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The items are looked up by id so their titles and visibility can be changed.
        MenuItem topItem = menu.findItem(R.id.forum_detail_item_append_top);
        MenuItem favoriteItem = menu.findItem(R.id.forum_detail_item_favorite);
        MenuItem deleteItem = menu.findItem(R.id.forum_detail_item_delete);
        MenuItem reportItem = menu.findItem(R.id.forum_detail_item_report);

        // 数据加载完毕后才允许显示正确内容
        if (null != postDetail) {
            // Titles follow the topped and fav flags. Delete is visible only when the server
            // allows it. Report is hidden only when a logged-in user is the post's author;
            // otherwise it keeps its inflated visibility.
            topItem.setTitle(postDetail.isTopped() ? R.string.forum_post_topped
                    : R.string.forum_post_append_top);
            favoriteItem.setTitle(postDetail.isFav() ? R.string.forum_post_faved
                    : R.string.forum_post_favorite);
            deleteItem.setVisible(postDetail.isDeleteAllowed());

            if (AccountManager.loggedIn) {
                if (postDetail.getPostInfo().getMid() == AccountManager.getUserMid()) {
                    reportItem.setVisible(false);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The checks run in order: loaded post, login, already topped, network, positive id. Only
     * after all of them pass is a request sent.
     */
    public final void topPost(Context context) {

        if (null == postDetail) {
            return;
        }

        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(this, 2010);
            return;
        }

        final long postId = postDetail.getPostInfo().getPostId();
        // The post counts as topped if either the server flag or the local record says so; the
        // user then only sees a toast.
        if (postDetail.isTopped() || UiHelper.isPostTopped(postId)) {
            Toast.makeText(context, R.string.user_already_top_forum_post, Toast.LENGTH_SHORT).show();
            return;
        }
        
        boolean networkAvailable = UiHelper.getActiveNetworkInfo(context) != null;
        if (!networkAvailable) {
            Toast.makeText(context, R.string.account_network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-positive id ends the method without any message.
        if (0L < postId) {
            String url = StringUtils.buildUrl(ApiUrls.GAME_FORUM_TOP, ApiUrls.baseUri);

            Map<String, String> params = new HashMap<>();
            params.put("postId", String.valueOf(postId));

            if (AccountManager.loggedIn) {
                params.put("mid", AccountManager.getUserMidString());
                params.put("token", AccountManager.getUserToken());
                params.put("name", AccountManager.getUserLoginName());
            }

            // The button is disabled while the request runs and is re-enabled in onErrorResponse.
            // After success it keeps showing the topped style.
            topButton.setEnabled(false);
            BaseRequest<DGBaseTO> topRequest = new TypedRequest<>(context, url, params,
                    DGBaseTO.class);
            topRequest.addListener(new ResponseHandler<DGBaseTO>(context) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    topButton.setEnabled(true);

                    ToastHelper.getInstance(ForumPostDetailActivity.this.context)
                            .showToast(R.string.toast_post_failed, Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(DGBaseTO result) {

                    super.onResponse(result);

                    if (null == result) {
                        return;
                    }

                    if (result.getCode() == 403) {
                        UiUtils.showLoginPrompt(ForumPostDetailActivity.this, true);
                        return;
                    }

                    // On success the post is recorded locally and goodRat goes up by one, e.g. 5
                    // to 6, and is saved. The post is then marked topped, the button and menu are
                    // refreshed, and Dimensions(1) is posted on the EventBus.
                    if (result.getCode() == 200) {
                        ToastManager.getInstance(ForumPostDetailActivity.this.context)
                                .postAction(TaskType.FAVARITE.toString());
                        UiHelper.markGored(postId);
                        int goodRat = postDetail.getPostInfo().getGoodRat() + 1;
                        postDetail.getPostInfo().setGoodRat(goodRat);
                        UiHelper.saveGoodRat(postId, goodRat);
                        postDetail.setTopped(true);
                        updateTopButton(postDetail);
                        supportInvalidateOptionsMenu();
                        EventBus.getDefault().post(new Dimensions(1));
                    }
                }
            });
            topRequest.reload();
        }
    }

    /**
     * The shown rating is the larger of the locally saved value and the server's; with local 6 and
     * server 5 it reads 6. A rating of 0 hides the view. The topped style applies if either source
     * marks the post as topped.
     */
    public final void updateTopButton(ForumPostDetailTO postDetail) {

        int rating = Math.max(UiHelper.getGoodRat(context, postDetail.getPostInfo().getPostId()),
                postDetail.getPostInfo().getGoodRat());

        if (rating > 0) {
            ratingView.setVisibility(View.VISIBLE);
            ratingView.setText(getString(R.string.forum_post_rating, rating));
        } else {
            ratingView.setVisibility(View.GONE);
        }

        if (UiHelper.isPostTopped(postDetail.getPostInfo().getPostId())
                || postDetail.isTopped()) {
            topButton.setText(R.string.top_clicked_this_forum_post);
            topButton.setBackgroundResource(R.drawable.top_clicked_button_style);
            topButton.setTextColor(getResources().getColor(R.color.top_clicked_font_color));
        } else {
            topButton.setText(R.string.top_this_forum_post);
            topButton.setBackgroundResource(R.drawable.top_button_style);
            topButton.setTextColor(getResources().getColor(R.color.font_color_assist_color));
        }

    }

    /**
     * Needs a user with a non-zero mid; otherwise it asks for login with 2010. The favorite flag
     * picks the remove URL when true and the add URL when false.
     */
    public final void toggleFavorite() {
        if (AccountManager.loggedIn) {
            user = AccountManager.currentUser;
        }

        if (user == null || 0L == user.getMid()) {
            UiUtils.requireLogin(this, 2010);
            return;
        }
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(false);
        String url = favorite ? StringUtils.buildUrl(ApiUrls.ACCOUNT_CENTER_REMOVE_FAVORITE_V76, ApiUrls.baseUri)
                  : app.api.ApiUrls.getAddFavoriteUrl();
        params.put("token", user.getToken());
        // The local named context holds the sign key, which encrypts the device info sent as imsi.
        String context = ApiContext.getInstance(this).signKey;
        params.put("imsi", UiHelper.encrypt3DES(context, DatabaseUtil.getDeviceInfo(this)));
        params.put("resourceType", "14");
        // The post is sent as resource type 14 with its id and title.
        params.put("resourceId", Long.toString(postDetail.getPostInfo().getPostId()));
        params.put("resourceName", postDetail.getPostInfo().getTitle());
        params.put("mid", Long.toString(user.getMid()));

        BaseRequest<DGBaseTO> request = new TypedRequest<DGBaseTO>(getApplicationContext(), url, params, DGBaseTO.class);
        request.addListener(new ResponseHandler<DGBaseTO>(getApplicationContext()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.network_error_message));
            }

            @Override
            public void onResponse(DGBaseTO response) {
                super.onResponse(response);
                // A destroyed activity or a null response changes nothing.
                if (hasDestroyed() || null == response) {
                    return;
                }
                if (response.getCode() == 403) {
                    UiUtils.showLoginPrompt(ForumPostDetailActivity.this, true);
                    return;
                }
                // Code 4003001 shows the server's message and leaves the state unchanged.
                if (response.getCode() == 4003001) {
                    DeviceUtils.showShortToast(getApplicationContext(), response.getMsg());
                    return;
                }
                // Any code other than 500 or 501 counts as success. The toast is picked from the
                // old state, then the flag is flipped, stored on postDetail and shown on the
                // button and menu. For example, favorite true with code 200 shows the cancel toast
                // and ends with favorite false.
                if (response.getCode() != 500 && response.getCode() != 501) {
                    if (favorite) {
                        DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.toast_cancel_favorite));
                    } else {
                        DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.toast_add_favorite));
                    }
                    favorite = !favorite;
                    postDetail.setFav(favorite);
                    favButton.setImageResource(favorite ? R.drawable.btn_faved_selector : R.drawable.btn_fav_selector);
                    supportInvalidateOptionsMenu();
                } else {
                    // For 500 or 501 an "already" toast is shown and the state is kept.
                    if (favorite) {
                        DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.toast_already_cancel_favorite));
                    } else {
                        DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.toast_already_add_favorite));
                    }
                }
            }
        });
        // Sends the favorite request; the handler above applies the result.
        request.reload();
    }
    
}
