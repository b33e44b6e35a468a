/*
 * Shows a message with two buttons, sized to half the screen width in landscape and 90% in
 * portrait. The OK button opens the given URL through an ACTION_VIEW intent. Closing the dialog by
 * the close button, the OK button or the back key always calls onConfirm and then dismisses, so
 * the listener learns only that the dialog ended, not which way.
 */
package pay.winner.cn.paylibrary.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;

public class ConfirmDialog extends PayLoadingDialog {
    private ConfirmListener listener;
    private String url;
    private TextView hintView;
    private String message;

    public ConfirmDialog(Context context, String url, String message, ConfirmListener listener) {
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        this.url = url;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_cfph_layout"));
        // Outside touches are disabled so every way out goes through a handler that calls
        // onConfirm.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        int deviceOrientation = getContext().getResources().getConfiguration().orientation;
        if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // For example, a 1080 px wide portrait screen gives (int)(1080*0.9) = 972 px, and in
            // landscape 1920 gives 960.
            p.width = (int) (PayUtils.getScreenWidth(getContext()) * 0.5);
        } else if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            p.width = (int) (PayUtils.getScreenWidth(getContext()) * 0.9);
        }
        getWindow().setAttributes(p);

        hintView = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "PayCFHPHint"));
        findViewById(MResource.getIdByName(getContext(), "id", "PayBtnCFHPClose")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional; without it the buttons just dismiss.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        dismiss();
                    }
                });
        findViewById(MResource.getIdByName(getContext(), "id", "PayBtnCFHPOK")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击跳转
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The URL is parsed as is and handed to whatever app handles ACTION_VIEW
                        // for it.
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        dismiss();
                    }
                });

        // The message passed to the constructor is set once, after the views are bound.
        hintView.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close button: it notifies the listener and dismisses.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
