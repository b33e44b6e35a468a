/*
 * Shows the signed-in user's task center: it fetches a mission index from the API, then builds
 * rows for daily and beginner tasks and three-slot grids of reward resources for first-login,
 * daily-login and share rewards. loadMissions sends the request, stores the result in missionIndex
 * and hands it to bindMissionIndex, which fills the task lists and calls bindMissions for the
 * reward grids. Clicks on task rows, reward headers and the ad all come back through onClick,
 * which switches on the view id. Returns from launched screens, finished shares and a bus event
 * schedule a reload one second later, while status changes rebind the grids from the stored index.
 * Share actions build an image file on a worker thread and pass its path to a main-thread Handler
 * that starts the share.
 */
package com.obmelin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import com.obmelin.account.AccountManager;
import com.obmelin.account.wechat.WeChatBindInfo;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.account.center.AccountSettingEditHeadActivity;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.MissionIndexTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.MyMissionTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.RewardMission;
import app.download.model.TaskType;
import com.obmelin.provider.StatusUris;
import com.obmelin.eventbus.event.EventMessage;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.TaskItem;
import com.obmelin.ui.widget.item.TaskGameGridItem;
import app.ui.AppUtils;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;
import app.ui.ShareHelper;
import app.ui.ToastManager;
import app.ui.ToastHelper;
import com.dorrevik.libcore.util.SystemUtils;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MyTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult handles like requestCode: a result carrying it schedules
     * a mission reload.
     */
    protected static final int TASK_HOME = 2010;

    /**
     * Last mission index received. loadMissions' callback sets it and bindMissionIndex and
     * onStatusChanged read it. It is null until the first successful response and stays null if a
     * response carries no data.
     */
    private MissionIndexTO missionIndex;

    /**
     * onClick compares clicked view ids against these values. Task rows take their id from
     * TaskType.getId(), so a row reaches one of these cases only when its type's id equals the
     * value.
     */
    private static final int ACTION_AVATAR = 201;
    private static final int ACTION_NAME = 202;
    private static final int ACTION_BINDPHONE = 203;
    private static final int ACTION_CHARGE = 204;
    private static final int ACTION_OPEN_ACCESS = 205;
    private static final int ACTION_BIND_WX = 206;
    private static final int ACTIOIN_WX_DETAIL = 207;

    private ScrollView scrollView;
    private ImageView moreShareImage;
    private ImageView moreTryImage;
    private ImageView moreDailyImage;
    private View tryRelative;
    private View shareRelative;
    private View dailyRelative;

    /**
     * Hidden together with the matching header view when that reward list is empty.
     */
    private View tryRelativeView;
    private View shareRelativeView;
    private View dailyRelativeView;

    private LinearLayout dailyLayout;
    private LinearLayout freshmanLayout;
    /**
     * Whole reward section. It is hidden when all three reward lists are empty, and it is the
     * scroll target when the starting intent asks for it.
     */
    LinearLayout bountyLayout;

    private LinearLayout dailyContainer;
    private LinearLayout freshmanContainer;

    private TextView taskNumText;

    /**
     * Shown in taskNumText and recounted on each bind. For example, 5 daily missions with 2 of
     * status 1 give 2 done out of 5.
     */
    private int dailyDoneCount = 0;
    private int dailyTotalCount = 0;

    private DGImageView adImage;

    /**
     * Each reward row has exactly three fixed slots. bindRewardRow fills them in list order and
     * makes unused ones invisible.
     */
    private TaskGameGridItem tryGame1;
    private TaskGameGridItem tryGame2;
    private TaskGameGridItem tryGame3;

    private TaskGameGridItem shareGame1;
    private TaskGameGridItem shareGame2;
    private TaskGameGridItem shareGame3;

    private TaskGameGridItem dailyTryGame1;
    private TaskGameGridItem dailyTryGame2;
    private TaskGameGridItem dailyTryGame3;

    /**
     * Holders for each reward list. bindMissions clears and refills them on every call.
     */
    private List<ResourceHolder> firstLoginItems = new ArrayList<ResourceHolder>();
    private List<ResourceHolder> shareItems = new ArrayList<ResourceHolder>();
    private List<ResourceHolder> dailyLoginItems = new ArrayList<ResourceHolder>();

    LoadingView loadingView;
    Context context;

    /**
     * Request code for account, phone-binding and charge screens. A result carrying it triggers a
     * reload.
     */
    private int requestCode = 20000;
    /**
     * Set by the share button of the reward tapped last, then read later by that button's Handler
     * and share listener. A newer tap overwrites them.
     */
    Long resourceType;
    Long resourceId;

    /**
     * Collects the non-share grid items bound by bindRewardItem. Because it is a set, rebinding
     * the same item adds it only once.
     */
    private HashSet<View> tryItemViews = new HashSet<View>();

    /**
     * Message codes that tell a Handler which worker finished: shareImageMessage for the screen
     * capture, shareCardMessage for a reward card.
     */
    private final int shareImageMessage = 257;
    private final int shareCardMessage = 258;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Task layout and views are set up before the first request, because the callback binds
        // into these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_home);
        context = this;
        // Registered so onEventMainThread receives bus events. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setTitle(getResources().getString(R.string.task_title));

        scrollView = ((ScrollView) findViewById(R.id.scroll));
        adImage = ((DGImageView) findViewById(R.id.task_ad));
        taskNumText = ((TextView) findViewById(R.id.task_num));

        dailyLayout = ((LinearLayout) findViewById(R.id.task_daily));
        freshmanLayout = ((LinearLayout) findViewById(R.id.task_freshman));
        bountyLayout = ((LinearLayout) findViewById(R.id.task_bounty));

        dailyContainer = ((LinearLayout) findViewById(R.id.task_daily_container));
        freshmanContainer = ((LinearLayout) findViewById(R.id.task_freshman_container));

        tryGame1 = ((TaskGameGridItem) findViewById(R.id.task_game_try1));
        tryGame2 = ((TaskGameGridItem) findViewById(R.id.task_game_try2));
        tryGame3 = ((TaskGameGridItem) findViewById(R.id.task_game_try3));

        dailyTryGame1 = ((TaskGameGridItem) findViewById(R.id.task_game_daily_try1));
        dailyTryGame2 = ((TaskGameGridItem) findViewById(R.id.task_game_daily_try2));
        dailyTryGame3 = ((TaskGameGridItem) findViewById(R.id.task_game_daily_try3));

        shareGame1 = ((TaskGameGridItem) findViewById(R.id.task_game_share1));
        shareGame2 = ((TaskGameGridItem) findViewById(R.id.task_game_share2));
        shareGame3 = ((TaskGameGridItem) findViewById(R.id.task_game_share3));

        moreShareImage = ((ImageView) findViewById(R.id.task_more_share));
        moreTryImage = ((ImageView) findViewById(R.id.task_more_try));
        moreDailyImage = ((ImageView) findViewById(R.id.task_more_daily));

        tryRelative = findViewById(R.id.try_relative);
        shareRelative = findViewById(R.id.share_relative);
        dailyRelative = findViewById(R.id.daily_relative);

        tryRelativeView = findViewById(R.id.try_relative_view);
        shareRelativeView = findViewById(R.id.share_relative_view);
        dailyRelativeView = findViewById(R.id.daily_relative_view);

        loadingView = (LoadingView) findViewById(R.id.loading);
        // Retry shows the spinner again and repeats the same request.
        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                loadMissions();
            }
        });

        // The spinner stays up until bindMissionIndex gets usable data and hides loadingView.
        loadingView.showLoading();

        loadMissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so this destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a request only when an account is logged in. Otherwise it returns at once and the
     * loading view keeps its current state. The request carries the common parameters plus the
     * usage-access option from AppUtils.
     */
    final void loadMissions() {
        if(AccountManager.isLoggedIn()) {
            final String url = ApiUrls.getMissionIndexUrl();
            Map<String, String> params = ApiUrls.getCommonParams(false);
            params.put("useaccessOption", String.valueOf(AppUtils.getUsageAccessOption(context)));
            // The anonymous TypeToken subclass keeps the full generic type, so the response is
            // parsed as ApiResponse wrapping a MissionIndexTO.
            Type type = new TypeToken<ApiResponse<MissionIndexTO>>() {
            }.getType();
            ApiRequest apiRequest = new ApiRequest<>(context, url, params, type);
            apiRequest.setCallback(new ApiCallback<ApiResponse<MissionIndexTO>>(context) {
                @Override
                public void onResponse(ApiResponse<MissionIndexTO> response) {
                    super.onResponse(response);
                    // Responses that arrive after the activity is destroyed are dropped, so no
                    // views are touched.
                    if (!hasDestroyed() && response!=null) {
                        // For a code of 403, a status is shown and
                        // FileSizeFormatter.handleForbidden takes over instead of binding any
                        // data.
                        if(response.getCode()== 403) {
                            loadingView.showStatus(14);
                            FileSizeFormatter.handleForbidden(MyTaskActivity.this);
                        } else {
                            // The index is stored in the field before binding, because
                            // bindMissionIndex and later onStatusChanged read it from there.
                            missionIndex = response == null ? null : response.getData();
                            MyTaskActivity.bindMissionIndex(MyTaskActivity.this);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!hasDestroyed()) {
                        // The error stays shown until the retry listener runs loadMissions again.
                        loadingView.showError(error);
                    }
                }
                }); apiRequest.execute();
            }
        }

    /**
     * 绑定任务数据
     */
    static void bindMissionIndex(final MyTaskActivity activity) {
        // Without an index or its mission summary, the loading view is kept visible and nothing
        // else is bound.
        if (activity.missionIndex == null || activity.missionIndex.getMissionSimpleTO() == null) {
            activity.loadingView.setVisibility(View.VISIBLE);
            return;
        }
        MyMissionTO missionSimpleTO = activity.missionIndex.getMissionSimpleTO();
        activity.loadingView.setVisibility(View.GONE);
        // Only the first advert is used, and only if its icon URL is non-empty. A tap reaches
        // onClick's task_ad case. Otherwise the ad view is hidden.
        if (activity.missionIndex.getMissionAdvs().size() >0 && !TextUtils.isEmpty(activity.missionIndex.getMissionAdvs().get(0).getIcon())) {
            ImageLoader.load(activity.context, activity.adImage, activity.missionIndex.getMissionAdvs().get(0).getIcon(), false, R.drawable.default_activity_icon);
            activity.adImage.setOnClickListener(activity);
        } else {
            activity.adImage.setVisibility(View.GONE);
        }
        if (missionSimpleTO.getDaily() != null && missionSimpleTO.getDaily().size() > 0) {
            List<MissionTO> dailyList = missionSimpleTO.getDaily();
            // Counters and rows are reset before rebuilding, so a reload replaces the daily rows
            // instead of adding to them.
            activity.dailyTotalCount = dailyList.size();
            activity.dailyDoneCount = 0;
            activity.dailyContainer.removeAllViews();
            for (MissionTO daily : dailyList) {
                // A status of 1 counts the mission as done for the header count.
                if (daily.getStatus() == 1) {
                    activity.dailyDoneCount++;
                }
                // The mission description becomes the row text given to bindMission.
                String actionType = daily.getDescription();
                String description = actionType;
                daily.getMissionRewardTOs();
                TaskItem item = new TaskItem(activity.context);
                item.setDailyMission(daily);
                item.setOnClickListener(activity);
                // For known task types the tag stays the mission detail, which onClick's cases 1
                // to 4 forward to TaskDetailActivity.
                item.setTag(daily.getMissionDetail());
                TaskType type = null;
                // An action type that is not a TaskType constant makes valueOf throw. The code
                // then falls back to UNDEFINED, so the row is still shown.
                try {
                    type = TaskType.valueOf(daily.getActionType());
                } catch (Exception e) {
                	e.printStackTrace();
                    type = TaskType.valueOf("UNDEFINED");
                }
                if (type != null) {
                    // UNDEFINED rows use the hash of the action-type string as their id and the
                    // whole MissionTO as their tag. Unless that hash matches a case, onClick's
                    // default opens the mission's detail. Known types use TaskType's id so onClick
                    // can route them.
                    if(type == TaskType.UNDEFINED){
                        item.setId(daily.getActionType().hashCode());
                        item.setTag(daily);
                    }else{
                        item.setId(type.getId());
                    }
                    item.bindMission(description, daily);
                    item.setBackgroundResource(R.drawable.bg_none);
                    activity.dailyContainer.addView(item);
                }
            }
            // Fills the format string with done, then total, for example 2 and 5.
            activity.taskNumText.setText(String.format(activity.getResources().getString(R.string.task_daily_num),
                    activity.dailyDoneCount, activity.dailyTotalCount));
        } else {
            // With no daily missions the whole daily section is hidden.
            activity.dailyLayout.setVisibility(View.GONE);
        }

        if (missionSimpleTO.getBeginner() != null && missionSimpleTO.getBeginner().size() > 0) {
            List<MissionTO> beginnerList = missionSimpleTO.getBeginner();
            // Beginner rows are rebuilt the same way as daily rows but get no detail tag, so a
            // known type relies on its id to be handled.
            activity.freshmanContainer.removeAllViews();
            for (MissionTO beginner : beginnerList) {
                // The usage-access task is skipped when the system has no usage stats or no
                // reachable usage-access screen, since the user could not complete it.
                if((beginner.getActionType().equals(TaskType.OPEN_ACCESS.toString()))
                        && (!SystemUtils.isUsageStatsSupported() || !AppUtils.isUsageAccessAvailable(activity.context))
                        ) continue;

                String actionType = beginner.getDescription();
                String description = actionType;
                beginner.getMissionRewardTOs();
                TaskItem item = new TaskItem(activity.context);
                item.setBeginnerMission(beginner);
                item.setOnClickListener(activity);
                TaskType type = null;
                try {
                    type = TaskType.valueOf(beginner.getActionType());
                } catch (Exception e) {
                    e.printStackTrace();
                    type = TaskType.valueOf("UNDEFINED");
                }
                // The same id and tag rules as the daily rows apply here. Hiding a finished row
                // later relies on findViewById with the type's id.
                if (type != null) {
                    if(type == TaskType.UNDEFINED){
                        item.setId(beginner.getActionType().hashCode());
                        item.setTag(beginner);
                    }else{
                        item.setId(type.getId());
                    }
                    item.bindMission(description, beginner);
                    item.setBackgroundResource(R.drawable.bg_none);
                    activity.freshmanContainer.addView(item);
                }
            }
        } else {
            activity.freshmanLayout.setVisibility(View.GONE);
        }

        // The reward grids are bound after the task lists, from the same summary.
        activity.bindMissions(missionSimpleTO);

        // Runs only when the starting intent has scroll_to_bounty set to true. The 100 ms delay
        // lets layout finish, so bountyLayout.getTop() returns its placed position rather than 0.
        if(activity.getIntent().getBooleanExtra("scroll_to_bounty",false))
        activity.scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.scrollView.scrollTo(0, activity.bountyLayout.getTop());
            }
        },100);
    }

    /**
     * Rebuilds the three reward lists and binds each into its header and three slots.
     * onStatusChanged also calls it, to refresh the buttons. A list longer than three makes its
     * header open the full list and shows the arrow. For example, 5 first-login rewards show the
     * first 3 and link to all 5.
     */
    private void bindMissions(MyMissionTO myMissionTO) {
        firstLoginItems.clear();
        shareItems.clear();
        dailyLoginItems.clear();

        RewardMission rewardMission = myMissionTO.getReward();
        // When there is no reward object, or all three lists are empty, the whole reward section
        // is hidden and the method stops.
        if(rewardMission == null || (rewardMission.getRewardFirstLogin().size()
                == 0 && rewardMission.getRewardShare().size() == 0 && rewardMission.getRewardDailyLogin().size()==0)){
            bountyLayout.setVisibility(View.GONE);
            return;
        }

        if (rewardMission != null && rewardMission.getRewardFirstLogin().size() > 0) {
            for (ResourceTO resource : rewardMission.getRewardFirstLogin()) {
                firstLoginItems.add(new ResourceHolder(resource));
            }
            // The header click goes to onClick's try_relative case. With three or fewer items the
            // listener is cleared, so rebinding removes an earlier one.
            tryRelative.setOnClickListener(firstLoginItems.size() > 3 ? this : null);
            moreTryImage.setVisibility(firstLoginItems.size() > 3 ? View.VISIBLE : View.GONE);
            bindRewardRow(false, firstLoginItems, tryGame1, tryGame2, tryGame3);
        } else {
            tryRelativeView.setVisibility(View.GONE);
            tryRelative.setVisibility(View.GONE);
        }

        // The daily-login row follows the same rules as first-login, using its own header, arrow
        // and slots.
        if (rewardMission != null && rewardMission.getRewardDailyLogin().size() > 0) {
        	 for (ResourceTO resource : rewardMission.getRewardDailyLogin()) {
        		 dailyLoginItems.add(new ResourceHolder(resource));
             }
        	 dailyRelative.setOnClickListener(dailyLoginItems.size() > 3 ? this : null);
        	 moreDailyImage.setVisibility(dailyLoginItems.size() > 3 ? View.VISIBLE : View.GONE);
        	 bindRewardRow(false, dailyLoginItems, dailyTryGame1, dailyTryGame2, dailyTryGame3);
		}else {
			dailyRelativeView.setVisibility(View.GONE);
			dailyRelative.setVisibility(View.GONE);
		}
		
        // Only the share row passes true, which turns its slot buttons into share buttons.
        if (rewardMission != null && rewardMission.getRewardShare().size() > 0) {
            for (ResourceTO resource : rewardMission.getRewardShare()) {
                shareItems.add(new ResourceHolder(resource));
            }
            shareRelative.setOnClickListener(shareItems.size() > 3 ? this : null);
            moreShareImage.setVisibility(shareItems.size() > 3 ? View.VISIBLE : View.GONE);
            bindRewardRow(true, shareItems, shareGame1, shareGame2, shareGame3);
        } else {
            shareRelativeView.setVisibility(View.GONE);
            shareRelative.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the first items of the list into the three slots. With 3 or more, slots 1 to 3 are
     * filled. With 2, slot 3 is INVISIBLE. With 1, slots 2 and 3 are INVISIBLE. INVISIBLE keeps
     * their space so the filled slots stay in place. An empty list changes nothing.
     */
    private void bindRewardRow(boolean share, List<ResourceHolder> resourceHolders, TaskGameGridItem game1, TaskGameGridItem game2, TaskGameGridItem game3) {

        if (resourceHolders.size() >= 3) {
            bindRewardItem(resourceHolders.get(0), game1, share);
            bindRewardItem(resourceHolders.get(1), game2, share);
            bindRewardItem(resourceHolders.get(2), game3, share);
        } else if (resourceHolders.size() == 2) {
            bindRewardItem(resourceHolders.get(0), game1, share);
            bindRewardItem(resourceHolders.get(1), game2, share);
            game3.setVisibility(View.INVISIBLE);
        } else if (resourceHolders.size() == 1) {
            bindRewardItem(resourceHolders.get(0), game1, share);
            game2.setVisibility(View.INVISIBLE);
            game3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the title, resource, info and icon of one slot. Its action button then becomes either a
     * share button or, through AppUtils.bindButton, the normal button for the resource.
     */
    private void bindRewardItem(final ResourceHolder holder, TaskGameGridItem item, boolean share) {
         item.setTitle(holder.getResource().getName());
         item.setResource(holder.getResource());
         item.bindInfo(context, holder.getResource());
         ImageLoader.load(context,item.getIconView(),holder.getResource().getIconUrl(),false,R.drawable.icon_null);
         if (share) {
             // Share buttons draw no progress and use white text on the blue download colors.
             item.actionButton.setDrawProgress(false);
             item.actionButton.setTextColor(Color.WHITE);
             item.actionButton.setText(getResources().getString(R.string.share));
             item.actionButton.setBackgroundColor(getResources().getColor(R.color.download_btn_blue));
             item.actionButton.setBackgroundPressedColor(getResources().getColor(R.color.download_btn_blue_pressed));
             item.actionButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Id and type go into fields, because the Handler and share listener below
                     // read them after this click returns.
                     resourceId=holder.getResource().getId();
                     resourceType=holder.getResource().getResourceType();
                     // This Handler is created inside the click on the main thread, so
                     // handleMessage starts the share on that thread after the worker sends the
                     // card path.
                     final Handler shareHandler = new Handler() {
                         @Override
                         public void handleMessage(Message msg) {
                             super.handleMessage(msg);
                             if (msg.what==shareCardMessage) {
                                 String filePath = msg.obj.toString();
                                 String type = "game";
                                 // Resource type 2 maps to "software" and 5 to "netgame". Type 1
                                 // and any other value leave "game".
                                 if(resourceType==1) type="game";
                                 else if(resourceType==2) type="software";
                                 else if(resourceType==5) type="netgame";

                                 ShareHelper shareHelper=ShareHelper.getInstance();
                                 PlatformParams platformParams = new PlatformParams();
                                 String title=ShareHelper.getResourceShareTitle(context);
                                 // Software gets its own share title. The other types use the
                                 // general resource title.
                                 platformParams.setShareTitle(type.equals("software") ? ShareHelper.getSoftwareShareTitle(context) : title);

                                 String fake="";
                                 String outline=holder.getResource().getOutline();
                                 // The resource outline is the share text when present. Otherwise
                                 // a default text for software or for other resources is used.
                                 if (!TextUtils.isEmpty(outline)) {
                                     fake=outline;
                                 }else{
                                     fake = type.equals("software") ? ShareHelper.getSoftwareShareContent(context) : ShareHelper.getResourceShareContent(context);
                                 }
                                 platformParams.setShareContent(fake);
                                 // The link ends in type and id, so a game with id 42 ends in
                                 // /game/42.
                                 platformParams.setShareWxLinkUrl(String.format("http://a.store.example/%s/%d",type,resourceId));
                                 platformParams.setShareimageUrl(holder.getResource().getIconUrl());
                                 // The card file written by the worker goes in as the local image
                                 // path.
                                 platformParams.setShareSinaImgPath(filePath);
                                 platformParams.setShareType("share_type_webpage");
                                 platformParams.setShareResourceName(holder.getResource().getName());
                                 shareHelper.setParams(MyTaskActivity.class.toString(), platformParams);
                                 shareHelper.share(MyTaskActivity.class.toString(), new ShareListener() {
                                     @Override
                                     public void onShareCompleted(boolean success, String platform, String sharedUrl) {
                                         if (success == true) {
                                             // On success the share is reported with its URL and
                                             // the resource, and the missions reload one second
                                             // later. A failed share does nothing.
                                             ToastManager.getInstance(context).postActionWithRes(TaskType.NETGAME_SHARE.toString(),sharedUrl,resourceId,resourceType);

                                             DiguaApp.postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     loadMissions();
                                                 }
                                             }, 1000);

                                         }
                                     }
                                 });
                             }
                         }
                     };
                     // The card bitmap is built and compressed off the main thread. Only its file
                     // path goes back through the Handler.
                     new Thread(new Runnable() {
                         @Override
                         public void run() {
                             String contentText = TextUtils.isEmpty(holder.getResource().getOutline()) ? ShareHelper.getDefaultCardContent(context) : holder.getResource().getOutline();
                             Bitmap bitmap = ShareHelper.createCard(context,null,holder.getResource().getName(),contentText);
                             String picPath = BitmapHelper.createTempImgPath(); // 从临时文件夹获取可写入文件
                             // 200 * 1024 gives the quality compression a size target of 204800.
                             BitmapHelper.compressImgByQuality(bitmap, picPath, 200 * 1024);
                             Message msg = new Message();
                             msg.what=shareCardMessage;
                             msg.obj = picPath;
                             shareHandler.sendMessage(msg);
                         }
                     }).start();
                 }
             });
             // Redraws the button with its new share style.
             item.actionButton.invalidate();

        } else {
            // Non-share slots get the standard resource button and are remembered in tryItemViews.
            ResourceTO resourceTO = holder.getResource();
            AppUtils.bindButton(item.getContext(), resourceTO, item.actionButton, null);
            tryItemViews.add(item);
        }
    }

    @Override
    public void onClick(View v) {
        final Intent intent;
        switch (v.getId()) {
            // Ids 1 to 4 send the row's tag as the "data" extra to TaskDetailActivity.
            case 1:
            case 2:
            case 3:
            case 4:
                intent = new Intent(this, TaskDetailActivity.class);
                intent.putExtra("data", (String)v.getTag());
                startActivity(intent);
                break;
            // Avatar and name both open the same edit screen. Using requestCode makes its result
            // trigger a reload.
            case ACTION_AVATAR:
                // 修改头像
                intent = new Intent(this, AccountSettingEditHeadActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case ACTION_NAME:
                intent = new Intent(this, AccountSettingEditHeadActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case ACTION_BINDPHONE:
                // The phone-binding page opens for a result, so returning from it also reloads.
                Navigator.openWebForResult(this, context.getString(R.string.task_bindphone), "https://i.store.example/security/phone/goBind.html", requestCode);
                break;
            case ACTION_CHARGE:
                intent = new Intent(this, ChargeActivity.class);
                intent.putExtra("_title", context.getString(R.string.task_charge));
                intent.putExtra("_url", "https://paysrv.store.example/act/wap_charge.do");
                startActivityForResult(intent, requestCode);
                break;
            // The OPEN_ACCESS id is used as the request code, so onActivityResult can tell this
            // return apart and check whether access was granted.
            case ACTION_OPEN_ACCESS:
                intent=new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent,TaskType.OPEN_ACCESS.getId());
                break;
            case ACTION_BIND_WX:
                // On a completed bind, the action is reported and the row with id ACTION_BIND_WX
                // is hidden without a reload. Errors are ignored.
                new WeChatLoginHelper(this, 0).requestBindWeChat(AccountManager.getMid(), new WeChatLoginHelper.WechatBindListener<WeChatBindInfo>() {
                    @Override
                    public void onComplete(WeChatBindInfo result) {
                        ToastManager.getInstance(MyTaskActivity.this).postAction(TaskType.BIND_WEIXIN.toString());
                        freshmanContainer.findViewById(ACTION_BIND_WX).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            case ACTIOIN_WX_DETAIL:
                // If the package has a launch intent, a text is copied to the clipboard with a
                // toast and the app is opened as a launcher start. Otherwise a not-installed toast
                // is shown.
                intent=getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if(null!=intent){
                    AppUtils.copyToClipboard(getString(R.string.dcn_wechat_player_service));
                    ToastHelper.from(context).show(R.string.wechat_has_copy);
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    startActivity(intent);
                }else{
                    ToastHelper.from(context).show(R.string.wechat_not_install);
                }
                break;
            case 399://安全中心
            case 400://安全中心
            case 401://安全中心
                // These three ids open the account security page from the user-center string.
                Navigator.openWeb(this, getString(R.string.user_center_safety), "https://i.store.example/security/index");
                break;

            // The ad and the three reward headers open a web page or the full reward list. Each
            // list is filtered by the name of its TaskType.
            case R.id.task_ad:
                Navigator.openWeb(context, context.getString(R.string.shopping), "http://gift.store.example/");
                break;
            case R.id.try_relative:
                Navigator.openRewardList(context, context.getResources().getString(R.string.task_try_title), TaskType.NETGAME_FIRST_LOGIN.toString());
                break;
            case R.id.daily_relative:
                Navigator.openRewardList(context, context.getResources().getString(R.string.task_daily_try_title), TaskType.NETGAME_DAILY_LOGIN.toString());
                break;
            case R.id.share_relative:
                Navigator.openRewardList(context, context.getResources().getString(R.string.task_share_title), TaskType.NETGAME_SHARE.toString());
                break;
            // Captures the screen on a worker thread, saves it with the same size target as the
            // reward cards, and posts the path to the shareHandler field as shareImageMessage.
            case 5:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ShareHelper.captureScreen(MyTaskActivity.this);
                        String picPath = BitmapHelper.createTempImgPath(); // 从临时文件夹获取可写入文件
                        BitmapHelper.compressImgByQuality(bitmap, picPath, 200 * 1024);
                        Message msg = new Message();
                        msg.what = shareImageMessage;
                        msg.obj = picPath;
                        shareHandler.sendMessage(msg);
                    }
                }).start();
                break;
            default:
                // The remaining ids come from rows whose tag is a MissionTO, such as UNDEFINED
                // task rows. A view with no tag is ignored.
                MissionTO dailyTag = (MissionTO) v.getTag();
                if (dailyTag != null) {
                    intent = new Intent(this, TaskDetailActivity.class);
                    intent.putExtra("data", dailyTag.getMissionDetail());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from usage-access settings with access granted reports OPEN_ACCESS and hides
        // that beginner row by its TaskType id. Without access nothing happens.
        if(requestCode == TaskType.OPEN_ACCESS.getId() && AppUtils.hasUsageAccess(this)){
            // valueOf on the constant's own name yields the same OPEN_ACCESS constant.
            TaskType actionType = TaskType.valueOf(TaskType.OPEN_ACCESS.toString());
            ToastManager.getInstance(context).postAction(actionType.toString());
            freshmanContainer.findViewById(actionType.getId()).setVisibility(View.GONE);
        }else if (requestCode == this.requestCode || requestCode== TASK_HOME) {
            DiguaApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMissions();
                }
            }, 1000);
        }
    }

    /**
     * The bus calls this method on the main thread. Only messages with code 2011 schedule a reload
     * one second later, and null messages are ignored.
     */
    public void onEventMainThread(EventMessage message) {
        if (message != null && message.code==2011) {
            DiguaApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMissions();
                }
            }, 1000);
        }
    }


    @Override
    protected Uri getStatusUri() {
        // Status URI this activity reports to BaseActivity.
        return StatusUris.mgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        // Rebinds only the reward grids from the stored index, with no new request. It is skipped
        // until the first index has arrived.
        if (missionIndex != null && missionIndex.getMissionSimpleTO() != null) {
            bindMissions(missionIndex.getMissionSimpleTO());
        }
    }

    /**
     * 悬赏资源项
     *
     */
    final class ResourceHolder {

        /**
         * The single reward resource this holder wraps for the grid rows.
         */
        private ResourceTO resource;

        /**
         * Stores the given reference as passed. A null resource fails later, when its fields are
         * bound.
         */
        public ResourceHolder(ResourceTO resource) {
            this.resource = resource;
        }

        public final ResourceTO getResource() {
            return resource;
        }
    }


    /**
     * 使用Handler线程方式分享
     */
    Handler shareHandler = new Handler() {
        // This Handler is created together with the activity, so case 5's worker thread delivers
        // the screenshot path back to the thread that built the activity.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only screen-capture messages are handled here. Card messages go to the Handler
            // created in each share click.
            if (msg.what == shareImageMessage) {
                String filePath = msg.obj.toString();
                ShareHelper shareHelper = ShareHelper.getInstance();
                PlatformParams platformParams = new PlatformParams();
                // The app-level share title and text come from ShareHelper. Link, icon URL and app
                // name are fixed, and the screenshot file is the local image.
                platformParams.setShareTitle(ShareHelper.getClientShareTitle(MyTaskActivity.this));
                platformParams.setShareContent(ShareHelper.getClientShareContent(MyTaskActivity.this));
                platformParams.setShareWxLinkUrl("http://app.store.example");

                String url = "http://img.android.store.example/android/new/game_image/74/374/icon.png";
                platformParams.setShareimageUrl(url);
                platformParams.setShareSinaImgPath(filePath);
                platformParams.setShareResourceName(getString(R.string.app_name));
                platformParams.setShareType("share_type_webpage");

                shareHelper.setParams(MyTaskActivity.class.toString(), platformParams);
                // Sets the app icon on the params before the share starts.
                shareHelper.setIcon(platformParams, getResources().getDrawable(R.drawable.icon));
                ShareHelper.getInstance().share(MyTaskActivity.class.toString(), new ShareListener() {
                    @Override
                    public void onShareCompleted(boolean success, String platform, String sharedUrl) {
                        // On success a toast appears, SHARE_CLIENT is reported with the shared
                        // URL, and the missions reload one second later. On failure only a failure
                        // toast appears.
                        if (success == true) {
                            ToastHelper.from(DiguaApp.getAppContext()).show(R.string.dorrevik_sharesdk_share_successful);
                            ToastManager.getInstance(context).postActionWithChannel(TaskType.SHARE_CLIENT.toString(), sharedUrl);

                            DiguaApp.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMissions();
                                }
                            }, 1000);

                        } else {
                            ToastHelper.from(DiguaApp.getAppContext()).show(R.string.dorrevik_sharesdk_share_failed);
                        }
                    }
                });

            }
        }
    };
}
