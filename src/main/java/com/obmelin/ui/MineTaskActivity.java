/*
 * Shows the user's task centre: a loading view, a beginner section, reward sections and a daily
 * section, all built from one mission index fetched by loadTaskList. onCreate binds the views,
 * registers with EventBus and starts the first load. The response fills missionIndex, builds the
 * task items and calls refreshRewards, which draws the reward sections from that same index. Item
 * taps reach onClick, which dispatches on the view id set while building, either opening screens
 * for a result or sending requests. Activity results, share callbacks and EventBus events report
 * actions and reload the list after one second, while ValueHolder events patch missionIndex in
 * place and redraw only the rewards.
 */
package com.obmelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import app.util.StringUtils;
import app.account.AccountManager;
import app.ui.list.MissionAdapter;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import app.event.ListParams;
import app.event.ValueHolder;
import app.ui.callbacks.MineTaskAcceptClick;
import app.ui.callbacks.MineTaskMissionClickListener;
import app.ui.callbacks.MineTaskRefreshClickListener;
import app.ui.callbacks.MineTaskResourceClick;
import app.ui.callbacks.MineTaskRewardClickListener;
import app.ui.callbacks.MineTaskRewardClickListener2;
import app.ui.callbacks.MineTaskRewardTapListener;
import app.ui.callbacks.MineTaskScrollRunnable;
import app.ui.callbacks.MineTaskStatusToken;
import app.ui.callbacks.MineTaskTypeToken;
import app.ui.callbacks.MissionAcceptResponseListener;
import app.ui.callbacks.MissionClickListener;
import app.ui.callbacks.MissionStatusResponseListener;
import app.ui.callbacks.MissionSubmitClickListener;
import app.ui.callbacks.RewardMissionClickListener;
import app.ui.callbacks.ShareImageRunnable;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.account.center.AccountInfoEditActivity;
import com.obmelin.account.center.AccountSettingEditHeadActivity;
import com.obmelin.account.wechat.WeChatBindInfo;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.IndexMissionTO;
import com.obmelin.data.api.to.MissionRewardTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.RewardMissionTO;
import com.obmelin.data.api.to.TaskListTO;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.TaskItem;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.obmelin.R;
import com.google.gson.reflect.TypeToken;


