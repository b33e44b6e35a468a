/*
 * Keeps static state shared by the APK deletion code: a task list that DeleteApksTask reads, and a
 * count per path of files in use. markInUse and markUnused raise and lower a path's count, and
 * deleteIfUnused refuses to delete while that count is above zero. All three lock on the class, so
 * a check never interleaves with a count change. showDeleteConfirm asks the user first, then hands
 * the paths to a DeleteApksTask.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;
import android.content.DialogInterface;

import com.obmelin.R;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.ui.widget.CustomAlertDialog;
import app.ui.ActivityHolder;
import com.obmelin.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApkFileManager {

    private static List<TaskInfo> apps;
    /**
     * An entry exists only while its count is at least one, because markUnused removes it when the
     * count reaches zero.
     */
    private static final HashMap<String, AtomicInteger> usageCounts = new HashMap<String, AtomicInteger>();

    public static void setApps(List<TaskInfo> appList) {
        apps = appList;
    }

    public static List<TaskInfo> getApps() {
        return apps;
    }

    /**
     * 供其他模块调用删除文件。如果文件正在使用返回false，否则删除文件并返回true。
     */
    public static synchronized boolean deleteIfUnused(File file) {
        // The key is the absolute path, so markInUse must have been given that same form for the
        // mark to block deletion. A true result means only that no mark was found and delete was
        // requested.
        String path = file.getAbsolutePath();
        // Reads the counts under the same lock that markInUse takes.
        if (usageCounts.containsKey(path) && usageCounts.get(path).intValue() > 0) {
            return false;
        }
        FileUtils.delete(file);
        return true;
    }

    public static void showDeleteConfirm(final Context context,
            final android.content.DialogInterface.OnClickListener listener, final String... paths) {

            // The dialog is built on the holder's current activity; the passed context is used
            // only by the delete task.
            final CustomAlertDialog dialog = new CustomAlertDialog(ActivityHolder
                    .getActivity());
            dialog.setTitle(R.string.dialog_title_prompt);
            dialog.setMessage(R.string.delete_choosed_title);
            dialog.setPositiveButton(R.string.dialog_button_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion starts before the listener is told. The two-argument task
                            // shows a wait dialog and leaves its success toast off.
                            new DeleteApksTask(context, true).execute(paths);
                            listener.onClick(dialog, which);

                        }

                    });
            dialog.setNegativeButton(R.string.dialog_button_no,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling deletes nothing but still notifies the listener, so
                            // listener must not be null for either button.
                            listener.onClick(dialog, which);
                        }

                    });
            dialog.show();
    }

    /**
     * 标记正在使用
     */
    public static synchronized final void markInUse(String path) {
        if (usageCounts.containsKey(path)) {
            usageCounts.get(path).incrementAndGet();
        } else {
            AtomicInteger c = new AtomicInteger(1);
            usageCounts.put(path, c);
        }
    }
    
    /**
     * 减少使用计数，为0时移除标记
     */
    public static synchronized final void markUnused(String path) {
        // Unknown paths are ignored.
        if (usageCounts.containsKey(path)) {
            // Example: two markInUse calls give a count of 2. The first markUnused leaves 1, and
            // the second reaches 0 and drops the entry.
            if (usageCounts.get(path).decrementAndGet() <= 0) {
                usageCounts.remove(path);
            }
        }
    }
}
