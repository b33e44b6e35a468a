/*
 * Runnable for the my-games screen that turns app-table rows into a JSON list for the activity. It
 * queries rows whose APP_TYPE is 1 and converts each row to a DownloadTask. It keeps each package
 * key once, stores the Gson array in packageNames and only then calls loadGames.
 */
package app.account.ui;

import android.database.Cursor;

import app.database.ContentHelper;
import app.db.table.AppTable;
import app.download.model2.DownloadTask;
import app.ui.AppUtils;

import com.obmelin.account.center.MyGamesActivity;
import com.obmelin.data.api.to.UploadPackage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

public final class LoadUploadPackagesTask implements Runnable {
    public final MyGamesActivity activity;

    public LoadUploadPackagesTask(MyGamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MyGamesActivity activity = this.activity;
        Cursor cursor = ContentHelper.query(
                activity,
                activity.getContentResolver(),
                AppTable.CONTENT_URI,
                null,
                "APP_TYPE=?",
                new String[]{String.valueOf(1)},
                null);
        // Stays null when the query returns no cursor; like an empty result, that skips both the
        // JSON and the loadGames call.
        ArrayList arrayList = null;
        if (cursor != null) {
            arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                DownloadTask entry = AppUtils.readPackageEntry(activity, cursor);
                // Rows the reader cannot turn into an entry are skipped.
                if (entry != null) {
                    arrayList.add(entry);
                }
            }
            cursor.close();
        }
        if (arrayList != null && (!arrayList.isEmpty())) {
            ArrayList players = new ArrayList();
            Iterator iterator = arrayList.iterator();

            while (iterator.hasNext()) {
                String key = ((DownloadTask) iterator.next()).key;
                UploadPackage to = new UploadPackage(key);
                // Duplicates are found with UploadPackage.equals, and the order of first
                // appearance is kept.
                if (!players.contains(to)) {
                    players.add(to);
                }
            }
            activity.packageNames = new Gson().toJson(players);
            // loadGames runs on whatever thread runs this task, since nothing here switches
            // threads.
            activity.loadGames();
        }
    }
}
