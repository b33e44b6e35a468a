/*
 * Fetches message data for the signed-in user and broadcasts each parsed PullSystemMessageTO on
 * the default EventBus for subscribers to pick up. One method asks for the total across all types
 * and flags the response as a total and whether a push triggered it. A group of per-category
 * methods each fetches one list and, when it comes back missing or empty, substitutes a single
 * placeholder item tagged with that category. pullMessages(MessageType) first hits a count URL,
 * then on success refreshes the total and the matching category list. Nothing is sent unless
 * AccountManager reports a login, and failed requests post nothing.
 */
package com.obmelin.account;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullMessageTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.data.enums.MessageType;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取各类消息并通过 EventBus 发出；某类消息为空时补一条只带类别的占位消息
 */
public final class MessagePuller {
    /**
     * Posts the all-types response after marking it as a total and recording fromPush, so
     * subscribers can tell a total from a category list and a push-driven refresh from an ordinary
     * one. The String second parameter goes first into buildCommentListUrl, then the long first
     * parameter, with MessageType.ALL.
     */
    public static void pullMessages(final long token, final String mId, final boolean fromPush) {
        // Application-wide instance from DiguaApp, so these static methods need no caller context.
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            // Raw DataCallback, so onSuccess receives Object and casts it to PullSystemMessageTO.
            DataCallback<PullSystemMessageTO> callback = new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    final PullSystemMessageTO response = (PullSystemMessageTO) r;
                    response.setIsTotoalCount(true);
                    response.setIsFromPush(fromPush);
                    // Unlike the category pullers, this response is posted as received, with no
                    // placeholder filling.
                    EventBus.getDefault().post(response);
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            };
            String url = ApiRequests.buildCommentListUrl(mId, token, MessageType.ALL);
            // No extra parameters are passed; the request is defined by the URL alone and the body
            // is parsed as PullSystemMessageTO.
            ObjectLoader loader = new ObjectLoader(context, url,
                    null, PullSystemMessageTO.class);
            loader.addCallback(callback);
            loader.loadData();
        }
    }

    /**
     * Overload for callers not reacting to a push; fromPush is false.
     */
    public static void pullMessages(final long token, final String mId) {
        pullMessages(token, mId,false);
    }

    /** Pulls the signed-in user's message counts when a screen opens. */
    public static void start(long mid, String token) {
        // Goes through the two-argument overload, so the posted total is marked as not from push.
        pullMessages(mid, token);
    }

    /**
     * Fetches the at-me list using the stored token and mid, in that order, and normalises the
     * response before posting it.
     */
    public static void pullAtMeMessages() {
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            String url = ApiRequests.buildCommentListUrl(AccountManager.getToken(), AccountManager.getMid(), MessageType.ATME);
            ObjectLoader loader = new ObjectLoader(context,
                    url, null, PullSystemMessageTO.class);
            loader.addCallback(new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    PullSystemMessageTO response = (PullSystemMessageTO) r;
                    // Each level is filled in when absent, so the posted event always carries a
                    // non-null page and list; a null response becomes an empty PullSystemMessageTO
                    // instead of being skipped.
                    if (response == null) {
                        response = new PullSystemMessageTO();
                    }
                    if (response.getRes() == null) {
                        response.setRes(new PullItemPage());
                    }
                    // Example: datas = [] becomes a list of one PullItemTO whose PullMessageTO has
                    // only businessCategory set to MessageType.ATME.getCode(), so subscribers can
                    // still tell which category answered with nothing.
                    if (response.getRes().getDatas() == null || response.getRes().getDatas().size() == 0) {
                        List<PullItemTO> pullItemTOList = new ArrayList<PullItemTO>(1);
                        PullItemTO pullItemTO = new PullItemTO();
                        PullMessageTO pullMessageTO = new PullMessageTO();
                        pullMessageTO.setBusinessCategory(MessageType.ATME.getCode());
                        pullItemTO.setSystemMessage(pullMessageTO);
                        pullItemTOList.add(pullItemTO);
                        response.getRes().setDatas(pullItemTOList);
                    }
                    // Posted whether the list is real or a placeholder, so each successful request
                    // yields exactly one event.
                    EventBus.getDefault().post(response);
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            });
            loader.loadData();
        }
    }

    /**
     * Same flow as pullAtMeMessages for the REPLY category; only the type in the URL and in the
     * placeholder differ.
     */
    public static void pullReplyMessages() {
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            String url = ApiRequests.buildCommentListUrl(AccountManager.getToken(), AccountManager.getMid(), MessageType.REPLY);
            ObjectLoader loader = new ObjectLoader(context,
                    url, null, PullSystemMessageTO.class);
            loader.addCallback(new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    PullSystemMessageTO response = (PullSystemMessageTO) r;
                    if (response == null) {
                        response = new PullSystemMessageTO();
                    }
                    if (response.getRes() == null) {
                        response.setRes(new PullItemPage());
                    }
                    if (response.getRes().getDatas() == null || response.getRes().getDatas().size() == 0) {
                        List<PullItemTO> pullItemTOList = new ArrayList<PullItemTO>(1);
                        PullItemTO pullItemTO = new PullItemTO();
                        PullMessageTO pullMessageTO = new PullMessageTO();
                        // The placeholder's category must match the type requested above, or
                        // subscribers would file the empty result under the wrong list.
                        pullMessageTO.setBusinessCategory(MessageType.REPLY.getCode());
                        pullItemTO.setSystemMessage(pullMessageTO);
                        pullItemTOList.add(pullItemTO);
                        response.getRes().setDatas(pullItemTOList);
                    }
                    EventBus.getDefault().post(response);
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            });
            loader.loadData();
        }
    }

    /**
     * FANS counterpart of the category pullers: same null filling and a single placeholder tagged
     * FANS.
     */
    public static void pullFansMessages() {
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            String url = ApiRequests.buildCommentListUrl(AccountManager.getToken(), AccountManager.getMid(), MessageType.FANS);
            ObjectLoader loader = new ObjectLoader(context,
                    url, null, PullSystemMessageTO.class);
            loader.addCallback(new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    PullSystemMessageTO response = (PullSystemMessageTO) r;
                    if (response == null) {
                        response = new PullSystemMessageTO();
                    }
                    if (response.getRes() == null) {
                        response.setRes(new PullItemPage());
                    }
                    // A missing list and an empty list both trigger the placeholder; a list with
                    // one or more items is posted untouched.
                    if (response.getRes().getDatas() == null || response.getRes().getDatas().size() == 0) {
                        List<PullItemTO> pullItemTOList = new ArrayList<PullItemTO>(1);
                        PullItemTO pullItemTO = new PullItemTO();
                        PullMessageTO pullMessageTO = new PullMessageTO();
                        pullMessageTO.setBusinessCategory(MessageType.FANS.getCode());
                        pullItemTO.setSystemMessage(pullMessageTO);
                        pullItemTOList.add(pullItemTO);
                        response.getRes().setDatas(pullItemTOList);
                    }
                    EventBus.getDefault().post(response);
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            });
            loader.loadData();
        }
    }

    /**
     * Puller for MessageType.SURPPORT, identical in flow to the other category pullers.
     */
    public static void pullSupportMessages() {
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            String url = ApiRequests.buildCommentListUrl(AccountManager.getToken(), AccountManager.getMid(), MessageType.SURPPORT);
            ObjectLoader loader = new ObjectLoader(context,
                    url, null, PullSystemMessageTO.class);
            loader.addCallback(new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    PullSystemMessageTO response = (PullSystemMessageTO) r;
                    if (response == null) {
                        response = new PullSystemMessageTO();
                    }
                    if (response.getRes() == null) {
                        response.setRes(new PullItemPage());
                    }
                    if (response.getRes().getDatas() == null || response.getRes().getDatas().size() == 0) {
                        List<PullItemTO> pullItemTOList = new ArrayList<PullItemTO>(1);
                        PullItemTO pullItemTO = new PullItemTO();
                        PullMessageTO pullMessageTO = new PullMessageTO();
                        pullMessageTO.setBusinessCategory(MessageType.SURPPORT.getCode());
                        pullItemTO.setSystemMessage(pullMessageTO);
                        pullItemTOList.add(pullItemTO);
                        response.getRes().setDatas(pullItemTOList);
                    }
                    EventBus.getDefault().post(response);
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            });
            loader.loadData();
        }
    }

    /**
     * Puller for MessageType.APPMSG, with the same normalisation before posting.
     */
    public static void pullAppMessages() {
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            String url = ApiRequests.buildCommentListUrl(AccountManager.getToken(), AccountManager.getMid(), MessageType.APPMSG);
            ObjectLoader loader = new ObjectLoader(context,
                    url, null, PullSystemMessageTO.class);
            loader.addCallback(new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    PullSystemMessageTO response = (PullSystemMessageTO) r;
                    if (response == null) {
                        response = new PullSystemMessageTO();
                    }
                    if (response.getRes() == null) {
                        response.setRes(new PullItemPage());
                    }
                    if (response.getRes().getDatas() == null || response.getRes().getDatas().size() == 0) {
                        List<PullItemTO> pullItemTOList = new ArrayList<PullItemTO>(1);
                        PullItemTO pullItemTO = new PullItemTO();
                        PullMessageTO pullMessageTO = new PullMessageTO();
                        pullMessageTO.setBusinessCategory(MessageType.APPMSG.getCode());
                        pullItemTO.setSystemMessage(pullMessageTO);
                        pullItemTOList.add(pullItemTO);
                        response.getRes().setDatas(pullItemTOList);
                    }
                    EventBus.getDefault().post(response);
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            });
            loader.loadData();
        }
    }

    /**
     * One puller for the whole forum group: it requests MessageType.BBS_ALL, and
     * pullMessages(MessageType) routes all four BBS_* subtypes here.
     */
    public static void pullBbsMessages() {
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            String url = ApiRequests.buildCommentListUrl(AccountManager.getToken(), AccountManager.getMid(), MessageType.BBS_ALL);
            ObjectLoader loader = new ObjectLoader(context,
                    url, null, PullSystemMessageTO.class);
            loader.addCallback(new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    PullSystemMessageTO response = (PullSystemMessageTO) r;
                    if (response == null) {
                        response = new PullSystemMessageTO();
                    }
                    if (response.getRes() == null) {
                        response.setRes(new PullItemPage());
                    }
                    if (response.getRes().getDatas() == null || response.getRes().getDatas().size() == 0) {
                        List<PullItemTO> pullItemTOList = new ArrayList<PullItemTO>(1);
                        PullItemTO pullItemTO = new PullItemTO();
                        PullMessageTO pullMessageTO = new PullMessageTO();
                        // The placeholder is tagged BBS_ALL, not the subtype that triggered the
                        // pull, so an empty forum result arrives under the group code.
                        pullMessageTO.setBusinessCategory(MessageType.BBS_ALL.getCode());
                        pullItemTO.setSystemMessage(pullMessageTO);
                        pullItemTOList.add(pullItemTO);
                        response.getRes().setDatas(pullItemTOList);
                    }
                    EventBus.getDefault().post(response);
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            });
            loader.loadData();
        }
    }

    /**
     * Requests the count URL for the given type, ignores the body (parsed as plain Object), and on
     * success refreshes the total and then the matching category list.
     */
    public static void pullMessages(final MessageType type) {
        Context context = DiguaApp.getInstance();
        if (AccountManager.isLoggedIn()) {
            // Uses buildCommentCountUrl rather than the list URL the pullers use; its result only
            // signals that the call succeeded.
            String url = ApiRequests.buildCommentCountUrl(AccountManager.getToken(), AccountManager.getMid(), type);
            ObjectLoader loader = new ObjectLoader(context,
                    url, null, Object.class);
            loader.addCallback(new DataCallback() {
                @Override
                public final void onSuccess(Object r) {
                    // Login is checked again because the user may have signed out while the count
                    // request was in flight; if so, no follow-up pulls are sent.
                    if (AccountManager.isLoggedIn()) {
                        // The total is refreshed first for every type, including types the switch
                        // below does not handle; getMid() fills the long parameter and getToken()
                        // the String one.
                        pullMessages(AccountManager.getMid(), AccountManager.getToken());
                        // Example: BBS_REPLY falls through with the other BBS_* cases to
                        // pullBbsMessages, while REPLY goes to pullReplyMessages; any type not
                        // listed, such as ALL or BBS_ALL, gets only the total.
                        switch (type) {
                            case REPLY:
                                MessagePuller.pullReplyMessages();
                                break;
                            case ATME:
                                MessagePuller.pullAtMeMessages();
                                break;
                            case FANS:
                                MessagePuller.pullFansMessages();
                                break;
                            case SURPPORT:
                                MessagePuller.pullSupportMessages();
                                break;
                            case APPMSG:
                                MessagePuller.pullAppMessages();
                                break;
                            case BBS_ATME:
                            case BBS_COMMENT:
                            case BBS_REPLY:
                            case BBS_REPORT:
                                MessagePuller.pullBbsMessages();
                                break;
                            default:
                        }
                    }
                }

                @Override
                public final void onError(VolleyError volleyError) {
                }
            });
            loader.loadData();
        }
    }
}
