/*
 * Dialog that shows an optional title and a message, using the same style and width rule as
 * CustomAlertDialog. The setters store the title and message in fields, and onCreate applies them;
 * setters called after creation also update the live views.
 */
package app.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmelin.R;

/**
 * 简单内容对话框
 */
public class SimpleMessageDialog extends Dialog {

    /**
     * 标题控件
     */
    public TextView titleView;

    /**
     * 信息内容控件
     */
    public TextView messageView;

    /**
     * 标题内容文字
     */
    public CharSequence titleText;

    /**
     * 信息文字
     */
    public CharSequence messageText;

    /**
     * 构造
     */
    public SimpleMessageDialog(Context context) {
        super(context, R.style.CustomAlertDialogStyle);
    }

    /**
     * 设置消息内容
     */
    public void setMessage(CharSequence message) {
        messageText = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * 对话框创建时回调
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.dialog_simple_message);

        // 设置对话框宽度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // width
        int x = Math.min(d.getWidth(), d.getHeight());
        // Width is 90% of the display's shorter side; on a 720 by 1280 display that is 648 pixels.
        params.width = (int) (x * 0.9);
        getWindow().setAttributes(params);

        // 基本的控件引用
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);

        // 标题
        if (TextUtils.isEmpty(titleText)) {
            // An empty title hides the row at creation, and a title set later updates the text but
            // does not show the row again. The message view, unlike in CustomAlertDialog, is never
            // hidden, even for a null or empty message.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
        }

        // 信息内容文字
        messageView.setText(messageText);

    }

    /**
     * 设置标题
     *
     * @param titleId 文字资源 ID
     */
    @Override
    public void setTitle(int titleId) {
        this.setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }


}
