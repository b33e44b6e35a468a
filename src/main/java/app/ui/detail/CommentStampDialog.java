package app.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.data.api.to.CommentStampTO;
import com.obmelin.ui.widget.DialogStampLayout;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.UiUtils;

/**
 * Shows the stamp and its rewards after a comment is stamped. It is 70% of the screen width.
 */
public class CommentStampDialog extends Dialog {

    public DialogStampLayout stampLayout;
    public RelativeLayout stampContainer;
    public TextView rewardText;
    public TextView leBeanText;
    public TextView goldText;
    public TextView stampIcon;
    public TextView activityLinkView;

    public CommentStampDialog(Context context, final CommentStampTO stamp) {
        super(context, 2131886489);
        this.setContentView(2131493043);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7f);
        getWindow().setAttributes(layoutParams);
        bindStamp(stamp);
    }

    /**
     * Hides the row when reward is 0. Otherwise it enlarges and colours the "+N" part of the text.
     */
    public final void setRewardText(TextView text, int res, int reward, String tip) {
        if(reward != 0) {
            text.setVisibility(View.VISIBLE);
            String desc;
            if(TextUtils.isEmpty(tip)) {
                desc = getContext().getString(res, reward);
            } else {
                desc = getContext().getString(res, reward, tip);
            }
            int start = desc.indexOf("+");
            // The span covers "+" and the digits of reward. For example, "+15" spans 3 characters
            // from the plus sign. This assumes the formatted string contains "+".
            int end = start + 1 + String.valueOf(reward).length();
            SpannableString spannableString = new SpannableString(desc);
            ForegroundColorSpan gredBlodColor = new ForegroundColorSpan(this.getContext().getResources().getColor(2131100463));
            spannableString.setSpan(gredBlodColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(UiUtils.spToPx(22.0f, this.getContext()));
            spannableString.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannableString);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    public void bindStamp(final CommentStampTO stamp) {
        // Does nothing without a window or a stamp.
        if(this.getWindow() != null && stamp != null) {
            stampContainer= (RelativeLayout)this.getWindow().findViewById(2131297488);
            rewardText = (TextView)this.getWindow().findViewById(2131298560);
            leBeanText = (TextView)this.getWindow().findViewById(2131298532);
            goldText = (TextView)this.getWindow().findViewById(2131298528);
            stampLayout = (DialogStampLayout)this.getWindow().findViewById(2131297487);
            activityLinkView = (TextView)this.getWindow().findViewById(2131298488);
            stampIcon = (TextView)this.getWindow().findViewById(2131298518);
            int resIcon = 0;
            int resBg = 0;
            // Stamp types 1 to 5 each have their own icon and background. Other types leave
            // resIcon at 0.
            switch(stamp.getType()) {
                case 1:
                    resIcon = 2131232080;
                    resBg = 2131230983;
                    break;
                case 2:
                    resIcon = 2131232081;
                    resBg = 2131230984;
                    break;
                case 3:
                    resIcon = 2131232078;
                    resBg = 2131230981;
                    break;
                case 4:
                    resIcon = 2131232082;
                    resBg = 2131230985;
                    break;
                case 5:
                    resIcon = 2131232079;
                    resBg = 2131230982;
            }
            if(resIcon != 0) {
                stampIcon.setVisibility(View.VISIBLE);
                stampIcon.setBackgroundResource(resIcon);
                stampContainer.setBackgroundResource(resBg);
            } else {
                stampIcon.setVisibility(View.VISIBLE);
            }
            int stampType = stamp.getType();
            stampLayout.message.setText(stamp.getName());
            int resStamp = 0;
            // The same types 1 to 5 pick the large stamp image. Any other type hides the stamp
            // layout.
            switch(stampType) {
                case 1:
                    resStamp = 2131231378;
                    break;
                case 2:
                    resStamp = 2131231379;
                    break;
                case 3:
                    resStamp = 2131231376;
                    break;
                case 4:
                    resStamp = 2131231380;
                    break;
                case 5:
                    resStamp = 2131231377;
            }
            if(resStamp != 0) {
                stampLayout.setVisibility(View.VISIBLE);
                stampLayout.icon.setImageResource(resStamp);
            } else {
                stampLayout.setVisibility(View.GONE);
            }
            // The link row is shown only when an activity URL is present.
            activityLinkView.setVisibility(TextUtils.isEmpty(stamp.getActivityUrl()) ? View.GONE : View.VISIBLE);
            setRewardText(rewardText, 2131820773, stamp.getOtherRewardNum(), stamp.getOtherRewardUnit());
            setRewardText(leBeanText, 2131820777, stamp.getLeBean(), null);
            setRewardText(goldText, 2131820775, stamp.getGold(), null);
            stampIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            activityLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps, so a page is not opened twice.
                    if(AppUtils.isFastRepeatClick()) {
                        return;
                    }
                    // Activity type 2 stores a numeric detail id in the URL field. Long.valueOf
                    // throws if it is not a number.
                    if(stamp.getActivityType() == 2) {
                        UiHelper.openDetail(getContext(), Long.valueOf(stamp.getActivityUrl()));
                    } else {
                        UiHelper.openWebPage(getContext(), "", stamp.getActivityUrl());
                    }
                    dismiss();
                }
            });
        }
    }
}
