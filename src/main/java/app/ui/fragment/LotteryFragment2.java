/*
 * Nine-square lottery screen built on LotteryFragment. initViews binds the views and routes their
 * clicks to onClick, where a start tap calls drawLottery. onLotteryLoaded spins the wheel on a
 * background thread and schedules LotteryAwardSelector three seconds later. onResult swaps the
 * wheel for the result panel, and the result panel's buttons swap it back. afterLayoutAdjusted
 * places the game layout according to orientation, and onConfigurationChanged calls adjustLayout
 * again.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.device.DeviceUtils;
import app.geetest.UiHelper;
import app.lottery.FocusCycleRunnable;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.lottery.LotteryNineSquared;
import com.obmelin.ui.widget.lottery.LotteryResult;

public class LotteryFragment2 extends LotteryFragment implements View.OnClickListener, LotteryNineSquared.LotteryEndListener {
    public View gameLayout;
    public LotteryNineSquared lotteryWheel;
    public LotteryResult resultView;
    public Button startButton;
    public ImageView topImage;
    public TextView helpLink;
    public TextView extraButton;
    public TextView prizeButton;

    public static final int DEFAULT_STATE = Color.TRANSPARENT;



    @Override
    public void afterLayoutAdjusted() {
        // In portrait the game layout is full width, centered and 30dp below the top. In landscape
        // it is wrap-sized, vertically centered and pinned 20dp from the right edge. Any other
        // orientation value leaves the current params unchanged.
        final Configuration config = mContext.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.setMargins(0, DiguaApp.dpToPxWithContext(mContext, 30), 0, 0);
            gameLayout.setLayoutParams(lp);
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            lp.setMargins(0, 0, DiguaApp.dpToPxWithContext(mContext, 20), 0);
            gameLayout.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is filtered by the fast-click check before the switch.
        if (DeviceUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {

            case R.id.start:
            case R.id.realStart:
                // A draw starts only when no request is in flight and the wheel has stopped. Taps
                // during a spin show a waiting toast, and taps during a request do nothing.
                if (!DeviceUtils.isFastClick() && !isRequesting) {
                    if (!lotteryWheel.running) {
                        drawLottery();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.waiting_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.topImage:
            case R.id.bgTop:
                if (getActivity() != null) {
                    // Tapping the top image or the background ends the host activity with
                    // RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
            case R.id.tryAgain:
            case R.id.errorTryAgain:
            case R.id.rewardsClose:
            case R.id.gotoOrder:
            case R.id.errorClose:
                // These result buttons hide the result panel and restore the wheel and the
                // controls that onResult hid.
                resultView.setVisibility(View.GONE);
                gameLayout.setVisibility(View.VISIBLE);
                setControlsVisibility(View.VISIBLE);
                break;
            case R.id.gotoReceive:
                receiveAward();
                break;
            case R.id.helpLink:
                UiHelper.openWebView(getActivity(), null, "https://support.example/#/?display=wap");
                break;
            case R.id.prize:
                openAwardList();
                break;
            case R.id.extra:
                showRuleDialog();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adjustLayout();
    }

    @Override
    public void onLotteryLoaded() {
        // The count drops before onAwardsBound redraws the tip, so the tip shows the draws left
        // after this one: with 3 free draws it shows 2.
        remainTimes--;
        onAwardsBound();
        // The wheel is marked running, which makes onClick refuse new draws, and its stop flag is
        // cleared before the FocusCycleRunnable thread starts.
        lotteryWheel.running = true;
        lotteryWheel.stopRequested = false;
        lotteryWheel.interval = 150;
        lotteryWheel.prepare();
        Thread thread = new Thread(new FocusCycleRunnable(lotteryWheel));
        thread.start();
        // After 3000 ms, LotteryAwardSelector runs on the UI thread through the game layout's
        // handler.
        gameLayout.postDelayed(new LotteryAwardSelector(this), 3000);
    }


    @Override
    public void refreshData() {
        // Award bitmaps are refreshed before they are handed to the wheel.
        refreshAwardBitmaps();
        gameLayout.setVisibility(View.VISIBLE);
        lotteryWheel.setBitmaps(awardBitmaps);
        tipText.setVisibility(View.VISIBLE);
    }





    @Override
    public void onAwardsBound() {
        // tipText stays null until initViews binds it, so earlier calls do nothing. There are
        // three tips: one for logged out, one with remainTimes while free draws remain, and one
        // with price when none are left. The last two are rendered as HTML.
        if (tipText == null) {
            return;
        }
        if(!AccountManager.loggedIn){
            tipText.setText(getResources().getString(R.string.lottery_scroll_tips));
        }else {
            if (remainTimes > 0) {
                tipText.setText(Html.fromHtml(String.format(getString(R.string.lottery_free_tips), remainTimes)));
            }else{
                tipText.setText(Html.fromHtml(String.format(getString(R.string.lottery_scroll_notice), price)));
            }
        }
    }

    @Override
    public void initViews() {
        gameLayout = rootView.findViewById(R.id.gameLayout);
        resultView = (LotteryResult) rootView.findViewById(R.id.resultView);
        startButton = (Button) rootView.findViewById(R.id.start);
        lotteryWheel = (LotteryNineSquared) rootView.findViewById(R.id.wheel);
        // tipText is the realStart view, so tapping the tip also starts a draw through onClick.
        tipText = (TextView) rootView.findViewById(R.id.realStart);
        topImage = (ImageView) rootView.findViewById(R.id.topImage);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topImage.getLayoutParams();
        lp.topMargin = DiguaApp.spareInt + DiguaApp.dpToPx(16);
        topImage.setLayoutParams(lp);
        helpLink = (TextView) rootView.findViewById(R.id.helpLink);
        prizeButton = (TextView) rootView.findViewById(R.id.prize);
        extraButton = (TextView) rootView.findViewById(R.id.extra);
        contentPanel = (RelativeLayout) rootView.findViewById(R.id.content_panel);
        bgImage = (ImageView) rootView.findViewById(R.id.bg);
        tipText = (TextView) rootView.findViewById(R.id.realStart);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        startButton.setOnClickListener(this);
        topImage.setOnClickListener(this);
        lotteryWheel.setLotteryEndListener(this);
        extraButton.setOnClickListener(this);
        prizeButton.setOnClickListener(this);
        helpLink.setOnClickListener(this);
        // Every result-panel callback goes to onClick, which tells them apart by view id.
        resultView.setLotteryTryAgain(this);
        resultView.setLotteryGetRewards(this);
        resultView.setLotteryGetRewardsClose(this);
        resultView.setLotteryNoRewardsClose(this);
        resultView.setLotteryContinue(this);
        resultView.setLotteryErrorClose(this);
        resultView.setLotteryErrorTryAgain(this);
        tipText.setOnClickListener(this);
        // Sets the initial tip text and layout now that the views exist.
        onAwardsBound();
        adjustLayout();
    }

    @Override
    public void onResult(int result, String missionId) {
        //設置結果布局的可見性
        gameLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        // showResult receives the draw result and mission id; the controls hidden next come back
        // through the result buttons in onClick.
        resultView.showResult(result, missionId);
        setControlsVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dgyx_fragment_lottery2;
    }
}
