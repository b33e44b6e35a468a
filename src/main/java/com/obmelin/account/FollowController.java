/*
 * Sends follow and unfollow requests for another user and reports either outcome through one
 * listener callback. Following starts at once behind a loading dialog, while unfollowing first
 * shows a confirmation dialog whose confirm button sends the request. Both requests carry the
 * device parameters plus mid, followId and token, load through ObjectLoader, and on success update
 * the flags of the user last passed to onFollowClick, dismiss the loading dialog and notify the
 * listener. Both dialogs are fields reused across calls.
 */
package com.obmelin.account;

import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.GoldTO;
import com.obmelin.data.api.to.ResponseTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.widget.CustomAlertDialog;
import app.ui.ActivityHolder;
import com.obmelin.util.FileSizeFormatter;
import app.account.LoadingDialog;

import java.util.Map;

/**
 * 处理 关注|取消关注 操作，取消关注前弹窗确认
 */
public final class FollowController {

    /**
     * Built lazily on the first unfollow and then kept; title, message and cancel button are set
     * once, but the confirm button is replaced on every showUnfollowDialog call.
     */
    private CustomAlertDialog confirmDialog;
    /**
     * Shown before each request starts and dismissed in the success and error callbacks, so it
     * covers the network round trip.
     */
    LoadingDialog progress;

    /**
     * Only assigned by onFollowClick; the callbacks flip its flags after a successful request and
     * skip that while it is still null, which is the case when only toggleFollow has been used.
     */
    CommunicationUserTO user;
    FollowResultListener listener;

    /**
     * The context here only builds the loading dialog; each request uses its own context argument.
     */
    public FollowController(Context context, FollowResultListener listener) {
        this.listener = listener;
        progress = new LoadingDialog(context);
    }

    public interface FollowResultListener {
        /**
         * 关注/取消关注请求返回的结果，成功和失败调用相同的回调
         * 
         * @param isSucc
         *            true 代表成功
         * @param msg
         *            提示信息，在失败时为失败原因
         */
        void onFollowResult(boolean isSucc, String msg);
    }

    /**
     * triggerUnFollow 为 true 时弹窗确认取消关注，否则直接关注
     */
    public final void toggleFollow(boolean triggerUnFollow, Context context, Long followId, String followUserName) {
        // The caller picks the direction, unlike onFollowClick, which reads it from the user's
        // flags; this path leaves the user field unchanged.
        if (triggerUnFollow) {
            showUnfollowDialog(context, followId);
        } else {
            progress.show(context.getString(R.string.operating_wait));
            requestFollow(context, followId, followUserName);
        }
    }

    /**
     * 点击关注 根据user的状态，共分两种情况 1: 未关注/未被关注 —— 关注 2: 已关注或互相关注 —— 取消关注
     */
    public final void onFollowClick(Context context, CommunicationUserTO user) {

        // Kept so the callbacks can update this same object once the server answers.
        this.user = user;

        // A mutual follow (friend) or a one-way follow both count as followed; for example
        // isFriend true with isFollowed false still leads to the unfollow confirmation.
        boolean followed = user.isFriend() || user.isFollowed();

        if (followed) {
            showUnfollowDialog(context, user.getId());
        } else {
            // 关注前显示等待提示
            progress.show(context.getString(R.string.operating_wait));
            requestFollow(context, user.getId(), user.getNickName());
        }
    }

