/*
 * Shows a paged list of comment-like entries for the signed-in user and lets the user open the
 * related resource, the liker's profile, or a comment's full text. createLoader builds a paged
 * request to comment/supportList for the current user's mid and attaches responseListener. On a
 * successful response, the listener groups the entries of resource type 8 by resource ID and
 * passes those groups to loadComments, which sends a second request for basic info on those IDs.
 * CommentLikeAdapter binds each CommentLikeTO to a row and sends row clicks, by view ID, to
 * itemClick. It also remembers which entries are expanded, so the expand state survives view
 * recycling.
 */
package app.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtils;
import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;
import app.api2.ApiUrls;
import app.api2.NewsUrls;
import app.download.model.MessageType;
import app.data.request.BaseRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommentLikeListTO;
import com.obmelin.data.api.to.CommentLikeTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;
import com.obmelin.R;

import app.ui.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentSupportFragment extends PageableListFragment {

    public final static int DEFAULT_VALUE = 0;

    /**
     * Every request built by createLoader shares this one listener. It returns early when the
     * fragment has no activity or the response is null, so no work or UI change happens after
     * detach.
     */
    public ResponseCallback<DGPageableTO<CommentLikeListTO, CommentLikeTO>> responseListener = new ResponseCallback<DGPageableTO<CommentLikeListTO, CommentLikeTO>>() {

        @Override
        public void onResponse(DGPageableTO<CommentLikeListTO, CommentLikeTO> response) {
            if (getActivity() == null || response == null) {
                return;
            }
            if (response.isSuccess()) {
                List<CommentLikeTO> list = response.getList();
                // Maps each resource ID to the entries that share it. For example, entries a, b
                // and c with IDs 5, 5 and 9 give {5: [a, b], 9: [c]}.
                Map<Long, List<CommentLikeTO>> resourceIdGroup = new HashMap<Long, List<CommentLikeTO>>();
                List<CommentLikeTO> lt = null;
                if (list != null && !list.isEmpty()) {
                    for (CommentLikeTO comment : list) {
                        // Only type 8 entries with a positive resource ID are grouped. Other
                        // types, and IDs of zero or below, are left out and never reach
                        // loadComments.
                        if (comment.getResourceType() == 8L) {
                            long nid = comment.getResourceID();
                            if (nid > 0) {
                                lt = resourceIdGroup.get(nid);
                                if (lt == null) {
                                    lt = new ArrayList<CommentLikeTO>();
                                }
                                lt.add(comment);
                                // The put matters when the list was created just above. For an
                                // existing list it stores the same reference again.
                                resourceIdGroup.put(nid, lt);
                            }
                        }
                    }
                }
                // A null or empty list, or one with no qualifying entries, sends no second
                // request.
                if (!resourceIdGroup.isEmpty()) {
                    loadComments(resourceIdGroup);
                }
            } else if (response.getCode() == 403) {
                // Code 403 prompts for login and switches the empty view to style 14. Other
                // failure codes leave the list unchanged here.
                UiUtils.showLoginPromptFrom(CommentSupportFragment.this);
                listLayout.setEmptyStyle(14);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null) {
                return;
            }
        }


    };

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentLikeAdapter(mContext);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        getArguments();
        UserTO currentUser = AccountManager.currentUser;
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        // With no signed-in user, mid stays 0 and no token is added, so the request goes to
        // supportList/0.
        long mid = 0;
        if (currentUser != null) {
            mid = currentUser.getMid();
            String token = currentUser.getToken();
            params.put("token", token);
        }
        // The %d is filled in after the segment is appended. For example, mid 1234 yields a URL
        // ending in comment/supportList/1234.
        String url = String.format(Uri.withAppendedPath(ApiUrls.encryptedApiUri, "comment/supportList/%d").toString(),
                mid);
        // The anonymous TypeToken subclass keeps both generic arguments, so Gson can build the
        // nested paged type at runtime.
        Type type = new TypeToken<DGPageableTO<CommentLikeListTO, CommentLikeTO>>() {}.getType();
        PagedRequest<DGPageableTO<CommentLikeListTO, CommentLikeTO>, CommentLikeTO> request = new PagedRequest<DGPageableTO<CommentLikeListTO, CommentLikeTO>, CommentLikeTO>(
                mContext,
                url,
                params, type);
        request.addListener(responseListener);
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.requestBusiness(MessageType.SUPPORT);
        listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divider_resource_list_height));
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    /**
     * Joins the map's keys with commas; for example, keys 5 and 9 give ids "5,9", in HashMap key
     * order. It then sends a typed request at once through reload(). The same grouping map is
     * handed to CommentLikeResponseListener along with this fragment.
     */
    private void loadComments(Map<Long,List<CommentLikeTO>> resourceIdGroup) {
        String baseUrl = Uri.withAppendedPath(NewsUrls.newsApiUri, "GetNewsBasicInfoByID.ashx").toString();
        String ids = TextUtils.join(",", resourceIdGroup.keySet());
        Map<String, String> params = StringUtils.createParamMap("ids", ids);
        Type type = new OriginalListTypeToken(this).getType();
        BaseRequest request = new TypedRequest<>(mContext, baseUrl, params, type);
        request.addListener(new CommentLikeResponseListener(this, resourceIdGroup));
        request.reload();
    }

    /**
     * One instance serves as the click listener for every row. Clickable views carry their row's
     * item or like ID as a tag, so onClick can tell which row was tapped.
     */
    public class CommentLikeAdapter extends BaseListAdapter<DGPageableTO<CommentLikeListTO, CommentLikeTO>, CommentLikeTO>
            implements View.OnClickListener {

        public final static int DEFAULT_VALUE = 0;

        /**
         * Holds the like IDs, as strings, whose full text the user has expanded. The state lives
         * here rather than in the row view because recycled rows must have it reapplied in
         * getView. Entries are added in onClick, and nothing in this adapter removes them.
         */
        public List<String> expandedIds = new ArrayList<String>();
        public MovementMethod movementMethod;

        public CommentLikeAdapter(Context context) {
            super(context);
            // A single MovementMethod is shared by every row's content view.
            movementMethod = LinkMovementHelper.getInstance();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.like_comment_list_item, null);
            }
            CommentLikeTO item = (CommentLikeTO) getItem(position);

            // 标题
            View resourceLayout = UiHelper.findViewCached(convertView, R.id.rl_resource);
            resourceLayout.setOnClickListener(this);
            // The item tag is what itemClick reads to decide where to navigate.
            resourceLayout.setTag(item);
            TextView tvTitle = (TextView) UiHelper.findViewCached(convertView, R.id.tv_resource_title);
            String resourceName = item.getResourceName();
            TextView tvResourceType = (TextView) UiHelper.findViewCached(convertView, R.id.tv_resource_type);

            tvTitle.setText(resourceName);
            // Types 8, 3, 12 and 10 are labelled commented_news, 14 is labelled commented_special,
            // and 19, 20, 22 and 25 are labelled commented_topic. In these three groups, an empty
            // name falls back to tag_newest_news_detail. For any other type, the title keeps
            // whatever text was set above, even if empty.
            if (item.getResourceType() == 8L ||
                    item.getResourceType() == 3L ||
                    item.getResourceType() == 12L ||
                    item.getResourceType() == 10L) {
                tvResourceType.setText(R.string.commented_news);
                if (TextUtils.isEmpty(resourceName)) {
                    tvTitle.setText(R.string.tag_newest_news_detail);
                }
            } else if (item.getResourceType() == 14L) {
                tvResourceType.setText(R.string.commented_special);
                if (TextUtils.isEmpty(resourceName)) {
                    tvTitle.setText(R.string.tag_newest_news_detail);
                }
            } else if (item.getResourceType() == 19L ||
                    item.getResourceType() == 20L ||
                    item.getResourceType() == 22L ||
                    item.getResourceType() == 25L) {
                tvResourceType.setText(R.string.commented_topic);
                if (TextUtils.isEmpty(resourceName)) {
                    tvTitle.setText(R.string.tag_newest_news_detail);
                }
            } else {
                tvResourceType.setText(R.string.commented_others);
            }

            // 点赞用户
            TextView tvUserName = (TextView) UiHelper.findViewCached(convertView, R.id.tv_like_name);
            tvUserName.setOnClickListener(this);
            tvUserName.setTag(item);
            String likeUserName = item.getLikeUserName();
            // A null or empty liker name shows the anonymous string.
            if (TextUtils.isEmpty(likeUserName)) {
                tvUserName.setText(R.string.anonymous);
            } else {
                tvUserName.setText(likeUserName);
            }
            // 点赞用户头像
            ImageView userIcon = (ImageView) UiHelper.findViewCached(convertView, R.id.iv_like_avatar);
            String likeUrl = item.getLikeUserAvatar();
            // Without an avatar URL the default icon is set directly. This also clears any image
            // left from a recycled row.
            if(!TextUtils.isEmpty(likeUrl)) {
                UiHelper.loadImageWithPlaceholder(context, userIcon, likeUrl, R.drawable.ic_user_default_icon);
            } else {
                userIcon.setImageResource(R.drawable.ic_user_default_icon);
            }
            // The avatar view carries no tag of its own; its listener is built around tvUserName,
            // which holds the item tag set above.
            userIcon.setOnClickListener(new TextViewClickProxy(tvUserName));

            // 点赞用户IP地址
            TextView tvLikeIP = (TextView) UiHelper.findViewCached(convertView, R.id.tv_like_ip);
            String likeUserIP = item.getLikeUserIP();
            tvLikeIP.setText(likeUserIP);

            // 点赞用户时间
            TextView tvLikeTime = (TextView) UiHelper.findViewCached(convertView, R.id.time);
            // The created date is shown in relative form rather than as a raw timestamp.
            tvLikeTime.setText(UiHelper.formatTimeAgo(item.getCreatedDate()));

            // 评论用户
            TextView tvCommentUser = (TextView) UiHelper.findViewCached(convertView, R.id.tv_comment_user);
            tvCommentUser.setText(item.getCommentUserName());
            // 评论用户IP地址
            TextView tvCommentIP = (TextView) UiHelper.findViewCached(convertView, R.id.tv_comment_ip);
            tvCommentIP.setText(item.getCommentIP());

            //展开全文按钮
            String likeId = String.valueOf(item.getLikeId());
            View fullContent = UiHelper.findViewCached(convertView, R.id.activity_content_full);
            fullContent.setTag(likeId);
            fullContent.setOnClickListener(this);
            
            //评论内容
            EllipsizeCommentTextView tvLikeContent = (EllipsizeCommentTextView) UiHelper.findViewCached(convertView, R.id.tv_like_content);
            tvLikeContent.setMovementMethod(movementMethod);
            // Links the expand button to this text view; the state is then set from expandedIds
            // because a recycled view may still hold another row's expanded state.
            tvLikeContent.setIndicatorView(fullContent);
            tvLikeContent.setExpand(expandedIds.contains(likeId));
            
            // The spannable is built once per item and cached on it, so scrolling back to a row
            // skips re-parsing the comment.
            SpannableString ss = item.getSpannableComment();
            if(ss == null) {
            	ss = CommentSpanFactory.createSpannable(context, item.getComment());
            	item.setSpannableComment(ss);
            }
            tvLikeContent.setText(ss);
            
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_resource:
                    itemClick(v);
                    break;
                case R.id.activity_content_full:
                	String likeId = (String) v.getTag();
                	// Finds the content view through the button's parent. In the row layout, the
                	// button and tv_like_content must therefore share a direct parent.
                	EllipsizeCommentTextView content = (EllipsizeCommentTextView) ((View)v.getParent()).findViewById(R.id.tv_like_content);
                	// The contains check keeps each like ID in the list only once, however often
                	// the button is tapped.
                	if(!expandedIds.contains(likeId)) {
                		expandedIds.add(likeId);
                	}
                	content.setExpand(true);
                	break;
                case R.id.iv_like_avatar:
                case R.id.tv_like_name:
                    itemClick(v);
                    break;
            }
        }

        private void itemClick(View v) {
            Object tag = v.getTag();
            // Views whose tag is missing or is not a CommentLikeTO do nothing.
            if (tag == null || !(tag instanceof CommentLikeTO)) {
                return;
            }
            CommentLikeTO item = (CommentLikeTO) tag;
            // The resource type chooses the screen to open. Type 8 opens news detail; 3, 12 and 10
            // open a category resource; 14 narrows the ID to int before opening.
            switch (v.getId()) {
            case R.id.rl_resource:
                // 标题栏点击
                if (item.getResourceType() == 8L) {
                    UiHelper.openNewsDetail(context, item.getResourceID());
                }
                else if (item.getResourceType() == 3L ||
                        item.getResourceType() == 12L ||
                        item.getResourceType() == 10L) {
                    UiHelper.openCategoryResource(context, item.getResourceID(), item.getResourceType());
                } else if (item.getResourceType() == 14L) {
                    UiHelper.openTypedResource(context, (int) item.getResourceID(), 14L);
                } else if (item.getResourceType() == 19L ||
                        item.getResourceType() == 20L ||
                        item.getResourceType() == 22L) {
                    // Types 19, 20 and 22 pass two zero longs. Type 25 opens topic detail with a
                    // null third argument, and any other type goes to the generic opener.
                    UiHelper.openResourceWithParams(context, item.getResourceID(), item
                            .getResourceType(), 0L, 0L);
                } else if (item.getResourceType() == 25L) {
                    UiHelper.openTopicDetail(context, item.getResourceID(), null, false);
                } else {
                    UiHelper.openResourceGeneric(context, item.getResourceType(), item.getResourceID(), null);
                }
                break;
            case R.id.iv_like_avatar:
            case R.id.tv_like_name:
                // A null or non-numeric like-user ID opens no profile.
                long likeUserId = AppUtils.parseLongOrDefault(item.getLikeUserId(), -1L);
                if (likeUserId < 0) {
                    break;
                }
                UiHelper.showUserProfile(mContext, likeUserId,
                        item.getLikeUserAvatar(), item.getLikeUserName());
            	break;
            }
        }
    }

}
