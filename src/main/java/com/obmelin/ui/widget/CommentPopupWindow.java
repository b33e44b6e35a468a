/*
 * Shows a full-width popup with reply, share, copy and report actions for one comment. Reply,
 * share and report are handed to a CommentActions object set through setActionListener.
 * CommentActions holds the activity, the comment and the resource type and id. It either opens the
 * reply screen, requests a share image and passes it to ShareManager, or sends a report request
 * and toasts the outcome. Copy is handled by the popup from its own comment. Every click dismisses
 * the popup, and the content height is measured once in the constructor so callers can place the
 * window before showing it.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.comment.PublishCommentActivity;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ResponseTO;
import com.obmelin.data.api.to.ShareCommentTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.ShareManager;
import app.ui.ToastHelper;
import com.android.volley.VolleyError;
import com.dorrevik.sharesdk.PlatformParams;

import java.util.HashMap;
import java.util.Map;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * Runs the comment actions. setData must be called before startReply, shareComment or
     * reportComment, because they read the comment's fields without a null check.
     */
    public static final class CommentActions {
        protected Activity activity;

        protected CommentTO comment;

        protected long resourceId;

        protected long resourceType;

        /**
         * When above zero, shareComment sends this reply id instead of the comment's own id; the
         * default zero means the comment itself.
         */
        private long replyCommentId;

        public CommentActions(Activity activity) {
            this.activity = activity;
        }


        public final void setData(CommentTO comment, long resourceType, long resourceId) {
            this.comment = comment;
            this.resourceType = resourceType;
            this.resourceId = resourceId;
        }

        public final void setReplyCommentId(long replyCommentId) {
            this.replyCommentId = replyCommentId;
        }

        /**
         * Needs a logged-in account; otherwise it only shows the login prompt and sends no
         * request. The request carries the device parameters plus the comment id and session
         * token, and the account's mid is built into the URL. A null response or one whose
         * isSuccess is false gets the same failure toast as a network error.
         */
        public final void reportComment() {
            if (activity != null) {
                if (AccountManager.isLoggedIn()) {
                    // The callbacks keep the application context, not the activity, so a response
                    // that arrives after the activity closes still has a context for its toast.
                    final Context context = activity.getApplicationContext();
                    String url = ApiRequests.getReportCommentUrl(AccountManager.getMid());
                    Map<String, String> params = ApiRequests.buildDeviceParams(context, false);
                    params.put("commentId", String.valueOf(comment.getId()));
                    params.put("token", AccountManager.getToken());
                    ObjectLoader<ResponseTO> loader =
                        new ObjectLoader<ResponseTO>(context, url, params, ResponseTO.class);
                    loader.addCallback(new DataCallback<ResponseTO>() {
                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(context, context.getString(R.string.comment_report_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseTO response) {
                            if (response != null && response.isSuccess()) {
                                // 请求接口成功
                                Toast.makeText(context, context.getString(R.string.comment_report_success),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getString(R.string.comment_report_failed),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    loader.loadData();
                } else {
                    FileSizeFormatter.showLoginPrompt(activity);
                }
            }
        }

        /**
         * Needs no login. It asks the server for a share image of the comment. On success the
         * returned URL goes to both setShareimageUrl and setShareWxLinkUrl. The share text is the
         * share title, a colon and the resource name.
         */
        public final void shareComment() {
            if (activity != null) {
                final Context context = activity.getApplicationContext();
                String url = ApiRequests.getShareImageUrl();
                Map<String, String> params = new HashMap<String, String>();
                // Example: with replyCommentId 0 and comment id 57 the request sends "57"; after
                // setReplyCommentId(88) it sends "88".
                params.put("commentId", String.valueOf(replyCommentId > 0 ? replyCommentId : comment.getId()));
                params.put("imageTitle",comment.getResourceName());
                ObjectLoader<ShareCommentTO> loader =
                    new ObjectLoader<ShareCommentTO>(context, url, params, ShareCommentTO.class);
                loader.addCallback(new DataCallback<ShareCommentTO>() {
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.share_failed_tips, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ShareCommentTO response) {
                        if (response != null && response.isSuccess()) {
                            // 请求接口成功
                            String imageUrl = response.getImageUrl();
                            // share and reset use the same key, the class name string, so both
                            // calls address the same ShareManager entry.
                            ShareManager.getInstance().share(CommentPopupWindow.class.toString(), getParams(imageUrl));
                            ShareManager.getInstance().reset(CommentPopupWindow.class.toString());
                        } else {
                            Toast.makeText(context, R.string.share_failed_tips, Toast.LENGTH_SHORT).show();
                        }
                    }

                    private PlatformParams getParams(String imageUrl) {
                        PlatformParams params = new PlatformParams();
                        params.setShareContent(context.getString(R.string.share_title_dorrevik_comment)
                                .concat(": ").concat(comment.getResourceName()));
                        params.setShareimageUrl(imageUrl);
                        params.setShareWxLinkUrl(imageUrl);
                        params.setShareResourceName(comment.getResourceName());
                        params.setShareTitle(context.getString(R.string.share_title_dorrevik_comment));
                        return params;
                    }
                });
                // The loading toast is shown before the request starts, so it is visible while the
                // user waits.
                Toast.makeText(context, R.string.share_info_loading, Toast.LENGTH_SHORT).show();
                loader.loadData();
            }
        }

        /**
         * Opens PublishCommentActivity as a reply to this comment. The extras are the resource ids
         * from setData and the comment's id, author id, nickname and resource name. Request code
         * 1022 is what the activity's onActivityResult receives when the reply screen finishes.
         */
        public final void startReply() {
            long replyCommentId = comment.getId();
            long replyUserId = comment.getUserId();
            Activity activity = this.activity;
            String theNickName = comment.getNickName();
            long resourceId = this.resourceId;
            long resourceType = this.resourceType;
            String resourceName = comment.getResourceName();
            Intent intent = new Intent(activity, PublishCommentActivity.class);
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("resourceType", resourceType);
            intent.putExtra("KEY_REPLY_USER_ID", replyUserId);
            intent.putExtra("KEY_REPLY_COMMENTID", replyCommentId);
            intent.putExtra("KEY_REPLY_USER_NICKNAME", theNickName);
            intent.putExtra("KEY_RESOURCE_NAME", resourceName);
            activity.startActivityForResult(intent, 1022);
        }

    }

    /**
     * Measured in the constructor with unspecified specs and never recomputed afterwards.
     */
    private int contentHeight = 0;

    private Activity activity;

    private TextView replyView;

    private TextView shareView;

    private TextView copyView;

    private TextView reportView;

    /**
     * May be null; then reply, share and report clicks only dismiss the popup.
     */
    private CommentActions actionListener;

    private CommentTO comment;

    public CommentPopupWindow(Activity activity, CommentTO comment) {
        super(activity);
        this.activity = activity;
        this.comment = comment;
        // Inflated without a parent, so the layout root's own layout params are ignored and the
        // window width and height set below decide the size.
        View view = View.inflate(this.activity, R.layout.comment_popup, null);
        replyView = (TextView) view.findViewById(R.id.reply);
        replyView.setOnClickListener(this);
        shareView = (TextView) view.findViewById(R.id.share);
        shareView.setOnClickListener(this);
        copyView = (TextView) view.findViewById(R.id.copy);
        copyView.setOnClickListener(this);
        reportView = (TextView) view.findViewById(R.id.report);
        reportView.setOnClickListener(this);
        view.setOnTouchListener(this);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        // Outside touches, focus and a non-null background together let the window close on a
        // touch outside it or on the back key. The background is fully transparent, so nothing
        // extra is visible.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_style);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Measured before showing so getContentHeight is usable at once; unspecified specs give
        // the content's natural height whatever the screen size.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.contentHeight = view.getMeasuredHeight();
    }

    public final void setActionListener(CommentActions actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Copy needs no action listener: it copies this popup's own comment text and shows a
        // toast.
        switch (v.getId()) {
        case R.id.reply:
            if (actionListener != null) {
                actionListener.startReply();
            }
            break;
        case R.id.share:
            if (actionListener != null) {
                actionListener.shareComment();
            }
            break;
        case R.id.copy:
            DeviceUtils.copyToClipboard(comment.getComment());
            ToastHelper.from(activity).show(R.string.comment_has_copy);
            break;
        case R.id.report:
            if (actionListener != null) {
                actionListener.reportComment();
            }
            break;
        default:
            break;
        }
        // Reached after every branch, unknown ids included, so any click closes the popup.
        super.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch forms of an action compare equal.
        switch ((event.getAction()) & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            dismiss();
            return true;
        // Returning true for down keeps this view receiving the rest of the gesture, so the later
        // up event can dismiss.
        case MotionEvent.ACTION_DOWN:
            return true;
        default:
            return false;
        }
    }

    public final int getContentHeight() {
        return this.contentHeight;
    }
}
