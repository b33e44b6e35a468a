/*
 * Paged list of post replies for the current user's mid, fetched from the GAME_FORUM_POST_REPLIES
 * path joined to the encrypted API base and drawn by the inner PostReplyAdapter. A 403 reply
 * switches the list to empty style 14 and opens a login prompt. onActivityResult with code 2010
 * writes the new mid and token into the loader and loads again, and a Token event on the EventBus
 * forces a pull-to-refresh. Each row routes taps to the author's profile, the replied resource or
 * the post detail, and routes the reply button through PostReplyClickListener.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api2.ApiUrls;
import app.comment.CommentSpanFactory;
import app.account.AccountManager;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.device.DeviceUtils;
import app.geetest.UiHelper;
import app.ui.UiUtils;
import app.ui.list.BaseListAdapter;
import app.data.request.PageableParams;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.PostCommentListReplyTO;
import com.obmelin.data.api.to.PostCommentReplyTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import de.greenrobot.event.EventBus;
import app.event.Token;

/**
 * 玩家帖子的回复
 */

public class PostRepliesFragment extends app.ui.fragment.BaseListFragment {
    /**
     * Cached root view, built on the first onCreateView call and returned again on later calls.
     */
    public View rootView;

    public static final int DEFAULT_INDEX = 0;
    public PostRepliesFragment() { }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<Pageable<Object>, Object>();
    }

    @Override
    public app.data.request.PagedRequest<? extends Pageable<?>, ? extends Object> createLoader() {
        Uri uri = ApiUrls.encryptedApiUri;
        String API_STRING = app.api2.ApiUrls.GAME_FORUM_POST_REPLIES.toString();

        // StringUtils.join combines the endpoint path with the encrypted API base into the request
        // URL string.
        API_STRING = StringUtils.join(API_STRING, uri);

        // Unlike MyCommentListFragment, only mid is added at this point; a token is added later,
        // and only in onActivityResult.
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);

        String userMid = AccountManager.getUserMidString();
        // The mid is sent as returned, with no empty check, whereas onActivityResult skips the
        // update when the mid is empty.
        params.put("mid", userMid);

        // The anonymous TypeToken subclass keeps the full generic page type so Gson can parse the
        // reply.
        Type type = new TypeToken<DGPageableTO<PostCommentListReplyTO, PostCommentReplyTO>>() {}.getType();
        PagedRequest<DGPageableTO<PostCommentListReplyTO, PostCommentReplyTO>, ?> loader = new PagedRequest<>
                (mContext,
                        API_STRING,
                        params,
                        type);

        loader.addListener(new ResponseHandler<DGPageableTO<PostCommentListReplyTO, PostCommentReplyTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<PostCommentListReplyTO, PostCommentReplyTO> response) {
                super.onResponse(response);
                // Replies that arrive after the fragment is detached are dropped, because the
                // handling below needs the list and an attached fragment.
                if (getActivity() == null) {
                    return;
                }
                // A 403 code sets empty style 14 and launches the login prompt from this fragment,
                // so the prompt's result reaches onActivityResult.
                if (response.getCode() == 403) {
                    listLayout.setEmptyStyle(14);
                    UiUtils.showLoginPromptFrom(PostRepliesFragment.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (getActivity() == null) {
                    return;
                }
                // getString needs an attached fragment, which is why the activity check comes
                // first.
                DeviceUtils.showShortToast(mContext, getString(R.string.list_load_error));
            }
        });
        return loader;
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new PostReplyAdapter(getActivity());
    }

    //Change if pull to refresh is disabled/enabled
    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive Token events; onDestroy unregisters so that
        // a destroyed fragment gets none.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(Token mToken) {
        // Any Token event shows the refresh spinner and calls the refresh listener directly to
        // reload the first page.
        listLayout.refreshLayout.setRefreshing(true);
        listLayout.refreshListener.onRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Resources resources = getResources();
        listLayout.setDividerHeight(resources.getDimensionPixelOffset(R.dimen.divider_height));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // For request 2010 with RESULT_OK, the stored loader's params gain the current mid and
            // token when a mid exists. The loader is then run again directly with load(), not
            // through the adapter as MyCommentListFragment does.
            if (requestCode == 2010) {
                if (loader != null) {

                    String userMid = AccountManager.getUserMidString();
                    if (!TextUtils.isEmpty(userMid)) {
                        loader.params.put("mid", String.valueOf(userMid));
                        loader.params.put("token", AccountManager.getUserToken());
                    }
                    loader.load();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list settings are applied only when the view is first built; later calls reuse the
        // configured view.
        if (null == rootView) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);

            listLayout.setEmptyStyle(8);
            listLayout.setTranscriptMode(0);
            listLayout.setFadingEdgeLength(0);
            listLayout.setCacheColorHint(Color.argb(0, 0, 0, 0));


            Resources resources = getResources();
            listLayout.setDividerHeight(resources.getDimensionPixelOffset(R.dimen.divider_height));
        }

        // A reused rootView may still belong to its old container, and Android refuses to add a
        // view that has a parent, so it is detached first.
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Row adapter that is also the click handler for the name, title and like views. onClick tells
     * those views apart by id and reads the row's PostCommentReplyTO from each view's tag.
     */
    public class PostReplyAdapter extends BaseListAdapter<DGPageableTO<PostCommentListReplyTO, PostCommentReplyTO>, PostCommentReplyTO> implements View.OnClickListener {
        public static final int DEFAULT_INDEX = 0;

        // the hosting fragment, used by PostReplyClickListener
        final PostRepliesFragment fragment = PostRepliesFragment.this;

        public PostReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when no recycled convertView is given. Every field
            // and listener below is set on each call, so a recycled row shows this position's
            // data.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_post_comment_my, null);
            }
            
            final PostCommentReplyTO commentReplyTO = (PostCommentReplyTO) getItem(position);

            ImageView iconView = (ImageView) UiHelper.findViewCached(convertView, R.id.image_res_icon);
            UiHelper.loadImageDefault(context, iconView, commentReplyTO.getIconUrl());
            TextView nameView = (TextView) UiHelper.findViewCached(convertView, R.id.txt_res_name);
            nameView.setText(commentReplyTO.getResName());

            View likeButton = UiHelper.findViewCached(convertView, R.id.ll_forum_like);
            likeButton.setOnClickListener(this);
            // The tag carries this row's reply to onClick, which reads it back after matching the
            // view id.
            likeButton.setTag(commentReplyTO);

            //显示评论用户
            TextView commentUserView = (TextView) UiHelper.findViewCached(convertView, R.id.txt_post_comment_name);
            commentUserView.setText(commentReplyTO.getShowName());
            commentUserView.setOnClickListener(this);
            commentUserView.setTag(commentReplyTO);

            ImageView userAvatar = (ImageView) UiHelper.findViewCached(convertView, R.id.user_icon);
            UiHelper.loadImageWithPlaceholder(context, userAvatar, commentReplyTO.getAvatarUrl(), R.drawable.icon_header_big);
            // The avatar gets neither a tag nor this adapter as listener; its ClickTriggerListener
            // is given the name view, which does carry the tag.
            userAvatar.setOnClickListener(new ClickTriggerListener(commentUserView));


            //评论时间
            TextView commentTimeView = (TextView) UiHelper.findViewCached(convertView, R.id.txt_res_subinfo);
            commentTimeView.setText(UiHelper.formatTimeAgo(commentReplyTO.getPublishTime()));

            //帖子标题
            TextView commentTitleView = (TextView) UiHelper.findViewCached(convertView, R.id.txt_post_comment_title);
            // title_format is filled with the post title as its argument.
            commentTitleView.setText(context.getString(R.string.title_format, commentReplyTO.getPostTitile()));
            commentTitleView.setOnClickListener(this);
            commentTitleView.setTag(commentReplyTO);


            //评论内容
            TextView commentView = (TextView) UiHelper.findViewCached(convertView, R.id.txt_post_comment_content);
            // CommentSpanFactory builds the displayed text from the raw comment content.
            commentView.setText(CommentSpanFactory.create(context, commentReplyTO.getCommentContent()));

            //回复
            TextView replyButton = (TextView) UiHelper.findViewCached(convertView, R.id.txt_reply);
            // A new PostReplyClickListener is created on every bind, so the button always holds
            // this row's reply and not the reply of an earlier item on a recycled row.
            replyButton.setOnClickListener(new PostReplyClickListener(this, commentReplyTO));

            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_icon:
                case R.id.txt_post_comment_name:
                    Object object = v.getTag();
                    if (object instanceof PostCommentReplyTO) {
                        PostCommentReplyTO temp = (PostCommentReplyTO) object;
                        // createdBy is parsed as a long user id, and a non-numeric or null value
                        // throws here.
                        String createdBy = temp.getCreatedBy();

                        UiHelper.openUserProfile(context
                                , Long.parseLong(createdBy)
                                , temp.getAvatarUrl()
                                , temp.getShowName());
                    }
                    break;
                case R.id.ll_forum_like:
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof PostCommentReplyTO) {
                        PostCommentReplyTO commentReply = (PostCommentReplyTO) tag;
                        // The like-area tap opens the resource this reply belongs to, looked up by
                        // its type and id.
                        UiHelper.openResourceById(context, commentReply.getResType(), commentReply.getResId());
                    }
                    break;
                case R.id.txt_post_comment_title:
                    Object resDto = v.getTag();
                    if (resDto != null && resDto instanceof PostCommentReplyTO) {
                        PostCommentReplyTO temp = (PostCommentReplyTO) resDto;
                        // Opens the post detail with the constant 14L, the same value
                        // PostReplyClickListener passes with the post id.
                        UiHelper.openPostDetail(context, temp.getPostId(), 14L);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
