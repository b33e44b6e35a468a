package app.backup.task;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.data.request.ResponseHandler;
import app.database.ContentHelper;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PkgFilterTO;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the server's answer to "which of these packages are games" into the app table: APP_TYPE
 * of rows still unknown (-1); an answer of -1 leaves the row as it is.
 */
public class GameFilterTask implements Runnable {

    private final DGBaseTO<List<PkgFilterTO>> response;

    public GameFilterTask(ResponseHandler<?> handler, DGBaseTO<List<PkgFilterTO>> response) {
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null || response.getData() == null) {
            return;
        }
        Context context = DiguaApp.getInstance();
        Uri appUri = DatabaseProvider.getAppUri();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (PkgFilterTO filter : response.getData()) {
            if (filter.getIsGame() != -1) {
                ContentValues values = new ContentValues();
                values.put("APP_TYPE", filter.getIsGame());
                ops.add(ContentProviderOperation.newUpdate(appUri).withValues(values)
                        .withSelection("PACKAGE_NAME= ? and APP_TYPE = -1", new String[] {filter.getPackageName()})
                        .build());
            }
        }
        if (!ops.isEmpty() && ContentHelper.applyBatch(context.getContentResolver(), appUri, ops) > 0) {
            context.getContentResolver().notifyChange(appUri, null);
        }
        context.getContentResolver().notifyChange(DatabaseProvider.getGameFilterUri(), null);
    }
}
