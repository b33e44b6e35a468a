package app.floatmenu;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the floating button was left (x, y as a share of the screen height, which side). */
public class FloatPrefs {

    private final SharedPreferences preferences;

    public FloatPrefs(Context context) {
        preferences = context.getSharedPreferences("float_menu", Context.MODE_PRIVATE);
    }

    public SharedPreferences preferences() {
        return preferences;
    }

    public SharedPreferences.Editor editor() {
        return preferences.edit();
    }
}
