/*
 * Shows the VIP privilege block, an advertising image and a description, both inflated into this
 * layout when it is constructed.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

/**
 *  描述：   福利-VIP特权 组件
 */
public class WelfareVipPrivilegeLayout extends RelativeLayout {
    public Context context;
    public ImageView advImage;
    public TextView describeText;

    public WelfareVipPrivilegeLayout(Context context) {
        this(context, null);
    }

    public WelfareVipPrivilegeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_welfare_vip_group_involve, this);
        advImage = findViewById(R.id.adv_image);
        describeText = findViewById(R.id.describe_text);
    }

    /**
     * No code here sets this view's image, so callers load the picture through this getter.
     */
    public ImageView getAdvImage() {
        return advImage;
    }

    /**
     * Takes a CharSequence rather than a String, so styled text with spans is shown as given.
     */
    public void setDescribe(CharSequence describe) {
        describeText.setText(describe);
    }

}