    /**
     * 弹窗提示是否取消关注，点击"确定"调用取消关注的接口
     */
    private void showUnfollowDialog(final Context context, final Long followId) {

        if (confirmDialog == null) {
            // Built on ActivityHolder.get(), not on the context argument; cancel gets no listener,
            // so only confirm sends a request.
            confirmDialog = new CustomAlertDialog(ActivityHolder.get());
            confirmDialog.setTitle(context.getString(R.string.comm_user_dismiss_attention));
            confirmDialog.setMessage(R.string.confirm_delete_attention_tips);
            confirmDialog.setNegativeButton(R.string.cancel, null);
        }

        // Reset on every call because the anonymous listener captures this call's context and
        // followId; keeping the first listener would unfollow the first user again.
        confirmDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {

                // 取消关注时显示等待提示
                progress.show(context.getString(R.string.operating_wait));

                // Same parameters as requestFollow without followName, sent to the URL from
                // ApiRequests.getAlbumDetailUrl.
                final Map<String, String> params = ApiRequests.buildDeviceParams(context, false);
                params.put("mid", AccountManager.getMidString());
                params.put("followId", followId.toString());
                params.put("token", AccountManager.getToken());

                final String url = ApiRequests.getAlbumDetailUrl();
                final ObjectLoader<ResponseTO> loader;
                loader = new ObjectLoader<ResponseTO>(context, url, params, ResponseTO.class);
                loader.addCallback(new DataCallback<ResponseTO>() {
                    @Override
                    public final void onSuccess(ResponseTO result) {

                        // Code 403 is checked before isSuccess and goes to
                        // FileSizeFormatter.handleForbidden with the current activity; any other
                        // non-success code reports false with the server message.
                        if (result != null) {
                            if (result.getCode() == 403) {
                                FileSizeFormatter.handleForbidden(ActivityHolder.get());
                            } else if (result.isSuccess()) {
                                // Both flags are cleared, since neither a one-way nor a mutual
                                // follow remains from this side.
                                if (user != null) {
                                    user.setFollowed(false);
                                    user.setFriend(false);
                                }
                                progress.dismiss();
                                if (listener != null) {
                                    listener.onFollowResult(true, result.getMsg());
                                }
                                // Returning here keeps the failure report below from also firing.
                                return;
                            }

                            progress.dismiss();
                            if (listener != null) {
                                listener.onFollowResult(false, result.getMsg());
                            }
                        }
                    }

                    @Override
                    public final void onError(VolleyError error) {

                        progress.dismiss();
                        if (listener != null) {
                            listener.onFollowResult(false, error.getMessage());
                        }
                    }
                });
                loader.loadData();
            }

        });
        confirmDialog.show();
    }

    /**
     * 关注
     */
    private void requestFollow(final Context context, Long followId, String followName) {

        // Same base parameters as the unfollow request plus followName, sent to the URL from
        // ApiRequests.getAlbumListUrl and parsed as GoldTO.
        final Map<String, String> params = ApiRequests.buildDeviceParams(context, false);
        params.put("mid", AccountManager.getMidString());
        params.put("followId", followId.toString());
        params.put("token", AccountManager.getToken());
        params.put("followName", followName);

        final String url = ApiRequests.getAlbumListUrl();
        final ObjectLoader<GoldTO> loader;
        loader = new ObjectLoader<GoldTO>(context, url, params, GoldTO.class);
        loader.addCallback(new DataCallback<GoldTO>() {

            @Override
            public final void onSuccess(GoldTO result) {

                if (result != null) {
                    if (result.getCode() == 403) {
                        FileSizeFormatter.handleForbidden(ActivityHolder.get());
                    } else if (result.isSuccess()) {
                        GoldRewardHelper.showReward(7, result);
                        if (user != null) {
                            user.setFollowed(true);
                            // Friend becomes true only if that user already follows back: isMyFans
                            // true gives a mutual follow, false leaves a one-way follow.
                            user.setFriend(user.isMyFans());
                        }
                        progress.dismiss();
                        if (listener != null) {
                            listener.onFollowResult(true, result.getMsg());
                        }
                        return;
                    }

                    progress.dismiss();
                    if (listener != null) {
                        listener.onFollowResult(false, result.getMsg());
                    }
                }
            }

            @Override
            public final void onError(VolleyError error) {
                // Network failures dismiss the dialog and report false with the VolleyError
                // message, which may be null.
                progress.dismiss();
                if (listener != null) {
                    listener.onFollowResult(false, error.getMessage());
                }
            }
        });
        loader.loadData();
    }
}
