/*
 * Shows one comment stamp as a tilted badge: setStampInfo fills the name and reward text and picks
 * the icon and name color from the stamp type, and a click opens a details dialog for the stamp
 * stored by the last setStampInfo call. The rotation and the scale from the XML "scale" attribute
 * are applied once in the constructor. One dialog is created on the first click and rebound to the
 * current stamp on later clicks.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.detail.CommentStampDialog;
import app.ui.ActivityHolder;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentStampTO;

public class CommentStampLayout extends FrameLayout implements View.OnClickListener {

    public ImageView icon;
    public TextView nameView;
    public TextView rewardView;
    public float scale;
    /**
     * Stamp from the last non-null setStampInfo call; a null argument hides the view but leaves
     * this field unchanged.
     */
    public CommentStampTO stamp;
    /**
     * Created on the first click with the activity that is current at that moment, then reused, so
     * later clicks rebind it rather than recreate it.
     */
    public CommentStampDialog dialog;

    public CommentStampLayout(Context context) {
        this(context, null);
    }

    public CommentStampLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentStampLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取xml文件中的参数
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentStampLayout);
        // Defaults to 1 when the attribute is absent, including when attrs is null; the same value
        // scales both axes below.
        scale = mTypedArray.getFloat(R.styleable.CommentStampLayout_scale, 1);
        mTypedArray.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.comment_stamp_layout, this);
        icon = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        rewardView = (TextView) findViewById(R.id.reward);

        // Rotation and scale apply to the whole FrameLayout, so the inflated icon, name and reward
        // turn and shrink together around the view centre.
        setRotation(-30);
        setScaleX(scale);
        setScaleY(scale);

        setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Taps that the helper reports as fast repeats are ignored before the stamp is checked.
        if (AppUtils.isFastRepeatClick()) {
            return;
        }
        if (stamp == null) {
            return;
        }
        if (dialog == null) {
            dialog = new CommentStampDialog(ActivityHolder.currentActivity, stamp);
        } else {
            dialog.bindStamp(stamp);
        }
        dialog.show();
    }

    public void setStampInfo(CommentStampTO stampInfo) {
        if (stampInfo == null) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        this.stamp = stampInfo;
        nameView.setText(stampInfo.getName());
        String reward;
        // Only one reward is shown, chosen in this order: a non-zero other reward, then a non-zero
        // LeBean count, otherwise gold, which is shown even when it is 0; e.g. other 0 and LeBean
        // 12 gives the LeBean string with "12".
        if (stampInfo.getOtherRewardNum() != 0) {
            reward = getContext().getString(R.string.read_stamp_reward_other,
                    String.valueOf(stampInfo.getOtherRewardNum() + stampInfo.getOtherRewardUnit()));
        } else if (stampInfo.getLeBean() != 0) {
            reward = getContext().getString(R.string.read_stamp_reward_le_bean, String.valueOf(stampInfo.getLeBean()));
        } else {
            reward = getContext().getString(R.string.read_stamp_reward_gold, String.valueOf(stampInfo.getGold()));
        }
        rewardView.setText(reward);

        int iconRes = 0, color = 0;
        // Each type from 1 to 5 picks its own icon and name color; any other type leaves iconRes
        // at 0, and the branch below hides the view even though it was just made visible.
        switch (stamp.getType()) {
            case 5:
                iconRes = R.drawable.icon_stamp_bronze;
                color = R.color.color_b1621d;
                break;
            case 4:
                iconRes = R.drawable.icon_stamp_silver;
                color = R.color.color_727272;
                break;
            case 3:
                iconRes = R.drawable.icon_stamp_gold;
                color = R.color.color_d78a00;
                break;
            case 2:
                iconRes = R.drawable.icon_stamp_sapphire;
                color = R.color.color_008edb;
                break;
            case 1:
                iconRes = R.drawable.icon_stamp_diamond;
                color = R.color.color_F45A1B;
                break;
        }
        if (iconRes != 0) {
            setVisibility(VISIBLE);
            icon.setImageResource(iconRes);
            // color holds a color resource id, not a color value, so it is resolved through
            // Resources here.
            nameView.setTextColor(getResources().getColor(color));
        } else {
            setVisibility(GONE);
        }
    }


}