import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MineTaskActivity extends BaseActivity implements View.OnClickListener {
    public static final int NO_FLAG = 0b0;
    /**
     * Serves as both the view id of the usage-access task item and the request code for the
     * settings screen, so onClick and onActivityResult can match it with one constant.
     */
    private static final int REQUEST_CODE_USAGE_ACCESS = 205;

    public Context context;
    public LoadingView loadingView;
    public ScrollView scrollView;
    public LinearLayout beginnerLayout, beginnerItems, rewardContainer, dailyLayout, dailyItems;
    public LayoutInflater inflater;
    /**
     * Scroll offset saved by the ValueHolder handler; when positive after a load, loadTaskList
     * posts MineTaskScrollRunnable.
     */
    public int scrollPosition;
    public TextView dailyProgressText;

    /**
     * Last successfully loaded mission index; refreshRewards and the ValueHolder handler read and
     * change it, so both need a completed load before they run.
     */
    public IndexMissionTO missionIndex;

    /**
     * Created lazily on the first tap that checks a mission's status, then reused for later taps.
     */
    public DialogHelper progressDialog;
    public ResourceTO shareResource;
    /**
     * Remembers each download button built for a non-share reward with its resource, so
     * onStatusChanged can rebind every button when download status changes.
     */
    public Map<ListProgressBtn, ResourceTO> btnResourceMap = new ArrayMap<>();

    /**
     * The handler is created on the thread that constructs the activity and runs handleMessage
     * there, so share setup and the share dialogs happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 258 shares the resource held in shareResource; msg.obj must be non-null
            // because toString is called on it for the image path.
            if (msg.what == 258) {
                if (shareResource == null) return;
                String imagePath = msg.obj.toString();

                // The resource type picks the link path: 1 gives "game", 2 gives "software", 5
                // gives "netgame", and any other type stays "game"; for example type 5 with id 42
                // yields the path segment netgame/42.
                final long resourceType = shareResource.getResourceType();
                String path = "game";
                if (resourceType != 1L) {
                    if (resourceType == 2L) {
                        path = "software";
                    } else if (resourceType == 5L) {
                        path = "netgame";
                    }
                }

                ShareHelper shareHelper = ShareHelper.getInstance();
                PlatformParams wxFriendPlatformParams = new PlatformParams();
                wxFriendPlatformParams.setShareTitle(shareResource.getName());
                wxFriendPlatformParams.setShareContent(shareResource.getOutline());
                wxFriendPlatformParams.setShareWxLinkUrl(String.format("http://a.d.cn/%s/%d", path, shareResource.getId()));
                wxFriendPlatformParams.setShareimageUrl(shareResource.getIconUrl());
                wxFriendPlatformParams.setShareSinaImgPath(imagePath);
                wxFriendPlatformParams.setShareType("share_type_webpage");
                wxFriendPlatformParams.setShareResourceName(shareResource.getName());
                // The params are stored under the class-name key, and the same key is passed to
                // shareWithListener below.
                shareHelper.shareParams.put(MineTaskActivity.class.toString(), wxFriendPlatformParams);
                shareHelper.shareWithListener(MineTaskActivity.class.toString(), new ShareListener() {
                    @Override
                    public void onShareCompleted(boolean success, String platform, String channel) {
                        // On success the share is reported to ToastManager with the channel,
                        // resource id and type, then the task list reloads one second later; a
                        // failed share does nothing here.
                        if (success) {
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.task_share_success, Toast.LENGTH_SHORT);
                            ToastManager.getInstance(context).postActionWithRes(TaskType.NETGAME_SHARE.toString(),
                                    channel, shareResource.getId(), resourceType);
                            DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadTaskList();
                                }
                            }, 1000);
                        }
                    }
                });
            } else if (msg.what == 257) {
                String imagePath = msg.obj.toString();
                ShareHelper shareHelper = ShareHelper.getInstance();
                PlatformParams params = new PlatformParams();
                String desc = ShareHelper.getDefaultDescription(MineTaskActivity.this);
                String title = ShareHelper.getDefaultTitle(MineTaskActivity.this);
                // The default description goes into the title and the default title into the
                // content.
                params.setShareTitle(desc);
                params.setShareContent(title);
                params.setShareWxLinkUrl("https://app.d.cn");
                params.setShareimageUrl("https://img.android.d.cn/android/new/game_image/74/374/icon.png");
                params.setShareSinaImgPath(imagePath);
                params.setShareResourceName(getString(R.string.app_name));
                params.setShareType("share_type_webpage");
                shareHelper.shareParams.put(MineTaskActivity.class.toString(), params);
                // The drawable is saved for sharing after the params are put in the map and before
                // the share starts.
                shareHelper.saveDrawableForShare(params, getResources().getDrawable(R.drawable.wallet_recharge_share));
                ShareHelper.getInstance().shareWithListener(MineTaskActivity.class.toString(), new ShareListener() {
                    @Override
                    public void onShareCompleted(boolean success, String platform, String channel) {
                        if (success) {
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.task_share_success, Toast.LENGTH_SHORT);
                            // Unlike the resource share, failure here shows a failure toast.
                            ToastManager.getInstance(context).postActionWithChannel(TaskType.SHARE_CLIENT.toString(), channel);
                            DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadTaskList();
                                }
                            }, 1000);
                        } else
                            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.task_share_fail, Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    };

    /**
     * Converts the int id to a string by concatenation before opening the URL for it.
     */
    public static void openActivityById(MineTaskActivity mineTaskActivity, int i, String s) {
        UiHelper.openUrlById(mineTaskActivity, i + "", s);
    }

    /**
     * Disables the tapped button before sending, so it cannot start a second request while this
     * one is pending; the response listener gets the same button and mission.
     */
    public static void submitMissionReward(MineTaskActivity mineTaskActivity, TextView btn, final MissionTO mission) {
        btn.setEnabled(false);
        String url = ApiUrls.getReceiveTaskUrl();
        Map<String, String> params = new HashMap<>();
        // The request carries only the mission id, sent as a decimal string.
        params.put("missionId", String.valueOf(mission.getMissionId()));
        Type type = new MineTaskTypeToken(mineTaskActivity).getType();
        TypedRequest<DGRespTO> request = new TypedRequest<DGRespTO>(
                mineTaskActivity, url, params, type);
        request.setListener(new MissionAcceptResponseListener(
                mineTaskActivity, mineTaskActivity, btn, mission));
        request.send();
    }

    /**
     * Adds a full-width divider 10 dp tall below the last section in rewardContainer.
     */
    public final void addDivider() {
        View divider = inflater.inflate(R.layout.divider_view, null);
        rewardContainer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DiguaApp.dpToPxWithContext(this, 10.0F)));
    }

    public final void loadTaskList() {
        // Builds the index-mission URL and asks for optional paging params, passing false.
        String url = StringUtils.buildUrl(app.api2.ApiUrls.indexMissionUri, app.api2.ApiUrls.encryptedApiUri);
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        Type type = new TypeToken<DGBaseTO<TaskListTO>>() {
        }.getType();
        TypedRequest<DGBaseTO<TaskListTO>> request = new TypedRequest<>(context, url, params, type);
        request.setListener(new ResponseHandler<DGBaseTO<TaskListTO>>(context) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures show the error state in the loading view, unless the activity
                // is already destroyed.
                super.onErrorResponse(volleyError);
                if (hasDestroyed()) return;
                loadingView.showError(volleyError);
            }

            @Override
            public void onResponse(DGBaseTO<TaskListTO> res) {
                super.onResponse(res);
                // A destroyed activity or a null response shows state 0 and stops before any list
                // is touched.
                if (hasDestroyed() || res == null) {
                    loadingView.showState(0);
                    return;
                }
                // Response code 403 shows state 14 and a login prompt instead of the lists.
                if (res.getCode() == 403) {
                    loadingView.showState(14);
                    UiUtils.showLoginPrompt(MineTaskActivity.this, true);
                    return;
                }

                missionIndex = (res.getData() == null ? null : res.getData().getIndexMissionTO());
                // UNDEFINED is the marker used below: items whose action type does not map to a
                // known TaskType get special ids and tags.
                TaskType type = TaskType.UNDEFINED;

                if (missionIndex == null) {
                    loadingView.showState(0);
                    return;
                }
                loadingView.setVisibility(View.GONE);
                final List<MissionTO> beginners = missionIndex.getBeginner();
                // Beginner section is hidden when the list is null or empty; otherwise its old
                // items are removed before rebuilding, so a reload does not duplicate rows.
                if (beginners == null || beginners.size() == 0)
                    beginnerLayout.setVisibility(View.GONE);
                else {
                    beginnerLayout.setVisibility(View.VISIBLE);
                    beginnerItems.removeAllViews();
                    for (int i = 0; i < beginners.size(); i++) {
                        MissionTO mission = beginners.get(i);
                        // The usage-access task is left out on devices where usage access settings
                        // are not available, so it cannot be tapped there.
                        if (mission.getActionType().equals(TaskType.OPEN_ACCESS.toString()) && !AppUtils.isUsageAccessSettingsAvailable(context)) {
                            continue;
                        }
                        String description = mission.getDescription();
                        TaskItem item = new TaskItem(context);
                        item.setTaskItemIsVisibility(mission);
                        item.setOnClickListener(MineTaskActivity.this);
                        TaskType taskType;
                        // An action name that is not a TaskType constant makes valueOf throw, and
                        // the item falls back to UNDEFINED.
                        try {
                            taskType = TaskType.valueOf(mission.getActionType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            taskType = TaskType.valueOf("UNDEFINED");
                        }

                        // UNDEFINED items get the action string's hashCode as id and the mission
                        // as tag, so onClick finds no case and opens the detail page through the
                        // tag branch.
                        if (taskType == type) {
                            item.setId(mission.getActionType().hashCode());
                            item.setTag(mission);
                        } else {
                            // Known types use their taskId as view id, which is what onClick
                            // switches on; only REAL_NAME items also carry the mission as tag,
                            // which case 391 reads.
                            item.setId(taskType.taskId);
                            if (taskType == TaskType.REAL_NAME) {
                                item.setTag(mission);
                            }
                        }

                        item.bindMission(description, mission, 0);
                        item.setBackgroundResource(R.drawable.item_bg_normal);
                        beginnerItems.addView(item);
                    }
                }
                // Rewards are rebuilt between the beginner and daily sections on each successful
                // load.
                refreshRewards();
                List<MissionTO> dailys = missionIndex.getDaily();
                if (dailys == null || dailys.size() == 0) {
                    dailyLayout.setVisibility(View.GONE);
                } else {
                    dailyLayout.setVisibility(View.VISIBLE);
                    // maxSize counts every daily mission and curSize only those with status 1; for
                    // example 5 missions with 2 at status 1 give the values 2 and 5 for the
                    // task_progress format.
                    int maxSize = dailys.size();
                    dailyItems.removeAllViews();
                    int curSize = 0;
                    for (int i = 0; i < dailys.size(); i++) {
                        MissionTO mission = dailys.get(i);
                        if (mission.getStatus() == 1) {
                            curSize += 1;
                        }

                        String description = mission.getDescription();
                        TaskItem item = new TaskItem(context);
                        item.setTaskItemIsGrey(mission);
                        item.setOnClickListener(MineTaskActivity.this);
                        // Daily items carry the mission detail string as tag, which the onClick
                        // cases 1, 3, 4, 402 and 403 cast to String; UNDEFINED items replace it
                        // with the mission just below.
                        item.setTag(mission.getMissionDetail());
                        TaskType taskType;
                        try {
                            taskType = TaskType.valueOf(mission.getActionType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            taskType = TaskType.valueOf("UNDEFINED");
                        }
                        if (taskType == type) {
                            item.setId(mission.getActionType().hashCode());
                            item.setTag(mission);
                        } else {
                            item.setId(taskType.taskId);
                        }
                        item.bindMission(description, mission, 0);
                        item.setBackgroundResource(R.drawable.item_bg_normal);
                        dailyItems.addView(item);
                    }
                    dailyProgressText.setText(String.format(getResources().getString(R.string.task_progress), curSize, maxSize));
                }

                // A saved scroll offset makes the runnable post 100 ms later, after the new rows
                // are added.
                if (scrollPosition > 0) {
                    scrollView.postDelayed(new MineTaskScrollRunnable(MineTaskActivity.this), 100);
                }

            }
        });
        request.send();
    }

    /**
     * The action argument is a string resource id, so setText resolves it from resources; the
     * listener is set on the whole header view.
     */
    public final View createSectionHeader(String title, int action, View.OnClickListener listener) {
        View view = inflater.inflate(R.layout.reward_section_header_view, null);
        TextView titleTv = (TextView) view.findViewById(R.id.desc_tv);
        TextView actionTv = (TextView) view.findViewById(R.id.action_tv);
        titleTv.setText(title);
        actionTv.setText(action);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Null reward and a null or empty resource list both give null, so callers test only for null.
     */
    public final List<ResourceTO> getRewardResources(RewardMissionTO reward) {
        if (reward == null)
            return null;

        List<ResourceTO> resources = reward.getResList();
        if (resources == null || resources.size() == 0)
            return null;
        return resources;
    }

    public final void refreshRewards() {
        // Clears all reward views first, so each call redraws the whole reward area from
        // missionIndex.
        rewardContainer.removeAllViews();
        List<RewardMissionTO> rewardOneList = missionIndex.getRewardOneProps();
        View headerView;
        // Only the first entry of the one-off reward list is drawn, under a header that opens
        // more.
        if (!(rewardOneList == null || rewardOneList.size() == 0)) {
            int showCnt = 0;
            RewardMissionTO rewardMissionTO = rewardOneList.get(0);
            List<ResourceTO> resources = getRewardResources(rewardMissionTO);
            if (resources != null) {
                View.OnClickListener headListener = new MineTaskRewardClickListener(MineTaskActivity.this, rewardMissionTO);
                headerView = createSectionHeader(rewardMissionTO.getViewMissionName(), R.string.look_more, headListener);
                rewardContainer.addView(headerView);
                // show at most three resources of the first reward mission
                for (int i = 0; i < resources.size() && showCnt < 3; i++) {
                    ResourceTO resourceTO = resources.get(i);
                    MissionTO mission = resourceTO.getMissionRewardSimpleTO();
                    // Resources without a simple mission are skipped and do not count toward the
                    // limit of three, so up to three shown rows can come from further down the
                    // list.
                    if (mission == null) continue;
                    showCnt++;
                    View itemView = inflater.inflate(R.layout.recom_mission_item, null);
                    MissionAdapter.MissionViewHolder headerViewHolder = new MissionAdapter.MissionViewHolder(itemView);
                    headerViewHolder.bind(resourceTO);
                    // Tapping the row and tapping its action button go to different listeners.
                    headerViewHolder.rootView.setOnClickListener(new MineTaskMissionClickListener(MineTaskActivity.this, mission, rewardMissionTO));
                    headerViewHolder.actionButton.setOnClickListener(new MissionClickListener(MineTaskActivity.this, mission));
                    rewardContainer.addView(itemView);
                }
                // The divider is added only when the first reward had resources.
                addDivider();
            }

        }
        List<RewardMissionTO> rewardEveryList = missionIndex.getRewardManyProps();
        if (rewardEveryList == null || rewardEveryList.size() == 0)
            return;
        if (rewardEveryList.size() == 0) return;
        // Each repeatable reward gets a header, a reward_view with its rewards and status, and a
        // row of resource profiles.
        for (int i = 0; i < rewardEveryList.size(); i++) {
            RewardMissionTO rewardMissionTO = rewardEveryList.get(i);
            List<ResourceTO> resources = getRewardResources(rewardMissionTO);
            // A reward without resources ends the method, so no later reward sections are drawn on
            // this call.
            if (resources == null)
                return;
            // The mission of the first resource stands for the whole reward section; if it is null
            // this section is skipped and the loop goes on.
            MissionTO mission = resources.get(0).getMissionRewardSimpleTO();
            if (mission == null) continue;

            View.OnClickListener headListener = new MineTaskRewardClickListener2(this, mission, rewardMissionTO);
            headerView = createSectionHeader(rewardMissionTO.getViewMissionName(), R.string.as_seen_form, headListener);
            rewardContainer.addView(headerView);
            View view = inflater.inflate(R.layout.reward_view, null);
            view.findViewById(R.id.missions_layout)
                    .setOnClickListener(new MineTaskRewardTapListener(MineTaskActivity.this, mission, rewardMissionTO));
            TextView titleTv = (TextView) view.findViewById(R.id.desc_tv);
            TextView moneyTv = (TextView) view.findViewById(R.id.money_tv);
            TextView receiveTv = (TextView) view.findViewById(R.id.receive_tv);
            titleTv.setText(mission.getDescription());
            // Rewards are sorted before the text is built, so the order of the spans follows the
            // sort.
            UiHelper.sortMissionRewards(mission);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            List<MissionRewardTO> rewards = mission.getMissionRewardTOs();
            // Each reward adds a span for its type, then "+ ", its value and two spaces; for
            // example two rewards worth 10 and 5 give span+ 10  span+ 5  .
            if (rewards != null && rewards.size() != 0)
                for (int j = 0; j < rewards.size(); j++) {
                    builder.append(UiHelper.buildRewardSpan(context, rewards.get(j).getRewardType(), false));
                    builder.append("+ ");
                    builder.append(rewards.get(j).getRewardProp()).append("  ");
                }
            moneyTv.setText(builder);
            UiHelper.bindMissionStatus(receiveTv, mission);
            receiveTv.setOnClickListener(new MissionSubmitClickListener(MineTaskActivity.this, mission));
            // REWARD_SHARE sections show an accept button per resource and hide the download
            // button; other sections hide accept and bind a download button that is tracked for
            // status updates.
            boolean isShare = rewardMissionTO.getViewMissionType().equals("REWARD_SHARE");
            LinearLayout profileLayout = (LinearLayout) view.findViewById(R.id.profile_layout);
            for (int j = 0; j < resources.size(); j++) {
                ResourceTO resourceTO = resources.get(j);
                View profileItem = inflater.inflate(R.layout.item_rewar_puzzle_profile, null);
                TextView nameTv = (TextView) profileItem.findViewById(R.id.name);
                ImageView iconImgView = (ImageView) profileItem.findViewById(R.id.icon);
                ListProgressBtn downloadButton = (ListProgressBtn) profileItem.findViewById(R.id.df_rl);
                TextView acceptBtn = (TextView) profileItem.findViewById(R.id.obtain_tv);
                if (isShare) {
                    downloadButton.setVisibility(View.GONE);
                    acceptBtn.setOnClickListener(new MineTaskAcceptClick(MineTaskActivity.this, resources, resources.get(j)));
                } else {
                    acceptBtn.setVisibility(View.GONE);
                    btnResourceMap.put(downloadButton, resourceTO);
                    AppUtils.bindButtonAsync(MineTaskActivity.this.context, resourceTO, downloadButton);
                }
                profileItem.setOnClickListener(new MineTaskResourceClick(MineTaskActivity.this, resources.get(j)));
                nameTv.setText(resourceTO.getName());
                UiHelper.loadImageDefault(context, iconImgView, resourceTO.getIconUrl());
                // Each profile takes a quarter of the short screen side minus 32 dp; if 32 dp
                // returns 96 px on a 1080 px side, each item is (1080 - 96) / 4 = 246 px wide.
                profileLayout.addView(profileItem, new LinearLayout.LayoutParams((DiguaApp.screenShortSide - DiguaApp.dpToPxWithContext(context, 32.0F)) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            rewardContainer.addView(view);
            addDivider();
        }
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaskType openAccessType = TaskType.OPEN_ACCESS;
        TaskType realNameAuth = TaskType.REAL_NAME;
        // Usage access counts only if the app now holds usage stats permission, whatever the
        // result code.
        if (requestCode == REQUEST_CODE_USAGE_ACCESS && AppUtils.hasUsageStats(this)) {
            ToastManager.getInstance(context).postAction(openAccessType.toString());
            beginnerLayout.findViewById(REQUEST_CODE_USAGE_ACCESS).setVisibility(View.GONE);
        } else if (requestCode == 391 && resultCode == Activity.RESULT_OK) {
            ToastManager.getInstance(context).postAction(realNameAuth.toString());
            DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTaskList();
                }
            }, 1000);
        } else if (requestCode == 20000
                || requestCode == 2010) {
            DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTaskList();
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        // View ids are set from TaskType.taskId in loadTaskList, so each case matches one task
        // type's item; ids that match no case fall through to the tag check below.
        switch (view.getId()) {
            case 201://完善基本信息
                // Cases 201 to 204 open a screen with request code 20000, so onActivityResult
                // reloads the list when it returns.
                startActivityForResult(new Intent(this, AccountSettingEditHeadActivity.class), 20000);
                return;
            case 202://完善 昵称
                Intent nicknameIntent = new Intent(this, AccountInfoEditActivity.class);
                nicknameIntent.putExtra("type", 0);
                startActivityForResult(nicknameIntent, 20000);
                return;
            case 203://绑定手机
                UiHelper.openWebPageForResult(this, context.getString(R.string.bind_phone),
                        "https://i.d.cn/security/phone/goBind.html", 20000);
                return;
            case 204://充值
                UiHelper.openWebPageForResult(this, context.getString(R.string.app_title),
                        "https://paysrv.d.cn/act/wap_charge.do", 20000);
                return;
            case REQUEST_CODE_USAGE_ACCESS:
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS);
                return;
            case 206:
                // Binding uses the current user mid; on completion the bind action is reported and
                // item 206 is hidden, and an error leaves the screen unchanged.
                WeChatLoginHelper wcLoginHelper = new WeChatLoginHelper(this, 0);
                wcLoginHelper.requestBindWeChat(AccountManager.getUserMid(),
                        new WeChatLoginHelper.WechatBindListener() {
                            @Override
                            public void onComplete(WeChatBindInfo info) {
                                ToastManager.getInstance(context).postAction(TaskType.BIND_WEIXIN.toString());
                                beginnerLayout.findViewById(206).setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                return;
            case 207:
                // The launch intent for the package named here is null when the app is not
                // installed; then only the install hint is shown.
                PackageManager packageManager = getPackageManager();
                Intent weChatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                if (weChatIntent != null) {
                    // The id is copied to the clipboard and a hint shown before the app is
                    // launched, so the user can paste it there.
                    AppUtils.copyToClipboard(getString(R.string.wechat_id));
                    ToastHelper.getInstance(context).showToast(R.string.task_join_wechat_group_hint, Toast.LENGTH_SHORT);
                    weChatIntent.setAction("android.intent.action.MAIN");
                    weChatIntent.addCategory("android.intent.category.LAUNCHER");
                    startActivity(weChatIntent);
                } else {
                    ToastHelper.getInstance(context).showToast(R.string.task_join_wechat_group_install_apk, Toast.LENGTH_SHORT);
                }
                return;
            case 399:
            case 400:
            case 401:
                UiHelper.openWebPage(this, getString(R.string.refresh_account_settings),
                        "https://i.d.cn/security/index");
                return;
            case 5:
                // Builds the share image off the main thread with a new thread each tap.
                new Thread(new ShareImageRunnable(this)).start();
                return;
            case 391:
                // Expects the mission tag set for REAL_NAME items; without a tag the tap does
                // nothing.
                MissionTO missionTag = (MissionTO) view.getTag();
                if (missionTag != null) {
                    if (progressDialog == null) {
                        progressDialog = new DialogHelper(this);
                    }
                    Map<String, String> params = new HashMap<>();
                    // Sends the mission's id, not its missionId, to the status check, and shows
                    // the loading dialog until MissionStatusResponseListener handles the reply.
                    params.put("missionId", String.valueOf(missionTag.getId()));
                    Type type = new MineTaskStatusToken(this).getType();
                    String url = StringUtils.buildUrl(app.api2.ApiUrls.CHECK_MISSION_STATUS, app.api2.ApiUrls.encryptedApiUri);
                    BaseRequest statusRequest = new TypedRequest<>(context, url, params, type);
                    statusRequest.setListener(new MissionStatusResponseListener(this));
                    progressDialog.showMessage(context.getString(R.string.mine_task_loading));
                    statusRequest.send();
                }
                return;
            // these tasks open the detail page with the mission detail string held in the tag
            case 1:
            case 3:
            case 4:
            case 402:
            case 403:
                Intent detailIntent = new Intent(this, TaskDetailActivity.class);
                detailIntent.putExtra("data", (String) view.getTag());
                startActivity(detailIntent);
                return;
        }
        // Any other tapped item that carries a MissionTO tag opens the detail page with that
        // mission's detail string.
        Object tag = view.getTag();
        if (tag instanceof MissionTO) {
            final MissionTO mission = (MissionTO) tag;
            Intent detailIntent = new Intent(MineTaskActivity.this, TaskDetailActivity.class);
            detailIntent.putExtra("data", mission.getMissionDetail());
            MineTaskActivity.this.startActivity(detailIntent);
        }
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_task);
        // context and inflater are set before loadTaskList runs, since the response handler and
        // refreshRewards use both.
        context = this;
        inflater = LayoutInflater.from(this);
        // Registration here pairs with the unregister in onDestroy, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        setTitle(getResources().getString(R.string.task_title));
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        scrollView = (ScrollView) this.findViewById(R.id.scrollView);
        beginnerLayout = (LinearLayout) this.findViewById(R.id.beginner_layout);
        beginnerItems = (LinearLayout) this.findViewById(R.id.beginner_items);
        rewardContainer = (LinearLayout) this.findViewById(R.id.reward_container);
        dailyLayout = (LinearLayout) this.findViewById(R.id.daily_items_layout);
        dailyItems = (LinearLayout) this.findViewById(R.id.daily_items);
        dailyProgressText = (TextView) this.findViewById(R.id.item_progress);

        // The loading view's button retries the load through MineTaskRefreshClickListener.
        loadingView.setBtnOnClick(new MineTaskRefreshClickListener(this));
        loadTaskList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the parent's teardown.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null event is ignored; only offsetX 2011 triggers a reload, one second later and with the
     * loading view shown first.
     */
    public void onEventMainThread(ListParams listParams) {
        if (null == listParams) {
            return;
        }
        if (listParams.offsetX == 2011) {
            DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.showLoading();
                    loadTaskList();
                }
            }, 1000);
        }
    }

    @Override
    public void onStatusChanged() {

        // Rebinds every tracked download button with its resource when status changes, without
        // reloading the list.
        for (Iterator<ListProgressBtn> iterator = btnResourceMap.keySet().iterator(); iterator.hasNext(); ) {

            ListProgressBtn downloadButton = iterator.next();
            ResourceTO resourceTO = btnResourceMap.get(downloadButton);
            AppUtils.bindButtonAsync(MineTaskActivity.this.context, resourceTO, downloadButton);
        }

    }

    public void onEventMainThread(ValueHolder valueHolder) {
        // The scroll offset is saved before any change, so the reload path can restore it through
        // loadTaskList.
        scrollPosition = scrollView.getScrollY();
        // Value -1 asks for a full reload; any other value is taken as a mission id to mark
        // ACCEPTED locally.
        if (valueHolder.value == -1) {
            loadTaskList();
            return;
        }
        // missionIndex is read without a null check, so this path needs a completed load.
        List<RewardMissionTO> rewardOneList = missionIndex.getRewardOneProps();
        if (!(rewardOneList == null || rewardOneList.size() == 0)) {
            RewardMissionTO rewardMissionTO = rewardOneList.get(0);
            List<ResourceTO> resources = getRewardResources(rewardMissionTO);
            if (resources != null) {
                View.OnClickListener headListener = new RewardMissionClickListener(MineTaskActivity.this, rewardMissionTO);
                rewardContainer.addView(createSectionHeader(rewardMissionTO.getViewMissionName(), R.string.look_more, headListener));
                for (int i = 0; i < resources.size(); i++) {
                    ResourceTO resourceTO = resources.get(i);
                    MissionTO mission = resourceTO.getMissionRewardSimpleTO();
                    // In the first one-off reward, every resource whose mission id matches is set
                    // to ACCEPTED.
                    if (mission != null && mission.getMissionId() == valueHolder.value) {
                        mission.setViewMissionStatusType("ACCEPTED");
                    }
                }
            }
        }

        List<RewardMissionTO> rewardEveryList = missionIndex.getRewardManyProps();
        if (!(rewardEveryList == null || rewardEveryList.size() == 0)) {
            for (int i = 0; i < rewardEveryList.size(); i++) {
                RewardMissionTO rewardMissionTO = rewardEveryList.get(i);
                List<ResourceTO> resources = getRewardResources(rewardMissionTO);
                // A reward with no resources stops the search through the remaining repeatable
                // rewards.
                if (resources == null || resources.size() == 0)
                    break;
                MissionTO mission = resources.get(0).getMissionRewardSimpleTO();
                // Only the first resource's mission of each repeatable reward is checked, matching
                // the mission refreshRewards shows for that section.
                if (mission != null && mission.getMissionId() == valueHolder.value) {
                    mission.setViewMissionStatusType("ACCEPTED");
                }
            }
        }
        // Redraws the reward area from the patched missionIndex without a network request.
        refreshRewards();
    }
}
