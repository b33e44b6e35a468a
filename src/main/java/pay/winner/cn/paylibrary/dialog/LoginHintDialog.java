/*
 * Shows the logged-in user's name in a full-screen dialog and closes it on its own after the delay
 * from PayInitializationConfig.getLoginHintTime. The stored name is read from WinnerPayPrefs, and
 * any 11-digit run in it is masked by the regex, so "13812345678" is shown as "138****5678".
 * Touches outside the dialog and the back key cannot close it. Only the switch-account view or the
 * timer closes it.
 */
package pay.winner.cn.paylibrary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayInitializationConfig;
import pay.winner.cn.paylibrary.utils.PaySDK;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;

public class LoginHintDialog extends PayLoadingDialog {

    private TextView nameText;
    private PayInitializationConfig config;

    /**
     * The config is kept for onCreate, which reads the auto-dismiss delay from it. A null config
     * fails there, not here.
     */
    public LoginHintDialog(Context context, PayInitializationConfig config) {
        super(context, MResource.getIdByName(context, "style", "payLoginHintTranscuteStyle"));
        this.config = config;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_login_hint"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nameText = findViewById(MResource.getIdByName(getContext(), "id", "payLHName"));
        // Shows the stored user name with the middle four digits of a phone number masked
        if (!PayUtils.isEmpty(WinnerPayPrefs.getString3(getContext(), "name")))
            nameText.setText(new StringBuilder("用户：").append(WinnerPayPrefs.getString3(getContext(), "name").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")).toString());
        // Closes the dialog, clears all stored prefs, and then calls PaySDK.LoginHint so another
        // account can be chosen.
        findViewById(MResource.getIdByName(getContext(), "id", "payLHSAccount")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                WinnerPayPrefs.clear(getContext());
                PaySDK.LoginHint();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A Handler made with no arguments posts to the looper of the thread running onCreate. The
        // timer still calls dismiss even if the switch-account button has already closed the
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, config.getLoginHintTime());
    }
}
