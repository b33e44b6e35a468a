/*
 * Clickable span for the user agreement or privacy policy link. A click reads the matching URL
 * from app preferences, falls back to a built-in address when the stored value is missing or
 * empty, and opens it in WebNewActivity; the link text is drawn in a fixed resource color.
 */
package app.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.WebNewActivity;

import app.ui.PreferenceUtil;

/**
 * 用户协议和隐私策略
 */
public class AgreementSpan extends ClickableSpan {

    public Context context;
    /**
     * true selects the agreement URL, false the privacy policy URL.
     */
    public boolean isAgreement;

    public AgreementSpan(Context context, boolean isAgreement) {
        this.context = context;
        this.isAgreement = isAgreement;
    }

    @Override
    public void onClick(View widget) {
        String url = "";
        if (isAgreement) {
            url = PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("key_agreement_url", "");
            if (TextUtils.isEmpty(url)) {
                url = "https://sdk.example/faq/user_agmt.html";
            }
        } else {
            url = PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("key_privacy_url", "");
            if (TextUtils.isEmpty(url)) {
                url = "https://sdk.example/faq/user_privacy.html?bc=dapp";
            }
        }
        Intent intent = new Intent(context, WebNewActivity.class);
        intent.putExtra("_url", url);     //地址
        intent.putExtra("super_back", true);
        // The activity is started from the span's own context, while the preferences are read
        // through the application instance.
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the default ClickableSpan styling, so only the link color is replaced and the
        // underline is kept.
        ds.setColor(context.getResources().getColor(R.color.dialog_guide_agreement));
    }
}
