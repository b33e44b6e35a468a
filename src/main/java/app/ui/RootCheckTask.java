/*
 * Loader that checks for root access in the background by running su with a pm path command for
 * the app's own package. On delivery it enables silent install when the result is 0 and disables
 * it otherwise. For a non-zero result it also posts a ToastRunnable carrying the code to the main
 * handler, and the optional callback's onDone runs last. onStartLoading forces a load, so every
 * start reruns the check.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.util.StringUtils;
import com.obmelin.R;
import com.obmelin.DiguaApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RootCheckTask extends androidx.loader.content.AsyncTaskLoader<Object> {
    public ResultCallback callback;

    public RootCheckTask(Context context, ResultCallback callback) {
        super(context);
        this.callback = callback;
    }

    public static int checkRoot() {
        PreferenceUtil prefs = PreferenceUtil.getInstance(DiguaApp.instance);
        // Marks the check as done in preferences before it runs, so an attempt that fails still
        // counts.
        StringUtils.putBoolean(prefs.prefs, "hasCheckRootBefore", true);

        // Stays -1 when su cannot be started (IOException) or the wait is interrupted.
        int result = -1;
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            String command = "pm path com.obmelin\n";
            os.writeBytes(command);
            os.writeBytes("exit\n");
            os.flush();
            try {
                // Blocks until the shell exits after its "exit" line. The exit code becomes the
                // result unless no output follows.
                result = process.waitFor();
                DataInputStream dataInputStream = new DataInputStream(process.getInputStream());
                String line = dataInputStream.readLine();
                // No output line turns the result into 255, which is returned at once without
                // destroying the process. For example, exit 0 with no path printed becomes 255 and
                // disables silent install, while exit 0 with a line stays 0 and enables it.
                if (line == null) {
                    result = 0xff;
                    return result;
                }
                process.destroy();
            } catch (InterruptedException e) {
            }
        } catch (IOException ignore) {
        }

        return result;
    }

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        return checkRoot();
    }

    @Override
    public void deliverResult(Object ret) {
        // The unboxing holds because loadInBackground always returns the Integer from checkRoot.
        int result = (Integer) ret;
        if (result == 0) {
            Toast.makeText(DiguaApp.instance,
                    R.string.silent_install_enabled,
                    Toast.LENGTH_SHORT).show();
            DownloadHelper.setSilentInstallEnabled(true);
        } else {
            DownloadHelper.setSilentInstallEnabled(false);
            Handler mH = DiguaApp.instance.getMainHandler();
            // Posted to the main handler so the toast for the failure code is shown from the main
            // thread.
            mH.post(new ToastRunnable(this, result));
        }
        if (callback != null) {
            callback.onDone();
        }
    }

}
