/*
 * A comment input bar that posts the typed text as a comment on one resource, optionally as a
 * reply to another comment. Callers set the user and the resource type and id, then call
 * submitComment. It checks the throttle, the login, the busy flag and empty text before building
 * the request. The listener shows a toast chosen by the server code and clears the input, the
 * reply target and the keyboard on every outcome. Only a server reply reaches the caller's
 * callback.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.callback.comment.CommentSentCallback;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ResponseTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ApiRequest;
import com.obmelin.data.newmodel.ResponseListener;
import app.ui.AppUtils;
import app.ui.ToastHelper;
import com.dorrevik.accountshare.UserTO;

import java.util.Map;

public class CommentBtn extends DGFrameLayout {

    EditText commentInput;
    TextView sendButton;

    /**
     * Start time of the last submission that was actually sent; it stays 0 until then, so the
     * first call always passes the 30-second check in submitComment.
     */
    private long lastSubmitTime;
    private final long timeoutMillis = 30 * 1000;
    /**
     * True from just before a request is sent until either listener method runs, so taps during
     * that time are dropped without a message.
     */
    private boolean submitting;

    private UserTO user;
    /**
     * Comment being answered; only a value above 0 is sent, so both -1, set by setReplyTo(null),
     * and 0, set after each send or by clearReplyId, mean a top-level comment.
     */
    private long replyId;
    private long resourceType;
    private long resourceId;

    public CommentBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentBtn(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.btn_comment, this);
        commentInput = (EditText) findViewById(R.id.comment_text);
        sendButton = (TextView) findViewById(R.id.btn_send);
    }

    public final void setOnSendClickListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public final void setReplyTo(CommentTO reply) {
        String replyToName = null;
        if (reply != null) {
            replyToName = reply.getNickName();
            replyId = reply.getId();
        } else {
            replyId = -1;
        }
        updateHint(replyToName);
        commentInput.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void updateHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            commentInput.setHint("@" + hint);
        } else {
            commentInput.setHint(R.string.hint_comment_text);
        }
    }

    public final void submitComment(final CommentSentCallback callback) {
        // Rejects calls within 30 seconds of the last sent one: sent at 1,000,000 ms, a call at
        // 1,010,000 ms gives 10,000 < 30,000 and only shows the rate-limit toast, while one at
        // 1,031,000 ms passes.
        if (System.currentTimeMillis() - lastSubmitTime < timeoutMillis) {
            ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.comment_fail_5);
            return;
        }
        if (user == null) {
            ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.need_login_content);
            return;
        }

        if (submitting) {
            return;
        }

        String comment = commentInput.getText().toString();

        // Only zero-length input is rejected; whitespace-only text is sent as typed.
        if (TextUtils.isEmpty(comment)) {
            ToastHelper.getInstance(DiguaApp.getInstance()).showText(context.getString(R.string.input_word));
            return;
        }
        // Starts from the shared base parameters and adds the author's name, token, id and avatar
        // plus the target resource; resource type and id go out as 0 if their setters were never
        // called.
        Map<String, String> params = ApiRequests.getBaseParams(getContext());
        params.put("name", user.getNickName());

        params.put("comment", comment);
        params.put("resourceType", String.valueOf(resourceType));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("token", user.getToken());
        params.put("mid", Long.toString(user.getMid()));
        params.put("avatarurl", user.getIcon());
        if (replyId > 0) {
            params.put("commentId", String.valueOf(replyId));
        }
        // The busy flag and timestamp are set only after every check has passed, so a rejected
        // call neither blocks nor delays the next attempt.
        submitting = true;
        lastSubmitTime = System.currentTimeMillis();
        final String url = ApiRequests.getCommentUrl();
        ApiRequest<ResponseTO> newBBSThreadRequest = new ApiRequest<ResponseTO>(getContext(), url,
                params, ResponseTO.class);
        newBBSThreadRequest.prepare();
        newBBSThreadRequest.send(new ResponseListener<ResponseTO>() {
            @Override
            public final void onResponse(ResponseTO response) {
                // Each known server code maps to its own toast; 403 passes the top activity to the
                // auth-failure handler instead, and any other code shows the generic
                // upload-failure toast.
                switch (response.getCode()) {
                case 200:
                    if (replyId > 0) {
                        ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.bbs_subcomment_uploading_succeed);
                    } else {
                        ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.bbs_uploading_succeed);
                    }
                    break;
                case -1:
                    ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.comment_fail_1);
                    break;
                case -2:
                    ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.comment_fail_2);
                    break;
                case -3:
                    ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.comment_fail_3);
                    break;
                case -4:
                    ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.comment_fail_4);
                    break;
                case -5:
                    ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.comment_fail_5);
                    break;
                case 403:
                    AppUtils.handleAuthFailure(DiguaApp.getInstance().getTopActivity());
                    break;
                default:
                    ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.bbs_uploading_fail);
                    break;
                }

                // Runs for every code: the busy flag is released and the hint, text and reply
                // target are reset, so a failed post still discards the typed text.
                submitting = false;

                updateHint(null);
                commentInput.setText("");
                replyId = 0;

                InputMethodManager manager = (InputMethodManager) CommentBtn.this.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                // The callback is optional and fires only here, after a server reply, never from
                // onError.
                if (callback != null) {
                    callback.onCommentSent();
                }

            }

            @Override
            public final void onError(VolleyError error) {
                // On a VolleyError the same reset as for a reply is done and the failure toast is
                // shown, with the busy flag released last, but the callback is not invoked.
                updateHint(null);
                commentInput.setText("");
                replyId = 0;

                InputMethodManager manager = (InputMethodManager) CommentBtn.this.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.bbs_uploading_fail);

                submitting = false;
            }
        });
    }

    /**
     * Must be set before submitComment; a null user makes each attempt stop at the login toast.
     */
    public final void setUser(UserTO user) {
        this.user = user;
    }

    public final void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public final void setResourceType(long resourceType) {
        this.resourceType = resourceType;
    }

    public final void clearReplyId() {
        replyId = 0;
    }

}
