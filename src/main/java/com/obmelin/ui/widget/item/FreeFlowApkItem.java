/*
 * Shows one transferred file as a list row with its icon, name, size, progress bar, speed and a
 * single action button whose label and behaviour follow the transfer progress and the install
 * state. bind stores the task, fills the views and calls refreshState, which sets the button's
 * text, icon and enabled state and, once progress reaches 100, caches the install state in status.
 * onClick reads that cached status. While progress is below 100 it hands the task to the listener;
 * afterwards it cancels, ignores the click, installs through the listener or opens the file.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ffshare.model.ConnectedUser;
import com.obmelin.mgmt.install.InstallManager;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.FileUtils;
import com.obmelin.util.NotificationHelper;

public final class FreeFlowApkItem extends DGRelativeLayout implements View.OnClickListener {

    private OperateListener listener;

    /**
     * Set only by bind; refreshState and onClick use it without a null check, so bind must run
     * before either.
     */
    private ConnectedUser freeFlowTask;

    private ImageView iconView;

    private TextView nameView, sizeView, operateText, speedView;

    private ProgressBar progressBar;

    private View operateView;

    /**
     * Written by refreshState only when progress is 100, and read by onClick only in that same
     * case; until then it keeps its earlier value.
     */
    private int status;

    public FreeFlowApkItem(Context context, OperateListener operateListener) {
        super(context);

        listener = operateListener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the layout to this view, so the lookups below search this row's
        // own children.
        View itemView = inflater.inflate(R.layout.free_flow_client_apk_item, this, true);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameView = (TextView) itemView.findViewById(R.id.name);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        operateText = (TextView) itemView.findViewById(R.id.operate_txt);
        operateView = itemView.findViewById(R.id.operate);
        speedView = (TextView) itemView.findViewById(R.id.speed);
    }

    /**
     * One callback serves both cancelling an unfinished transfer and installing a finished APK, so
     * the receiver must tell them apart, for example by the task's progress.
     */
    public interface OperateListener {
        void onOperate(View view, ConnectedUser f);
    }

    public final void bind(ConnectedUser f, long speed) {
        this.freeFlowTask = f;
        nameView.setText(f.getName());

        // The click handler is registered here rather than in the constructor, so clicks before
        // the first bind do nothing.
        operateView.setOnClickListener(this);

        // Without icon bytes the image view keeps whatever bitmap it already showed.
        if (f != null && f.getIconBytes() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(f.getIconBytes(), 0, f.getIconBytes().length);
            iconView.setImageBitmap(bm);
        }

        progressBar.setProgress(f.getProgress());

        refreshState();

        // Speed shows only strictly between 0 and 100; at 0 the bar is visible without a speed,
        // and at 100 the next check hides the bar.
        if (f.getProgress() > 0 && f.getProgress() < 100) {
            speedView.setText(FileSizeFormatter.format(Long.valueOf(speed)) + "/s");
            speedView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            speedView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        if (f.getProgress() == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void refreshState() {
        if (freeFlowTask.getProgress() < 100) {
            operateText.setText(R.string.cancel);
            operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_cancel_install, 0,
                    0);
            operateView.setEnabled(true);
            // Multiplies before dividing to keep whole-percent accuracy, e.g. size 2000 and
            // progress 25 give 500, shown as the formatted 500 over the formatted 2000.
            sizeView.setText(FileSizeFormatter.format(Long.valueOf(freeFlowTask.getSize() * freeFlowTask.getProgress()
                    / 100))
                    + "/" + FileSizeFormatter.format(Long.valueOf(freeFlowTask.getSize())));
        } else {
            sizeView.setText(FileSizeFormatter.format(Long.valueOf(freeFlowTask.getSize())));
            // Looked up by path on every refresh, so the button follows changes made elsewhere in
            // InstallManager.
            status = InstallManager.getState(freeFlowTask.getPath());
            switch (status) {
                case 2:
                    operateText.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.mg_cancel_install, 0, 0);
                    operateText.setText(R.string.cancel);
                    operateView.setEnabled(true);
                    break;
                case 3:
                    // A looping animation is set as the top drawable and started, and the button
                    // is disabled while this state lasts.
                    AnimationDrawable animationDrawable = (AnimationDrawable) getResources()
                            .getDrawable(R.drawable.manage_app_upgrading);
                    animationDrawable.setOneShot(false);
                    operateText.setCompoundDrawablesWithIntrinsicBounds(null, animationDrawable,
                            null, null);
                    operateView.setEnabled(false);
                    animationDrawable.start();
                    operateText.setText(R.string.installing);
                    break;
                default:
                    // The file type decides whether the finished row offers install or open.
                    if (FileUtils.isApk(freeFlowTask.getPath())) {
                        operateText.setCompoundDrawablesWithIntrinsicBounds(0,
                                R.drawable.mg_install, 0, 0);
                        operateText.setText(R.string.install);
                        operateView.setEnabled(true);
                    } else {
                        operateText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_open,
                                0, 0);

                        operateText.setText(R.string.open);

                        operateView.setEnabled(true);
                    }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() != R.id.operate) {
            return;
        }

        // Unfinished transfers delegate to the listener, matching the cancel label refreshState
        // shows.
        if (freeFlowTask.getProgress() < 100) {
            if (listener != null) {
                listener.onOperate(v, freeFlowTask);
            }
        } else {

            switch (status) {
                case 2:
                    // Removes the path from InstallManager, cancels the notification tagged with
                    // the task name, then redraws the button from the new state.
                    InstallManager.remove(freeFlowTask.getPath());
                    NotificationHelper.getInstance().cancelByTag(freeFlowTask.getName());
                    refreshState();
                    break;
                case 3:
                    return;
                default:
                    if (FileUtils.isApk(freeFlowTask.getPath())) {
                        if (listener != null) {
                            listener.onOperate(v, freeFlowTask);
                        }
                        // Refreshing after the listener lets the button reflect any state change
                        // the listener made.
                        refreshState();
                    } else {
                        // Non-APK files open through a generic view intent with a broad type from
                        // the MIME prefix; other types get the file with a wildcard type.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The URI is built straight from the stored path with a file scheme.
                        Uri uri = Uri.parse("file://" + freeFlowTask.getPath());
                        final String mimeType = FileUtils.getMimeType(freeFlowTask
                                .getPath());
                        if (mimeType.startsWith("video")) {
                            intent.setDataAndType(uri, "video/*");
                        } else if (mimeType.startsWith("text")) {
                            intent.setDataAndType(uri, "text/*");
                        } else if (mimeType.startsWith("image")) {
                            intent.setDataAndType(uri, "image/*");
                        } else if (mimeType.startsWith("audio")) {
                            intent.setDataAndType(uri, "audio/*");
                        } else {
                            intent.setDataAndType(uri, "*/*");
                        }
                        // Uses the context field inherited from the superclass.
                        context.startActivity(intent);
                    }
            }
        }

    }
}
