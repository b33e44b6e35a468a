/*
 * Builds a dialog with an optional title and icon, a message, a custom content view, up to three
 * buttons and a checkbox. Callers store text, listeners and content through the setters before the
 * dialog is shown. onCreate then inflates the layout, sizes the window and applies that stored
 * state, hiding each part that was left empty. The setters write to fields so they work before the
 * views exist, and they also update a live view once it does. Every button tap goes through
 * onClick, which picks the stored listener by view id and may then dismiss.
 */
package app.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.ui.widget.MyCheckBox;
import com.obmelin.R;

/**
 * 自定义对话框类
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * 是否在点击时关闭弹窗
     */
    public boolean autoDismiss = true;

    /**
     * 标题控件
     */
    public TextView titleView;

    /**
     * 信息内容控件
     */
    public TextView messageView;

    /**
     * 标题图标资源 ID
     */
    public int iconResId;

    /**
     * 标题内容文字
     */
    public CharSequence titleText;

    /**
     * 信息文字
     */
    public CharSequence messageText;

    /**
     * 确定按钮
     */
    public TextView positiveButton;

    /**
     * 取消按钮
     */
    public TextView negativeButton;

    /**
     * 忽略按钮
     */
    public TextView neutralButton;

    /**
     * 底部按钮容器
     */
    public View buttonBar;

    /**
     * 复选框控件
     */
    public MyCheckBox checkBox;

    /**
     * 是否显示复选框
     */
    public boolean showCheckBox;

    /**
     * 内容区域包裹布局
     */
    public LinearLayout contentLayout;

    /**
     * 内容区域子控件
     */
    public View contentView;

    /**
     * 内容区域布局参数
     */
    public ViewGroup.LayoutParams contentLayoutParams;

    /**
     * 确定按钮点击事件监听器
     */
    public DialogInterface.OnClickListener positiveListener;

    /**
     * 取消按钮点击事件监听器
     */
    public DialogInterface.OnClickListener negativeListener;

    /**
     * 忽略按钮点击事件监听器
     */
    public DialogInterface.OnClickListener neutralListener;

    /**
     * 确定按钮文字内容
     */
    public CharSequence positiveText;

    /**
     * 取消按钮文字内容
     */
    public CharSequence negativeText;

    /**
     * 忽略按钮文字内容
     */
    public CharSequence neutralText;

    /**
     * 取消按钮文字颜色
     */
    public int buttonColor;

    /**
     * 信息内容行间距
     */
    public int lineSpacingAdd = -1;

    /**
     * 信息内容行间距比例
     */
    public float lineSpacingMult = -1;

    /**
     * 构造
     */
    public CustomAlertDialog(Context context) {
        // This style is shared with SimpleMessageDialog.
        super(context, R.style.CustomAlertDialogStyle);
    }

    /**
     * 设置信息内容
     */
    public void setMessage(int resId) {
        // Resolves the string resource now and goes through setMessageText, so the stored text and
        // any live view stay in step.
        setMessageText(getContext().getString(resId));
    }

    /**
     * 设置消息内容
     */
    public void setMessageText(CharSequence message) {
        // Before onCreate messageView is null and only this field is set. After creation the text
        // updates, but the view's visibility does not, so a message hidden for being empty at
        // creation stays hidden.
        messageText = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * 设置取消按钮
     */
    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener,
                                  int... color) {
        // getText, unlike getString, keeps any styling in the resource.
        negativeText = getContext().getText(resId);
        // The color is optional; only its first value is used. Without it buttonColor stays 0,
        // which onCreate treats as keeping the layout's color.
        if (color.length > 0) {
            buttonColor = color[0];
        }
        negativeListener = listener;
    }

    /**
     * 设置自定义确定按钮
     */
    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        positiveText = getContext().getText(resId);
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        // In each branch the listener runs before any dismiss, so it is called while the dialog is
        // still showing.
        switch (v.getId()) {
            case R.id.dialog_negative:
                // 取消按钮
                if (negativeListener != null) {
                    negativeListener.onClick(CustomAlertDialog.this, BUTTON_NEGATIVE);
                }
                // With autoDismiss false the dialog stays open after a tap, and closing it is left
                // to the listener.
                if (autoDismiss) {
                    CustomAlertDialog.this.dismiss();
                }
                break;
            case R.id.dialog_positive:
                if (positiveListener != null) {
                    positiveListener.onClick(CustomAlertDialog.this, BUTTON_POSITIVE);
                }
                if (autoDismiss) {
                    CustomAlertDialog.this.dismiss();
                }
                break;
            // The neutral button never dismisses the dialog, whatever autoDismiss says.
            case R.id.dialog_neutral:
                // 忽略按钮
                if (neutralListener != null) {
                    neutralListener.onClick(CustomAlertDialog.this, BUTTON_NEUTRAL);
                }
                break;
        }
    }

    /**
     * 对话框创建时回调
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version directly, because this class's own setContentView overloads
        // only store a view for the content area.
        super.setContentView(R.layout.dialog_custom_alert);

        // 设置对话框宽度
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // width
        int x = Math.min(d.getWidth(), d.getHeight());
        params.width = (int) (x * 0.9);
        getWindow().setAttributes(params);

        // 基本的控件引用
        titleView = (TextView) findViewById(R.id.title);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        negativeButton = (TextView) findViewById(R.id.dialog_negative);
        negativeButton.setOnClickListener(this);
        neutralButton = (TextView) findViewById(R.id.dialog_neutral);
        neutralButton.setOnClickListener(this);
        positiveButton = (TextView) findViewById(R.id.dialog_positive);
        positiveButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.message);
        buttonBar = findViewById(R.id.dialog_button_bar);
        checkBox = (MyCheckBox) findViewById(R.id.dialog_check_box);

        // 标题&图标
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
            // The icon is applied only together with a non-empty title; an iconResId of 0 means no
            // drawable.
            titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        // 信息内容文字
        if (TextUtils.isEmpty(messageText)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
        }

        // Both spacing values start at -1, so spacing changes only when both have been set to 0 or
        // more.
        if (lineSpacingAdd > -1 && lineSpacingMult > -1) {
            messageView.setLineSpacing(lineSpacingAdd, lineSpacingMult);
        }

        // 内容区域
        if (contentView != null) {
            // This is the only place the content view is added to the layout, so it must be set
            // before the dialog is created.
            if (contentLayoutParams == null) {
                contentLayout.addView(contentView);
            } else {
                contentLayout.addView(contentView, contentLayoutParams);
            }
        }

        // 按钮文字
        if (TextUtils.isEmpty(neutralText)
                && TextUtils.isEmpty(negativeText)
                && TextUtils.isEmpty(positiveText)) {
            // The whole bar hides only when all three texts are empty; otherwise each button below
            // shows only if its own text is set.
            buttonBar.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                // A buttonColor of 0 keeps the layout's color, and the color applies only to the
                // negative button.
                if (buttonColor != 0) {
                    negativeButton.setTextColor(buttonColor);
                }
            }
            if (TextUtils.isEmpty(neutralText)) {
                neutralButton.setVisibility(View.GONE);
            } else {
                neutralButton.setVisibility(View.VISIBLE);
                neutralButton.setText(neutralText);
            }
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
            }
        }

        // 显示复选框
        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // 复选框状态改变监听器
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflated without a parent; the view is only stored here and is attached in onCreate.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);

        // The top gap depends on the message at call time, so the message must be set first. For
        // example, calling this before setMessage gives zero padding even though a message
        // follows.
        int padding = TextUtils.isEmpty(messageText) ? 0 :
                contentView.getResources().getDimensionPixelSize(R.dimen.dialog_content_top_space);

        contentView.setPadding(0, padding, 0, 0);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and delegates, so both overloads store titleText the same way.
        this.setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored for onCreate; after creation the text updates, but a title row hidden for being
        // empty stays hidden.
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setContentView(View view) {
        int padding = TextUtils.isEmpty(messageText) ? 0 :
                view.getResources().getDimensionPixelSize(R.dimen.dialog_content_top_space);

        view.setPadding(0, padding, 0, 0);

        // Replaces any earlier content view but keeps any earlier contentLayoutParams, which
        // onCreate will still use.
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        int padding = TextUtils.isEmpty(messageText) ? 0 :
                view.getResources().getDimensionPixelSize(R.dimen.dialog_content_top_space);

        view.setPadding(0, padding, 0, 0);

        contentView = view;
        contentLayoutParams = params;
    }
}
