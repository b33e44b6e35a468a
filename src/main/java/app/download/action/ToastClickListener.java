/*
 * Click handler that shows a short toast with the card_error_for_point_no_change message through
 * the ToastHelper instance for the captured context, on each click.
 */
package app.download.action;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.ui.ToastHelper;

import com.obmelin.R;

public final class ToastClickListener implements View.OnClickListener {
    public final Context ctx;

    @Override
    public void onClick(View v) {
        ToastHelper.getInstance(ctx).showToast(R.string.card_error_for_point_no_change, Toast.LENGTH_SHORT);
    }

    public ToastClickListener(Context ctx) {
        this.ctx = ctx;
    }
}
