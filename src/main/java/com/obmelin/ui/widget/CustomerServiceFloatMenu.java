/*
 * A floating customer-service icon with a hidden close button. A long press on the icon toggles
 * the close button. Tapping close shows a toast, passes false to
 * ActivityWindowSettings.setShowFloatMenu and hides the whole widget. The icon's click action is
 * supplied from outside through setImageClickListener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.util.ActivityWindowSettings;
import app.ui.ToastHelper;

/**
 * 客服小图标
 */
public class CustomerServiceFloatMenu extends RelativeLayout {

    /**
     * 客服图标
     */
    private DGImageView image;

    /**
     * 关闭按钮
     */
    private ImageButton closeButton;

    /**
     * 上下文
     */
    private Context context;

    public CustomerServiceFloatMenu(Context context) {
        super(context);
        // Every constructor funnels into initView, so the child views exist no matter how the
        // widget is created.
        initView(context);
    }

    public CustomerServiceFloatMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomerServiceFloatMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化
     * @param context 上下文
     */
    private void initView(Context context) {

        this.context = context;

        /**
         * 绘制单元
         */
        View view = View.inflate(context, R.layout.layout_customer_service_float_menu, this);

        /**
         * 客服图标
         */
        image = (DGImageView) view.findViewById(R.id.customer_service_image);

        /**
         * 关闭按钮
         */
        closeButton = (ImageButton) view.findViewById(R.id.activities_floatmenu_close);
        closeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                //关闭客服
                ToastHelper.getInstance(CustomerServiceFloatMenu.this.context).show(R.string.toast_activities_window_close);
                ActivityWindowSettings.setShowFloatMenu(false);
                closeButton.setVisibility(GONE);
                // Both the button and the whole widget become GONE, so they give up their layout
                // space.
                setVisibility(GONE);
            }
        });
        /**
         * 长按显示关闭按钮
         */
        image.setOnLongClickListener(
                new OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        // isShown is true only when the button and all its ancestors are visible.
                        if (closeButton.isShown()) {
                            closeButton.setVisibility(GONE);
                        } else {
                            closeButton.setVisibility(VISIBLE);
                        }
                        // Returning true consumes the long press, so the icon does not also
                        // receive a normal click.
                        return true;
                    }
                }
        );
    }


    /**
     * 设置图标的点击
     *
     * @param l 事件
     */
    public final void setImageClickListener(View.OnClickListener l) {
        // Replaces any earlier click listener on the icon.
        image.setOnClickListener(l);
    }


}
