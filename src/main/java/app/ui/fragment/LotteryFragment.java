/*
 * Base for lottery screens: subclasses supply the layout, the view setup and the reactions, and
 * this class handles the data and the requests. onCreateView reads the event from the arguments,
 * or reloads the welfare data when it is missing. bindLotteryData then copies the counts and
 * starts picture loads keyed by picture URL. drawLottery checks login and the phone-binding
 * condition, sends the draw request and stores the returned reward in rewardInfo. receiveAward
 * later reads that reward to claim it through a web page or a second request. Outcomes reach
 * subclasses through onResult, onAwardsBound and onLotteryLoaded, and returns from login or web
 * pages arrive in onActivityResult.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.ui.UiUtils;
import app.lottery.OneButtonDialog;
import app.lottery.ThreeButtonDialog;
import app.geetest.UiHelper;
import app.util.StringUtils;


import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.PersonalAwardActivity;
import com.obmelin.data.api.to.LotteryAwardsTO;
import com.obmelin.data.api.to.LotteryEventTO;
import com.obmelin.data.api.to.LotteryGetTO;
import com.obmelin.data.api.to.LotteryRewardInfoTO;
import com.obmelin.data.api.to.LotteryRewardTO;
import com.obmelin.ui.widget.WelfareLotteryTO;
import com.dorrevik.accountshare.UserTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LotteryFragment extends BaseStatusFragment {

    /**
     * Taken from the KEY_LOTTERY_ID argument and sent as the lotteryId parameter of each draw; it
     * stays 0 when there are no arguments.
     */
    public long lotteryId;
    /**
     * Chooses the frame and award backgrounds in adjustLayout. The values 11 and 21, 12 and 22,
     * and 13 and 23 each share one pair of drawables per orientation; any other value leaves both
     * backgrounds as they are.
     */
    public int lotteryStyle;

    /**
     * Copied from the event by bindLotteryData; both stay 0 until an event is bound.
     */
    public int remainTimes = 0;
    public int price = 0;
    /**
     * Number of awards found with an empty picture URL; bindLotteryData adds to it and subtracts
     * it from awardCount to get how many pictures must come from the network.
     */
    public int emptyAwardCount = 0;

    /**
     * Set only by a successful draw response; receiveAward reads it without a null check, so a
     * claim must follow a successful draw.
     */
    public LotteryRewardInfoTO rewardInfo;
    /**
     * The event shown, from the KEY_LOTTERY_INFO argument; it is null until that argument or a
     * welfare reload supplies it, and refreshAwardBitmaps and drawLottery read its event without
     * checking.
     */
    public WelfareLotteryTO lottery;

    /**
     * Decoded from the pending drawable in onCreateView and stored under the TEMP_PIC key for
     * awards that have no picture.
     */
    public Bitmap placeholderBitmap;
    /**
     * Pictures keyed by picture URL, with TEMP_PIC for the placeholder, so awards sharing a URL
     * share one entry; it is cleared at the start of each bind.
     */
    public Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Rebuilt by refreshAwardBitmaps in award order, with a null entry for any award whose picture
     * is not in the cache yet.
     */
    public List<Bitmap> awardBitmaps = new ArrayList<>();
    public List<Bitmap> pendingBitmaps = new ArrayList<>();

    /**
     * HTML rule text from the KEY_LOTTERY_RULE argument, rendered by showRuleDialog.
     */
    public String ruleText;
    public int awardCount;

    /**
     * Created on first use by showLoading. The draw callbacks dismiss it, which works because
     * drawLottery calls showLoading before sending.
     */
    public DialogHelper loadingDialog;
    /**
     * True from the moment a draw request is sent until either of its callbacks runs.
     */
    public boolean isRequesting = false;

    /**
     * Kept across onCreateView calls, so the layout is inflated and initViews runs only once per
     * fragment instance.
     */
    public View rootView;
    public RelativeLayout contentPanel;
    public RelativeLayout footerLayout;
    public ImageView bgImage;
    public TextView tipText;
    public FrameLayout frameLayout;

    /**
     * Layout resource inflated the first time onCreateView runs; initViews follows straight after,
     * once rootView exists.
     */
    public abstract int getLayoutId();
    public abstract void initViews();
    /**
     * Called as the last step of adjustLayout, after positions and backgrounds are set.
     */
    public abstract void afterLayoutAdjusted();
    /**
     * Receives outcomes from this class with code 10001 or 10004 and a message that may be empty.
     */
    public abstract void onResult(int resultCode, String message);

    /**
     * Called at the end of bindLotteryData, once the picture loads have started but before they
     * finish.
     */
    public abstract void onAwardsBound();
    /**
     * Called after a successful draw, with rewardInfo already set.
     */
    public abstract void onLotteryLoaded();
    public abstract void refreshData();

    /**
     * Claims the reward from the last draw and picks the route by its category: REAL,
     * Mobile_Data_Traffic and RED_PACKET open a web page for a result, and any other category goes
     * through a request.
     */
    public void receiveAward() {
        if ("REAL".equals(rewardInfo.getCategory()) || "Mobile_Data_Traffic".equals(rewardInfo.getCategory())) {
            long id = rewardInfo.getId();
            String mid = AccountManager.getUserMidString();
            long thingId = rewardInfo.getThingId();
            String token = AccountManager.getUserToken();

            // The page gets the reward id, the user's mid and token, and the thing id as query
            // parameters, and is opened with request code 2000; the answer comes back through
            // onActivityResult.
            Uri uri = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri,
                    "award/practicalityReceive.html");
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("id", String.valueOf(id));
            uriBuilder.appendQueryParameter("mid", mid);
            uriBuilder.appendQueryParameter("thingId", String.valueOf(thingId));
            uriBuilder.appendQueryParameter("token", token);
            String requestUrl = uriBuilder.toString();
            UiHelper.openWebPageForResult(this.getActivity(), "", requestUrl, 2000);

        } else if ("RED_PACKET".equals(rewardInfo.getCategory())) {
            long id = rewardInfo.getId();
            String mid = AccountManager.getUserMidString();
            long thingId = rewardInfo.getThingId();
            String token = AccountManager.getUserToken();

            // Same parameters as the branch above, but a different page under the same base URI.
            Uri uri = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri,
                    "award/weixin.html");
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("id", String.valueOf(id));
            uriBuilder.appendQueryParameter("mid", mid);
            uriBuilder.appendQueryParameter("thingId", String.valueOf(thingId));
            uriBuilder.appendQueryParameter("token", token);
            String requestUrl = uriBuilder.toString();
            UiHelper.openWebPageForResult(this.getActivity(), "", requestUrl, 2000);
        } else{
            // The loading dialog is shown before the request, and the response goes to
            // LotteryResponseHandler, which holds this fragment.
            showLoading(getResources().getString(R.string.lottery_request_process));
            final String RECEIVE_API = StringUtils.concat(app.api2.ApiUrls.LOTTERY_GET, app.api2.ApiUrls.encryptedApiUri);
            Map<String, String> receiveParams = new HashMap<>(2);
            receiveParams.put("id", String.valueOf(rewardInfo.getId()));
            // Unlike the web branches, mid is read from the current user object, so a user must be
            // set at this point.
            receiveParams.put("mid", String.valueOf(AccountManager.currentUser.getMid()));
            BaseRequest getRequest = new TypedRequest<>(LotteryFragment.this.getActivity(), RECEIVE_API, receiveParams, LotteryGetTO.class);
            getRequest.addListener(new LotteryResponseHandler(this));
            getRequest.reload();
        }
    }

    /**
     * Shows the rule text, rendered from HTML, in a one-button dialog whose button closes it; a
     * null or empty rule shows a long toast instead.
     */
    public void showRuleDialog() {
        if (!TextUtils.isEmpty(ruleText)) {
            final OneButtonDialog dialogRule = new OneButtonDialog(getActivity());
            String ruleTitle = getString(R.string.description);
            dialogRule.titleText.setText(ruleTitle);
            String ruleText = LotteryFragment.this.ruleText;
            Spanned ruleContent = Html.fromHtml(ruleText);
            dialogRule.messageText.setText(ruleContent);
            dialogRule.show();

            dialogRule.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRule.dismiss();
                }
            };
        } else {
            Context context = mContext;
            Resources resources = getResources();
            String message = resources.getString(R.string.lotteryNoRules);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies one visibility to the tip text, the background image and the content panel together;
     * the frame and footer layouts are left untouched.
     */
    public void setControlsVisibility(int visibility) {

        tipText.setVisibility(visibility);
        bgImage.setVisibility(visibility);
        contentPanel.setVisibility(visibility);
    }

    /**
     * A result code of 2000 with data is checked first, whatever the request code. GET_REWARD_KEY
     * true gives onResult(10001, ""), and false or missing gives 10004 with the success string.
     * Otherwise, request code 2010, the code passed to requireLogin in this class, reloads the
     * welfare data if the user is now logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2000 && data != null) {
            boolean isReceived = data.getBooleanExtra("GET_REWARD_KEY", false);
            if (isReceived) {
                onResult(10001, "");
            } else {
                onResult(10004, getResources().getString(R.string.lottery_request_success));
            }
        } else if (requestCode == 2010 && AccountManager.loggedIn) {
            loadWelfareLottery();
        }
    }

    /** Reads the welfare data again and takes this lottery's event from it. */
    public void loadWelfareLottery() {
        // The type token carries the generic type for parsing, and WelfareResponseListener gets
        // this fragment and the context to deliver the result.
        Type type = new WelfareTypeToken(this).getType();
        BaseRequest request = new TypedRequest<>(mContext,
                ApiUrls.getDataUrl(), null, type);
        request.addListener(new WelfareResponseListener(this, mContext));
        request.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Missing keys give 0 or null, and without arguments every field keeps its previous value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            lotteryId = bundle.getLong("KEY_LOTTERY_ID");
            lotteryStyle = bundle.getInt("KEY_LOTTERY_STYLE");
            ruleText = bundle.getString("KEY_LOTTERY_RULE");
            lottery = bundle.getParcelable("KEY_LOTTERY_INFO");
        }
        // A web page opens the lottery with its id only; the event then comes from the welfare data.
        if (lottery == null) {
            loadWelfareLottery();
        }

        UserTO user = AccountManager.currentUser;

        Resources res = getResources();
        // Decoded on every call, before bindLotteryData needs it as the placeholder.
        placeholderBitmap = BitmapFactory.decodeResource(res, R.drawable.pending);

        // Inflated only on the first call; later calls reuse the same views, so initViews does not
        // run again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }

        // A view can have only one parent, so the reused rootView is detached from its old
        // container before it is returned to be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Rebinds every time the view is created; it does nothing while lottery or its event is
        // null.
        bindLotteryData();

        return rootView;
    }

    /**
     * When logged in, opens the personal award screen with fragmentPosition 1, adding
     * FLAG_ACTIVITY_NEW_TASK if the context is not an Activity, since startActivity needs it then.
     * Otherwise it asks for login with request code 2010, which onActivityResult answers by
     * reloading the welfare data.
     */
    public void openAwardList() {
        if (AccountManager.loggedIn) {
            Intent intent = new Intent(mContext, PersonalAwardActivity.class);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("fragmentPosition", 1);
            mContext.startActivity(intent);
        } else {
            UiUtils.requireLogin(getActivity(), 2010);
        }
    }

    /*按奖品顺序取出已加载的图片*/
    public void refreshAwardBitmaps() {
        // Needs lottery and its event to be set. The result has one entry per award; for example,
        // with three awards of which two pictures are cached, it holds two bitmaps and one null.
        List<LotteryAwardsTO> awards = lottery.getLotteryEvent().getAwardsTOS();
        awardBitmaps.clear();
        for (int index = 0; index < awards.size(); index++) {
            Bitmap bitmap = bitmapCache.get(awards.get(index).getPicUrl());
            awardBitmaps.add(bitmap);
        }
    }

    /**
     * Runs one draw; a logged-out user is sent to login with request code 2010 and no request is
     * made.
     */
    public void drawLottery() {
        getActivity();
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(getActivity(), 2010);
            return;
        }
        /*未绑定手机且活动要求绑定手机时不能抽奖*/
        if (!lottery.isBindPhone()) {
            // Checked only when the user has no bound phone: any condition of type
            // BIND_MOBILE_PHONE blocks the draw with a toast, while null or empty conditions let
            // it go ahead.
            List<LotteryEventTO.Condition> conditions = lottery.getLotteryEvent().getConditions();
            boolean needBindPhone = false;
            if (conditions != null && !conditions.isEmpty()) {
                for (LotteryEventTO.Condition condition : conditions) {
                    if (condition.getConditionType().equals("BIND_MOBILE_PHONE")) {
                        needBindPhone = true;
                        break;
                    }
                }
            }
            if (needBindPhone) {
                UiHelper.showToast(R.string.lottery_bind_phone);
                return;
            }
        }
        showLoading(getResources().getString(R.string.lottery_request_process));
        // Set before sending; both callbacks clear it and dismiss the loading dialog.
        isRequesting = true;
        String lotteryApi = StringUtils.concat(app.api2.ApiUrls.LOTTERY_DO, app.api2.ApiUrls.encryptedApiUri);
        Map<String, String> lotteryParams = new HashMap<>(1);
        lotteryParams.put("lotteryId", String.valueOf(lotteryId));
        BaseRequest lotteryRequest = new TypedRequest<>(getActivity(), lotteryApi, lotteryParams, LotteryRewardTO.class);
        lotteryRequest.addListener(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure reports 10004 with an empty message and also shows the
                // network-error toast.
                isRequesting = false;
                loadingDialog.dismissLoading();
                onResult(10004, "");
                Toast.makeText(mContext, getResources().getString(R.string.lottery_network_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Object response) {
                LotteryRewardTO rewardTO = (LotteryRewardTO) response;
                loadingDialog.dismissLoading();
                isRequesting = false;
                // Checked in order. A null response gives 10004, and code 403 goes to
                // session-expired handling without onResult. A message equal to the
                // already-claimed string gives onResult and a three-button dialog, whatever the
                // code. Code 200 with data stores rewardInfo, and anything else gives 10004 with
                // the server message.
                if (rewardTO == null) {
                    onResult(10004, "");
                } else if (rewardTO.getCode() == 403) {
                    UiUtils.handleSessionExpired(getActivity(), false);
                } else if (rewardTO.getMsg().equals(getResources().getString(R.string.lottery_already_claimed))) {
                    onResult(10004, rewardTO.getMsg());
                    ThreeButtonDialog dialog = new ThreeButtonDialog(getActivity());
                    dialog.firstClickListener = new DismissClickListener2(LotteryFragment.this, dialog);
                    dialog.thirdClickListener = new LotteryThirdButtonListener(LotteryFragment.this);
                    dialog.secondClickListener = new OpenDetailClickListener(LotteryFragment.this);
                    dialog.show();
                } else if (rewardTO.getCode() == 200 && rewardTO.getData() != null) {
                    rewardInfo = rewardTO.getData();
                    onLotteryLoaded();
                } else {
                    onResult(10004, rewardTO.getMsg());
                }
            }
        });
        lotteryRequest.reload();
    }

    /**
     * Copies counts from the event and starts the picture loads. Awards with an empty URL get
     * TEMP_PIC as their URL, which changes the award objects themselves, so later lookups by URL
     * find the placeholder. For example, five awards with two empty URLs, and emptyAwardCount
     * starting at 0, give remoteAwardCount 3. Three Glide loads then start, each with a listener
     * told 3.
     */
    public void bindLotteryData() {
        WelfareLotteryTO lottery = this.lottery;
        if (lottery != null && lottery.getLotteryEvent() != null) {
            awardCount = this.lottery.getLotteryEvent().getAwardsTOS().size();
            remainTimes = this.lottery.getLotteryEvent().getRemainTimes();
            price = this.lottery.getLotteryEvent().getPrice();
            List<LotteryAwardsTO> awards = this.lottery.getLotteryEvent().getAwardsTOS();
            /*没有图片的奖品使用占位图*/
            for (int index = 0; index < awards.size(); index++) {
                if (TextUtils.isEmpty(awards.get(index).getPicUrl())) {
                    emptyAwardCount++;
                    awards.get(index).setPicUrl("TEMP_PIC");
                }
            }
            int remoteAwardCount = awardCount - emptyAwardCount;
            // Both collections are emptied before new entries go in; placeholder entries are added
            // at once, while network pictures are requested at 90 by 90 pixels and their outcome
            // goes to BitmapLoadListener.
            bitmapCache.clear();
            pendingBitmaps.clear();
            for (int index = 0; index < this.lottery.getLotteryEvent().getAwardsTOS().size(); index++) {
                if (this.lottery.getLotteryEvent().getAwardsTOS().get(index).getPicUrl().equals("TEMP_PIC")) {
                    bitmapCache.put("TEMP_PIC", placeholderBitmap);
                } else {
                    String picUrl = this.lottery.getLotteryEvent().getAwardsTOS().get(index).getPicUrl();
                    Glide.with(mContext).load(picUrl).asBitmap()
                            .listener(new BitmapLoadListener(this, remoteAwardCount)).into(90, 90);
                }
            }
            onAwardsBound();
        }
    }

    /*调整控件位置*/
    public void adjustLayout() {

        /*竖屏*/
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the tip is centred at the bottom, 100dp up; in landscape it sits
            // bottom-left, 120dp in and 90dp up.
            FrameLayout.LayoutParams tipParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            tipParam.setMargins(0, 0, 0, DiguaApp.dpToPxWithContext(mContext, 100));
            tipText.setLayoutParams(tipParam);
        }
        /*横屏*/
        else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams tipParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipParam.setMargins(DiguaApp.dpToPxWithContext(mContext, 120), 0, 0, DiguaApp.dpToPxWithContext(mContext, 90));
            tipParam.gravity = Gravity.BOTTOM;
            tipText.setLayoutParams(tipParam);
        }

        /*竖屏*/
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // In portrait the panel is full width, 40dp above the bottom, with 40dp side padding.
            // Landscape fixes the width at 300dp and resets the padding to zero, since otherwise
            // the portrait padding would remain after rotation.
            FrameLayout.LayoutParams tipParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            tipParam.setMargins(0, 0, 0, DiguaApp.dpToPxWithContext(mContext, 40));
            contentPanel.setPadding(DiguaApp.dpToPxWithContext(mContext, 40), 0, DiguaApp.dpToPxWithContext(mContext, 40), 0);
            contentPanel.setLayoutParams(tipParam);

        }
        /*横屏*/
        else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams tipParam = new FrameLayout.LayoutParams(DiguaApp.dpToPxWithContext(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            tipParam.setMargins(DiguaApp.dpToPxWithContext(mContext, 40), 0, 0, DiguaApp.dpToPxWithContext(mContext, 40));
            tipParam.gravity = Gravity.BOTTOM;
            contentPanel.setPadding(0, 0, 0, 0);
            contentPanel.setLayoutParams(tipParam);
        }

        /*竖屏*/
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the background image sits at the top centre, 30dp down; in landscape it
            // gets 50dp top and left margins with the default gravity.
            FrameLayout.LayoutParams tipParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            tipParam.setMargins(0, DiguaApp.dpToPxWithContext(mContext, 30), 0, 0);
            bgImage.setLayoutParams(tipParam);
        }
        /*横屏*/
        else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams tipParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipParam.setMargins(DiguaApp.dpToPxWithContext(mContext, 50), DiguaApp.dpToPxWithContext(mContext, 50), 0, 0);
            bgImage.setLayoutParams(tipParam);

        }

        /*重新设定边框*/
        /*竖屏*/
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Each pair of style values maps to one frame background and one award background,
            // with different drawables for portrait and landscape.
            if (lotteryStyle == 11 || lotteryStyle == 21) {
                frameLayout.setBackgroundResource(R.drawable.lottery_frame_bg_453);
                bgImage.setBackgroundResource(R.drawable.lottery_award_bg_454);
            } else if (lotteryStyle == 12 || lotteryStyle == 22) {
                frameLayout.setBackgroundResource(R.drawable.lottery_frame_bg_456);
                bgImage.setBackgroundResource(R.drawable.lottery_award_bg_457);
            } else if (lotteryStyle == 13 || lotteryStyle == 23) {
                frameLayout.setBackgroundResource(R.drawable.lottery_frame_bg_459);
                bgImage.setBackgroundResource(R.drawable.lottery_award_bg_460);
            }
        }
        /*横屏*/
        else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (lotteryStyle == 11 || lotteryStyle == 21) {
                frameLayout.setBackgroundResource(R.drawable.lottery_frame_bg_466);
                bgImage.setBackgroundResource(R.drawable.lottery_award_bg_467);
            } else if (lotteryStyle == 12 || lotteryStyle == 22) {
                frameLayout.setBackgroundResource(R.drawable.lottery_frame_bg_469);
                bgImage.setBackgroundResource(R.drawable.lottery_award_bg_470);
            } else if (lotteryStyle == 13 || lotteryStyle == 23) {
                frameLayout.setBackgroundResource(R.drawable.lottery_frame_bg_472);
                bgImage.setBackgroundResource(R.drawable.lottery_award_bg_473);
            }
        }

        afterLayoutAdjusted();
    }

    /**
     * Creates a non-cancelable dialog on the current activity the first time and reuses it
     * afterwards, changing only the message.
     */
    public final void showLoading(String msg) {
        if (loadingDialog == null) {
            Activity context = this.getActivity();
            loadingDialog = new DialogHelper(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showMessage(msg);
    }
}
