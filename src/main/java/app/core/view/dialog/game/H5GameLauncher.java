package app.core.view.dialog.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmelin.ui.WebNewActivity;

/**
 * Opens an H5 mini game in the in-app web screen, which runs it full screen and asks before the
 * game is left.
 */
public final class H5GameLauncher {

    private H5GameLauncher() {
    }

    private static Intent intent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebNewActivity.class);
        intent.putExtra(WebNewActivity.EXTRA_TITLE, title);
        intent.putExtra(WebNewActivity.EXTRA_URL, url);
        intent.putExtra(WebNewActivity.EXTRA_HAVE_MENU, false);
        return intent;
    }

    public static void openH5Game(Context context, String title, String url) {
        Intent intent = intent(context, title, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openH5GameForResult(Activity activity, String title, String url, int requestCode) {
        activity.startActivityForResult(intent(activity, title, url), requestCode);
    }
}
