/*
 * Builds the view of a task-reward toast from its layout and keeps its image and text views, the
 * Toast and a dismiss callback in public fields. The animation callbacks in this package read
 * these fields: one hides the message view, one sets its text, and one cancels the toast and
 * notifies the callback.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.DiguaApp;

public class ToastHolder {
    public Context context;
    public ImageView iconView, thumbView, arrowView, backgroundView;
    public View rootView;
    public ToastCallback listener;
    /**
     * Set elsewhere; ResetToastCallback cancels it only when it is non-null.
     */
    public Toast toast;
    public TextView messageView;

    /**
     * Told by ResetToastCallback when the toast's animation has ended and the toast is gone.
     */
    public interface ToastCallback {
        void onToastDismiss();
    }

    public ToastHolder(Context applicationcontext) {
        context = applicationcontext;
        rootView = View.inflate(applicationcontext, R.layout.toast_task_reward, null);
        iconView = (ImageView) rootView.findViewById(R.id.icon_view);
        thumbView = (ImageView) rootView.findViewById(R.id.thumb_view);
        arrowView = (ImageView) rootView.findViewById(R.id.arrow_view);
        backgroundView = (ImageView) rootView.findViewById(R.id.background_view);
        messageView = (TextView) rootView.findViewById(R.id.message_view);
        // Sizes are given in dp and converted with the context's density, so 75 dp is 150 px at
        // density 2.
        messageView.setWidth(DiguaApp.dpToPxWithContext(context, 75F));
        messageView.setSingleLine();
        messageView.setPadding(DiguaApp.dpToPxWithContext(context, 75F), DiguaApp.dpToPxWithContext(context, 2F), 0, DiguaApp.dpToPxWithContext(context, 2F));
    }
}
