/*
 * Shows a stamp-award dialog for a comment. The constructor sizes the window and binds a
 * CommentStampTO: its type picks the icon, the background and the stamp mark, and its reward
 * counts fill three text rows. Tapping the icon closes the dialog. The activity link, shown only
 * when a URL exists, opens a detail or web page and then closes the dialog. The views are looked
 * up inside bindStamp, so the fields stay null until a stamp has been bound.
 */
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

import com.obmelin.R;
import com.obmelin.data.api.to.CommentStampTO;
import com.obmelin.ui.widget.DialogStampLayout;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.UiUtils;

public class CommentStampDialog extends Dialog {

    public DialogStampLayout stampLayout;
    public RelativeLayout stampContainer;
    public TextView rewardText;
    public TextView leBeanText;
    public TextView goldText;
    public TextView stampIcon;
    public TextView activityLinkView;

    public CommentStampDialog(Context context, final CommentStampTO stamp) {
        super(context, R.style.CommentStampDialogStyle);
        this.setContentView(R.layout.dialog_comment_stamp);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is 70% of the display width; for example, 1080 px gives 756.
        layoutParams.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7f);
        getWindow().setAttributes(layoutParams);
        bindStamp(stamp);
    }

    /**
     * The row is shown only for a non-zero reward; the format gets the reward, and also the tip as
     * a second argument when the tip is non-empty.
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
            // Highlights the first '+' plus the reward's digits. For "Got +50 beans" start is 4
            // and end is 4+1+2=7, covering "+50", so the format string needs a '+' right before
            // the number.
            int start = desc.indexOf("+");
            int end = start + 1 + String.valueOf(reward).length();
            SpannableString spannableString = new SpannableString(desc);
            ForegroundColorSpan gredBlodColor = new ForegroundColorSpan(this.getContext().getResources().getColor(R.color.stamp_highlight_text));
            spannableString.setSpan(gredBlodColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The highlighted part uses the stamp highlight colour and 22sp converted to pixels.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(UiUtils.spToPx(22.0f, this.getContext()));
            spannableString.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannableString);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    public void bindStamp(final CommentStampTO stamp) {
        // Without a window or a stamp nothing is bound, and every view field stays null.
        if(this.getWindow() != null && stamp != null) {
            stampContainer= (RelativeLayout)this.getWindow().findViewById(R.id.stamp_container);
            rewardText = (TextView)this.getWindow().findViewById(R.id.reward_text);
            leBeanText = (TextView)this.getWindow().findViewById(R.id.le_bean_text);
            goldText = (TextView)this.getWindow().findViewById(R.id.gold_text);
            stampLayout = (DialogStampLayout)this.getWindow().findViewById(R.id.comment_stamp_dialog_id);
            activityLinkView = (TextView)this.getWindow().findViewById(R.id.activity_link_view);
            stampIcon = (TextView)this.getWindow().findViewById(R.id.stamp_icon);
            int resIcon = 0;
            int resBg = 0;
            // Stamp types 1 to 5 each have their own icon and background; any other type leaves
            // both ids at 0.
            switch(stamp.getType()) {
                case 1:
                    resIcon = R.drawable.stamp_icon_86;
                    resBg = R.drawable.stamp_bg_87;
                    break;
                case 2:
                    resIcon = R.drawable.stamp_icon_90;
                    resBg = R.drawable.stamp_bg_91;
                    break;
                case 3:
                    resIcon = R.drawable.stamp_icon_94;
                    resBg = R.drawable.stamp_bg_95;
                    break;
                case 4:
                    resIcon = R.drawable.stamp_icon_98;
                    resBg = R.drawable.stamp_bg_99;
                    break;
                case 5:
                    resIcon = R.drawable.stamp_icon_102;
                    resBg = R.drawable.stamp_bg_103;
            }
            // With no icon id, the icon stays visible and keeps its layout background, and the
            // container keeps its default.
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
            // Types 1 to 5 also choose the stamp mark; any other type hides the whole stamp
            // layout.
            switch(stampType) {
                case 1:
                    resStamp = R.drawable.stamp_mark_119;
                    break;
                case 2:
                    resStamp = R.drawable.stamp_mark_122;
                    break;
                case 3:
                    resStamp = R.drawable.stamp_mark_125;
                    break;
                case 4:
                    resStamp = R.drawable.stamp_mark_128;
                    break;
                case 5:
                    resStamp = R.drawable.stamp_mark_131;
            }
            if(resStamp != 0) {
                stampLayout.setVisibility(View.VISIBLE);
                stampLayout.icon.setImageResource(resStamp);
            } else {
                stampLayout.setVisibility(View.GONE);
            }
            // The link appears only for a non-empty activity URL.
            activityLinkView.setVisibility(TextUtils.isEmpty(stamp.getActivityUrl()) ? View.GONE : View.VISIBLE);
            // There are three reward rows: the other reward with its unit as the tip, le beans,
            // and gold; each row hides itself when its count is 0.
            setRewardText(rewardText, R.string.comment_stamp_reward_other, stamp.getOtherRewardNum(), stamp.getOtherRewardUnit());
            setRewardText(leBeanText, R.string.comment_stamp_reward_bean, stamp.getLeBean(), null);
            setRewardText(goldText, R.string.comment_stamp_reward_gold, stamp.getGold(), null);
            stampIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            activityLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeated taps are ignored, so a burst of taps opens one page.
                    if(AppUtils.isFastRepeatClick()) {
                        return;
                    }
                    // For activity type 2 the URL field must hold a decimal id, which is parsed
                    // with Long.valueOf and throws NumberFormatException on other text; every
                    // other type opens the URL as a web page with an empty second argument.
                    if(stamp.getActivityType() == 2) {
                        UiHelper.openDetail(getContext(), Long.valueOf(stamp.getActivityUrl()));
                    } else {
                        UiHelper.openWebPage(getContext(), "", stamp.getActivityUrl());
                    }
                    // The dialog closes after either page is opened.
                    dismiss();
                }
            });
        }
    }
}
