/*
 * Builds a list card in code: a banner image sized from the screen at a 470 by 190 ratio, a tag
 * badge, a single-line name, a game count next to a hidden publish-time label, and a button on the
 * right. Children are placed with RelativeLayout rules that refer to each other through fixed
 * numeric ids given with setId. setIconTagType sets the badge image and the button text together.
 * updateIconLayout recomputes the sizes and reapplies the banner's size and margins.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;

public class SrvActivityItem extends DGRelativeLayout {

    private int margin;
    private int screenWidth;

    ImageView iconView;
    RelativeLayout.LayoutParams iconParams;
    ImageView tagView;
    RelativeLayout.LayoutParams tagParams;
    TextView nameView;
    RelativeLayout.LayoutParams nameParams;
    TextView gameCountView;
    RelativeLayout.LayoutParams gameCountParams;
    TextView publishTimeView;
    RelativeLayout.LayoutParams publishTimeParams;
    TextView btnView;
    RelativeLayout.LayoutParams btnParams;
    private int itemHeight;
    private int itemWidth;
    private int screenHeight;

    @SuppressWarnings("deprecation")
    public SrvActivityItem(Context context) {
        super(context);
        computeSizes();


        //icon
        iconParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        iconParams.setMargins(margin, margin, margin, 0);
        iconView = new ImageView(mContext);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setId(1202291106);
        iconView.setLayoutParams(iconParams);
        iconView.setImageResource(R.drawable.default_activity_icon);
        addView(iconView);

        // The tag has only a left margin and no position rules, so it sits at the parent's
        // top-left corner on top of the icon.
        tagParams = new RelativeLayout.LayoutParams(toPx(55), toPx(56));
        tagParams.setMargins(margin, 0, 0, 0);
        tagView = new ImageView(mContext);
        tagView.setLayoutParams(tagParams);
        addView(tagView);

        //name
        nameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(getIntForScalX(8), toPx(8), getIntForScalX(4), 0);
        nameParams.addRule(RelativeLayout.BELOW, iconView.getId());
        nameParams.addRule(RelativeLayout.ALIGN_LEFT, iconView.getId());
        // This rule points at the button's id, which is assigned later. RelativeLayout resolves
        // rules at layout time, so the order of addView does not matter.
        nameParams.addRule(RelativeLayout.LEFT_OF, 1202291110);
        nameView = new TextView(mContext);
        nameView.setId(1202291107);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setSingleLine(true);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        nameView.setLayoutParams(nameParams);
        nameView.setTextColor(getColorValue(R.color.newest_game_name));
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView);
        //Game Count
        gameCountParams = new RelativeLayout.LayoutParams(toPx(80), LayoutParams.WRAP_CONTENT);
        gameCountParams.addRule(RelativeLayout.BELOW, nameView.getId());
        gameCountParams.addRule(RelativeLayout.ALIGN_LEFT, iconView.getId());
        gameCountParams.setMargins(getIntForScalX(8), 0, 0, 0);
        gameCountView = new TextView(mContext);
        gameCountView.setId(1202291108);
        gameCountView.setTextColor(getColorValue(R.color.activity_num));
        gameCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        gameCountView.setLayoutParams(gameCountParams);
        addView(gameCountView);
        //publishTime
        publishTimeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        publishTimeParams.setMargins(getIntForScalX(8), 0, 0, 0);
        // These ids match the game count view and the name view, so the label sits right of the
        // count and below the name.
        publishTimeParams.addRule(RelativeLayout.RIGHT_OF, 1202291108);
        publishTimeParams.addRule(RelativeLayout.BELOW, 1202291107);
        publishTimeView = new TextView(mContext);
        publishTimeView.setId(1202291109);
        publishTimeView.setTextColor(getColorValue(R.color.newest_game_enname));
        publishTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        publishTimeView.setLayoutParams(publishTimeParams);
        // setPublishTime only changes the text; nothing shown here makes this label visible.
        publishTimeView.setVisibility(GONE);
        addView(publishTimeView);
        //btn
        final int more_btn_width = mContext.getResources().getDimensionPixelSize(R.dimen.more_btn_width);
        final int more_btn_height = mContext.getResources().getDimensionPixelSize(R.dimen.more_btn_height);
        btnParams = new RelativeLayout.LayoutParams(more_btn_width, more_btn_height);
        btnParams.setMargins(0, toPx(6), toPx(16), 0);
        btnParams.addRule(RelativeLayout.ALIGN_TOP, nameView.getId());
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnView = new TextView(mContext);
        btnView.setLayoutParams(btnParams);
        btnView.setClickable(true);
        btnView.setSingleLine(true);
        btnView.setTextColor(0xffffffff);
        btnView.setGravity(Gravity.CENTER);
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnView.setBackgroundResource(R.drawable.btn);
        btnView.setText(R.string.more);
        btnView.setId(1202291110);
        addView(btnView);

        // Recomputes the sizes and replaces the icon params built above with equivalent ones.
        updateIconLayout();
        setBackgroundResource(R.drawable.list_item_bg_normal);
        setPadding(0,0,0, toPx(10));
    }

    /**
     * Field initializers run before the constructor body, so computeSizes already sees these
     * values when the constructor calls it.
     */
    private int designWidth = 470;
    private int designHeight = 190;

    /**
     * Portrait: itemWidth is the screen width minus two margins, and the height keeps the 190/470
     * ratio. A width of 1080 with margin 16 gives 1048 and 1048*190/470 = 423 (integer division).
     * Landscape: the fields are swapped first, so screenWidth holds the former height. At 1920 by
     * 1080 with margin 16 this gives itemWidth = (1920-48)/2 = 936 and itemHeight = 1080*190/470 =
     * 436.
     */
    private void computeSizes() {
        margin = getResources().getDimensionPixelSize(R.dimen.list_card_divider_height);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (DiguaApp.getInstance().isPortrait()){
            itemWidth = (screenWidth - margin * 2);
            itemHeight = itemWidth * designHeight / designWidth;
        }else{
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
            itemWidth = (screenHeight - margin * 3)/2;
            itemHeight = screenWidth * designHeight / designWidth;
        }
    }

    /**
     * 0: compilations, 1: firm, 2: week, 3: month; any other value hides the tag
     * @param type tag type
     */
    public void setIconTagType(int type) {
        // Types 0 to 3 each set both the badge image and a matching button text. Any other value
        // only hides the badge and leaves the button text as it was.
        switch(type){
            case 0:
                tagView.setImageResource(R.drawable.activity_tag_compilations);
                btnView.setText(R.string.more_list_activity);
                break;
            case 1:
                tagView.setImageResource(R.drawable.activity_tag_firm);
                btnView.setText(R.string.more_firm_activity);
                break;
            case 2:
                tagView.setImageResource(R.drawable.activity_tag_week);
                btnView.setText(R.string.more_week_activity);
                break;
            case 3:
                tagView.setImageResource(R.drawable.activity_tag_month);
                btnView.setText(R.string.more_month_activity);
                break;
            default:
                tagView.setVisibility(View.GONE);
                break;
        }

    }

    public void setBtnOnClick(OnClickListener listener) {
        btnView.setOnClickListener(listener);
    }

    public void setImageOnClick(OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
    }

    public ImageView getImageView() {
        return iconView;
    }

    public void setPublishTime(String time) {
        // A null time is ignored and the previous text stays.
        if (time != null)
            publishTimeView.setText(time);
    }

    public void setBtnText(String text) {
        btnView.setText(text);
    }

    public void setGameCounts(int gameCnts) {
        // The game_cnt resource is used as a format string with the count as its single argument.
        gameCountView.setText(String.format(getResources().getString(R.string.game_cnt), gameCnts));
    }

    /**
     * 设置图片大小
     */
    public final void updateIconLayout(){
        // Sizes are recomputed first so the banner follows the current display metrics and
        // orientation, not the values from construction.
        computeSizes();
        iconParams = new LayoutParams(itemWidth, itemHeight);
        iconParams.setMargins(margin, margin, margin, 0);
        iconView.setLayoutParams(iconParams);
    }
}
