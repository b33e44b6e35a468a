/*
 * Clickable span for the privacy link in the permission dialog. A tap opens the privacy page in
 * WebNewActivity. It uses the URL stored in preferences under key_privacy_url, or a built-in
 * default when the stored value is empty. The link is drawn in the privacy_link color without an
 * underline.
 */
package app.ui.fragment;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.ui.PreferenceUtil;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.ui.WebNewActivity;

public class PrivacyLinkSpan extends ClickableSpan {

    public final PermissionDialogFragment parent;
    public final PermissionDialogFragment.OnDialogActionListener item;
    public final URLSpan urlSpan;

    public PrivacyLinkSpan(PermissionDialogFragment parent, PermissionDialogFragment.OnDialogActionListener item, URLSpan urlSpan) {
        this.parent = parent;
        this.item = item;
        this.urlSpan = urlSpan;
    }

    @Override
    public void onClick(View view) {
        // With no action listener a tap does nothing. Otherwise the listener is treated as a
        // PrivacyActionListener, and its fragment supplies the context used to start the activity.
        if (this.item != null) {
            this.urlSpan.getURL();
            PermissionDialogFragment.PrivacyActionListener listener = (PermissionDialogFragment.PrivacyActionListener) this.item;
            String url = PreferenceUtil.getInstance(DiguaApp.instance).prefs.getString("key_privacy_url", "");
            if (TextUtils.isEmpty(url)) {
                url = "https://portal.example/faq/user_privacy.html?bc=dapp";
            }
            Intent intent = new Intent(listener.fragment.getContext(), WebNewActivity.class);
            intent.putExtra("_url", url);
            intent.putExtra("super_back", true);
            listener.fragment.getContext().startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link styling first, so the color and underline
        // settings that follow override it.
        super.updateDrawState(ds);
        ds.setColor(this.parent.getResources().getColor(R.color.privacy_link));
        ds.setUnderlineText(false);
    }
}
