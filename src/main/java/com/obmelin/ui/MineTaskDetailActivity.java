/*
 * Shows one mission's details. onCreate reads missionId and viewMissionType from the intent,
 * builds tabs whose set depends on the type, and calls loadTaskDetail, which fetches the detail
 * from the task-detail API and fills the header views and the action button. The activity stays
 * registered on the default EventBus from onCreate to onDestroy. Any ValueHolder event triggers a
 * fresh load, and each successful load posts the TaskDetailTO back on the bus. The retry button,
 * the accept button and pager touches are handled by separate listener classes given this
 * activity.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.StringUtils;
import app.ui.list.TabPagerAdapter;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.api2.ApiUrls;
import app.event.ValueHolder;
import app.ui.fragment.MineTaskFragment;
import app.ui.fragment.RewardPropsFragment;
import app.ui.fragment.TaskDetailFragment;
import app.ui.callbacks.MineTaskAcceptClickListener;
import app.ui.callbacks.MineTaskRetryClickListener;
import app.ui.callbacks.MineTaskTouchListener;
import app.ui.callbacks.MissionRewardOrderComparator;
import app.geetest.UiHelper;
import app.ui.UiUtils;
import app.ui.AppUtils;
import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionRewardTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.ReqTaskDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.TaskDetailTO;
import com.obmelin.ui.widget.CustomTabPageIndicator;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MineTaskDetailActivity extends BaseWebActivity implements View.OnClickListener {
  public static final int    DEFAULT_VALUE = 0;

  public ImageView           backIcon;

  public TextView            closeTextView;

  public LoadingView loadingView;

  /**
   * Null until a response with data arrives; updateActionButton reads it without a null check, so
   * it is called only after this is set.
   */
  public TaskDetailTO        taskDetail;

  /**
   * Sent as the missionId request parameter on every load.
   */
  public String              missionId;
  
  /**
   * Chooses both the tabs and the header layout; it is compared with equals on string constants,
   * so null matches none of them.
   */
  public String              viewMissionType;
  
  public ImageView                  iconView;

  public TextView                  titleView;

  public TextView                 descriptionView;

  public TextView                 rewardsView;

  public TextView                 startTimeView;

  public TextView                 endTimeView;

  public TextView                 actionButton;
  
   
  /**
   * Replaces actionButton only for an accepted REWARD_ONE_PROPS mission whose first resource has
   * packages.
   */
  public ListProgressBtn progressButton;
  
  public ViewPager pager;

  public CustomTabPageIndicator indicator;

  public TabPagerAdapter pagerAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_task_detail);
    missionId = getIntent().getStringExtra("missionId");
    viewMissionType = getIntent().getStringExtra("viewMissionType");
    
    EventBus.getDefault().register(this);
    
    findViewById(R.id.header);
    backIcon = (ImageView) findViewById(R.id.back_icon);
    closeTextView = (TextView) findViewById(R.id.close_textview);
    closeTextView.setText(getResources().getString(R.string.mine_task_close));
    closeTextView.setOnClickListener(this);
    backIcon.setOnClickListener(this);
    
    loadingView = (LoadingView) findViewById(R.id.loadingview);
    iconView = (ImageView) findViewById(R.id.task_icon);
    titleView = (TextView) findViewById(R.id.task_title);
    descriptionView = (TextView) findViewById(R.id.task_description);
    rewardsView = (TextView) findViewById(R.id.task_reward);
    startTimeView = (TextView) findViewById(R.id.task_start_time);
    endTimeView = (TextView) findViewById(R.id.task_end_time);
    actionButton = (TextView)findViewById(R.id.accept_btn);
    progressButton = (ListProgressBtn)findViewById(R.id.downloadProgressButton);

    loadingView.setBtnOnClick(new MineTaskRetryClickListener(this));
    actionButton.setOnClickListener(new MineTaskAcceptClickListener(this));

    pager = (ViewPager) findViewById(R.id.pager);
    pager.setOnTouchListener(new MineTaskTouchListener(MineTaskDetailActivity.this));

    // Keeps up to three pages on each side alive; with at most three tabs here, no tab fragment is
    // dropped while swiping.
    pager.setOffscreenPageLimit(3);
    indicator = (CustomTabPageIndicator)findViewById(R.id.indicator);
    if (pagerAdapter == null) {
      pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

      // One bundle is shared by every tab; for REWARD_ONE_PROPS nothing is put in it.
      Bundle args = new Bundle();

       // REWARD_TOTAL_CONSUME gets tasks, rewards and detail tabs; REWARD_ONE_PROPS gets rewards
       // and detail; any other type, null included, gets tasks and detail.
       if (!"REWARD_ONE_PROPS".equals(viewMissionType)) {
         args.putString("viewMissionType", viewMissionType);
         args.putBoolean("key_is_share_mission", "REWARD_SHARE".equals(viewMissionType));
         pagerAdapter.addTab(getString(R.string.mine_task_tab_tasks), MineTaskFragment.class.getName(), args);
      }

      if ("REWARD_ONE_PROPS".equals(viewMissionType) || "REWARD_TOTAL_CONSUME".equals(viewMissionType)) {
        pagerAdapter.addTab(getString(R.string.mine_task_tab_rewards), RewardPropsFragment.class.getName(), args);
      }

      pagerAdapter.addTab(getString(R.string.mine_task_tab_detail),
              TaskDetailFragment.class.getName(), args);
    }

    this.pagerAdapter = pagerAdapter;
    if (this.pagerAdapter != null) {
      pager.setAdapter(this.pagerAdapter);
      indicator.setViewPager(pager);
      //初始导航的页面位置
      indicator.setCurrentItem(0);
    }
    // The first load starts only after the views and listeners are bound, because the response
    // writes into them.
    loadTaskDetail();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Any ValueHolder posted on the bus, whatever it holds, reloads the detail on the main thread.
   */
  public void onEventMainThread(ValueHolder valueHolder) {
    loadTaskDetail();
  }

  public final void loadTaskDetail() {
    String url = StringUtils.buildUrl(ApiUrls.TASK_DETAIL, ApiUrls.encryptedApiUri);
    TypeToken<DGBaseTO<ReqTaskDetailTO>> typeToken = new TypeToken<DGBaseTO<ReqTaskDetailTO>>() {
    };
    Type type = typeToken.getType();
    // The optional paged parameters built with false, plus missionId, form the request parameters.
    Map<String, String> paramMap = app.api.ApiUrls.getOptionalPagedParams(false);
    paramMap.put("missionId",missionId);

    TypedRequest<DGBaseTO<ReqTaskDetailTO>> request = new TypedRequest<DGBaseTO<ReqTaskDetailTO>>(this,
        url, paramMap, type);
    
    request.addListener(new ResponseHandler<DGBaseTO<ReqTaskDetailTO>>(this) {
      @Override
      public void onErrorResponse(VolleyError ve) {
        super.onErrorResponse(ve);
        // A failure arriving after the activity is destroyed is dropped without touching the
        // loading view.
        if (hasDestroyed()) {
          return;
        }
        loadingView.showError(ve);

      }
      @Override
      public void onResponse(DGBaseTO<ReqTaskDetailTO> reqTaskDetailTO) {
        super.onResponse(reqTaskDetailTO);

        // A destroyed activity or a null body both end in loading state 0 with nothing else
        // updated.
        if (hasDestroyed() || reqTaskDetailTO == null) {
          loadingView.showState(0);
          return;
        }

        // Code 403 shows state 14 and a login prompt instead of the detail.
        if (reqTaskDetailTO.getCode() == 403) {
           loadingView.showState(14);
           UiUtils.showLoginPrompt(MineTaskDetailActivity.this, true);
          return;
        }
        
        // A missing data object is treated like a missing detail, so both lead to state 0 below.
        if(reqTaskDetailTO.getData()==null){
          taskDetail=null;
        }else{
          taskDetail=reqTaskDetailTO.getData().getMissionDetailTO();

        }
        if (taskDetail == null) {
          loadingView.showState(0);
        } else {
          loadingView.setVisibility(View.GONE);
          List<MissionRewardTO> rewards = taskDetail.getMissionRewardTOs();
          SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
          // Each known reward type gets a fixed rank, from WEBCHAT_LUCKY_MONEY at 1 to SCORE at 6;
          // other types keep the order they already had, and Collections.sort then reorders the
          // list in place with MissionRewardOrderComparator.
          if (rewards != null && rewards.size() != 0) {
            for (MissionRewardTO tor : rewards) {
              if (tor.getRewardType().equals("WEBCHAT_LUCKY_MONEY")) {
                tor.setOrder(1);
              } else if (tor.getRewardType().equals("DAI_JIN_QUAN")) {
                tor.setOrder(2);
              } else if (tor.getRewardType().equals("SPECIAL_REWARD")) {
                tor.setOrder(3);
              } else if (tor.getRewardType().equals("LE_DOU")) {
                tor.setOrder(4);
              } else if (tor.getRewardType().equals("WEALTH")) {
                tor.setOrder(5);
              } else if (tor.getRewardType().equals("SCORE")) {
                tor.setOrder(6);
              }
            }
            Collections.sort(rewards, new MissionRewardOrderComparator());
            // Each reward adds its type span, a plus sign, its reward prop and two spaces, so all
            // rewards run together on one line.
            for (int i = 0; i < rewards.size(); i++) {
              stringBuilder.append(UiHelper.buildRewardSpan(MineTaskDetailActivity.this, rewards.get(i).getRewardType(), false));
              stringBuilder.append("+ ");
              stringBuilder.append(rewards.get(i).getRewardProp()).append("  ");
            }
          }
          // A null or empty reward list leaves the builder empty, so the reward text is cleared.
          rewardsView.setText(stringBuilder);
          String desc  = taskDetail.getDescription();
          String taskStatus = taskDetail.getViewMissionStatusType();
          // Defaults come before the type-specific branch: the plain action button visible and the
          // progress button hidden; only the accepted REWARD_ONE_PROPS case below swaps them.
          actionButton.setVisibility(View.VISIBLE);
          progressButton.setVisibility(View.GONE);
          updateActionButton();
          if(!"REWARD_ONE_PROPS".equals(viewMissionType)) {
            iconView.setVisibility(View.GONE);
            startTimeView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.VISIBLE);
            endTimeView.setVisibility(View.VISIBLE);
            int ss = R.string.task_title_default;
            // A switch on a null String throws NullPointerException, so null is mapped to an empty
            // string and keeps the default title.
            switch(viewMissionType==null?"":viewMissionType) {
              case "REWARD_FIRST_LOGIN" :
                ss = R.string.task_title_first_login;
                break;
              case "REWARD_DAILY_LOGIN" :
                ss = R.string.task_title_daily_login;
                break;
              case "REWARD_SHARE" :
                ss = R.string.task_title_share;
                break;
              case "REWARD_ROLE_RANK" :
                ss = R.string.task_title_role_rank;
                break;
              case "REWARD_FIRST_CONSUME" :
                ss = R.string.task_title_first_consume;
                break;
              case "REWARD_SERIES_LOGIN" :
                ss = R.string.task_title_series_login;
                break;
              case "REWARD_TOTAL_CONSUME" :
                ss = R.string.task_title_total_consume;
                break;
            }
            
            titleView.setText(ss);
            descriptionView.setText(desc);

          }else {
            // For REWARD_ONE_PROPS missions the description becomes the title and the first
            // resource supplies the icon.
            titleView.setText(desc);
            List<ResourceTO> resList = taskDetail.getResList();
            if(resList!=null&&resList.size()>0) {
              ResourceTO to = resList.get(0);
              UiHelper.loadImageDefault(MineTaskDetailActivity.this, iconView, to.getIconUrl());
              // The progress button is bound to the first resource only when the mission is
              // ACCEPTED and that resource lists at least one package.
              if ("ACCEPTED".equals(taskStatus)) {
                if(to.getPackages()!=null&&to.getPackages().size()>0) {
                  actionButton.setVisibility(View.GONE);
                  progressButton.setVisibility(View.VISIBLE);
                  AppUtils.bindResourceButton(MineTaskDetailActivity.this, to, progressButton, null, null, null, 1);
                  
                }
              }
            }
          }
          // Both time views get the end time as month, day and hour:minute; which of them is
          // visible was set above.
          startTimeView.setText(String.format(getString(R.string.task_end_time), UiHelper.formatDate(taskDetail.getEndTime(), "MM'月'dd'日' HH:mm")));
          endTimeView.setText(String.format(getString(R.string.task_end_time), UiHelper.formatDate(taskDetail.getEndTime(), "MM'月'dd'日' HH:mm")));
          // Posted only after a non-null detail has been shown, so subscribers never receive null
          // from here.
          EventBus.getDefault().post(taskDetail);
        }

      }
    });
    // reload sends the request; its result arrives in the handler above.
    request.reload();
  }
  public final void updateActionButton(){
    // A fresh MissionTO only holds the status while the button's text and background are chosen.
    MissionTO mission = new MissionTO();
    mission.setViewMissionStatusType(taskDetail.getViewMissionStatusType());
    // 其余状态按未接任务显示
    int bgResource=R.drawable.task_button_accept_bg;
    int status = R.string.task_action_accept;
    TextView button = actionButton;
    // A missing status is treated as NOT_ACCEPT, so the switch never receives null.
    if(mission.getViewMissionStatusType()==null){
      mission.setViewMissionStatusType("NOT_ACCEPT");
    }
    switch(mission.getViewMissionStatusType()){
      case "NOT_ACCEPT":

        status= R.string.task_action_accept;
        bgResource = R.drawable.task_button_accept_bg;

        break;
      case "ACCEPTED":
        status = R.string.task_action_accepted;
        bgResource = R.drawable.task_button_done_bg;

        break;
      case "FINISH":
        status= R.string.task_action_finished;
        bgResource = R.drawable.task_button_done_bg;

        break;
      case "OVER_TIME":

        status= R.string.task_action_overtime;
        bgResource = R.drawable.task_button_overtime_bg;

        break;
      default:break;
    }
    button.setText(status);
    // The text colour is the same for every status; only text and background change.
    button.setTextColor(button.getContext().getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
    button.setBackgroundResource(bgResource);
  }

  @Override
  public void onClick(View v) {
    // The back icon and the close text both behave like the system back button.
    switch (v.getId()){
      case R.id.back_icon:
      case R.id.close_textview:
        onBackPressed();
        break;
      default:
        break;
    }
  }



  @Override
  public void onResume() {
    super.onResume();
    if (pagerAdapter != null) {
      // Refreshes the indicator's tabs each time the activity returns to the foreground.
      indicator.notifyDataSetChanged();
    }
  }
}
