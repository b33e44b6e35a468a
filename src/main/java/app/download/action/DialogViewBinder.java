/*
 * Fills the install prompt dialog's views: texts and an alert icon, a green outlined "handle
 * later" button that dismisses the dialog, and a green filled "install now" button with white
 * text. That button's ConfirmClickListener starts the install and then dismisses. The resource,
 * page, callback and list are held only to be passed to that listener.
 */
package app.download.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.detail.InfoDialogFragment;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

public final class DialogViewBinder implements InfoDialogFragment.BindListener {
    public final Context context;
    public final InfoDialogFragment dialog;
    public final ResourceTO resource;
    public final String page;
    public final DownloadCallback callback;
    public final List list;

    public DialogViewBinder( Context context, InfoDialogFragment dialog, ResourceTO resource, String page, DownloadCallback callback, List list) {
        this.context = context;
        this.dialog = dialog;
        this.resource = resource;
        this.page = page;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final void bindViews(TextView title, TextView date, ImageView icon, TextView need, TextView left) {
        title.setText(this.context.getString(R.string.download_apk_exit_title));
        date.setText(this.context.getString(R.string.download_apk_exit_text));
        left.setText(this.context.getString( R.string.handle_later));
        need.setText(this.context.getString(R.string.install_now));
        icon.setImageResource(R.drawable.ic_alert);
        int color = this.context.getResources().getColor(R.color.color_green);
        // Two drawables are needed: left gets a stroke-only outline, need a solid fill of the same
        // colour. Corner radius and stroke width are raw pixels, not dp.
        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setCornerRadius(30.0F);
        strokeDrawable.setStroke(1, color);
        left.setBackground(strokeDrawable);
        left.setTextColor(color);
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setCornerRadius(30.0F);
        fillDrawable.setColor(color);
        need.setTextColor(Color.WHITE);
        need.setBackground(fillDrawable);
        left.setOnClickListener(new DismissClickListener( this.dialog));
        need.setOnClickListener(new ConfirmClickListener(this.context, this.resource, this.page, this.callback, this.list, this.dialog));
    }
}
