package app.core.util;

import android.content.Context;
import android.os.AsyncTask;

import com.obmelin.DiguaApp;
import com.obmelin.ui.PermissionExplainActivity;

/**
 * Work the main screen starts once per process. The runtime services (database library, download
 * service, network receiver) start at application start only when every permission was already
 * granted; on a first run they are granted later, so they start here once they are.
 */
public final class StartupWorker {

    private static StartupWorker instance;

    public final Context context;
    public Task task;

    private StartupWorker(Context context) {
        this.context = context;
    }

    public static synchronized StartupWorker getInstance(Context context) {
        if (instance == null) {
            instance = new StartupWorker(context.getApplicationContext());
        }
        return instance;
    }

    public class Task extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return PermissionExplainActivity.hasAllPermissions();
        }

        @Override
        protected void onPostExecute(Boolean granted) {
            // networkReceiver is set by initRuntimeServices, so it is null only while they never ran.
            if (granted && DiguaApp.instance.networkReceiver == null) {
                DiguaApp.instance.initRuntimeServices();
            }
        }
    }
}
