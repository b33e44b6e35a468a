/*
 * Shows either a row of up to five circular icons loaded from urls or, when there are no urls, a
 * plain title in their place. init inflates the layout and finds the icon views by the ids icon_1
 * to icon_5; setIcons turns a list into an array for showIcons, which switches between the two
 * modes.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.glide.CircleCropTransformation;

import com.obmelin.R;

import java.util.List;

public class IconsLayout extends LinearLayout {

    public Context context;
    private static final int MAX_ICON_COUNT = 5;
    public ImageView[] iconViews;
    public ViewGroup iconContainer;
    public TextView titleText;

    public IconsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconsLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化布局和视图引用
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View containerView = inflater.inflate(R.layout.icons_layout, this, false);
        addView(containerView);

        iconContainer = containerView.findViewById(R.id.cv_covers);
        titleText = containerView.findViewById(R.id.name);
        iconViews = new ImageView[MAX_ICON_COUNT];
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        for (int i = 0; i < MAX_ICON_COUNT; i++) {
            // Looks up ids by name, so the layout must declare icon_1 through icon_5.
            int iconId = res.getIdentifier("icon_" + (i + 1), "id", packageName);
            iconViews[i] = iconContainer.findViewById(iconId);
        }
    }

    /**
     * 设置图标
     * @param title 标题
     * @param iconUrls 图标链接地址集合
     */
    public void setIcons(String title, List<String> iconUrls){
        // A null or empty list is handled as no icons, so the title is shown.
        if(iconUrls==null || iconUrls.size()==0){
            showIcons(title, new String[0]);
        }else{
            String[] urls = new String[iconUrls.size()];
            iconUrls.toArray(urls);
            showIcons(title, urls);
        }
    }

    /**
     * 设置图标
     * @param title 标题
     * @param iconUrls 图标链接地址数组
     */
    public void showIcons(String title, String[] iconUrls) {
        // With no urls the icon row is hidden and the title shows instead.
        if(iconUrls.length==0){
            iconContainer.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
            titleText.setText(title);
            return;
        }

        iconContainer.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
        int lastIndex = iconUrls.length - 1;
        // Urls beyond the fifth are ignored; with three urls, icons 0 to 2 load, and 3 and 4 are
        // disabled and made INVISIBLE so they still take their space.
        for (int i = 0; i < MAX_ICON_COUNT; i++) {
            if (i > lastIndex) {
                iconViews[i].setEnabled(false);
                iconViews[i].setVisibility(View.INVISIBLE);
            } else {
                iconViews[i].setEnabled(true);
                iconViews[i].setVisibility(View.VISIBLE);
                UiHelper.loadImageWithTransform(context, iconViews[i], iconUrls[i], R.drawable.avatar_placeholder, CircleCropTransformation.CircleCropHolder.instance);
            }
        }
    }
}
