/*
 * Holds per-screen values read once at construction. tipShown comes from the preference key y1,
 * defaulting to false. maxHeight is two display heights in pixels, so 1920 becomes 3840.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenConfig {

    public boolean tipShown;
    public Context context;
    public static final String TAG = "y1";
    public int pageIndex ;
    public int maxHeight ;

    public ScreenConfig(Context context){
        this.context = context ;
        this.tipShown = PreferenceUtil.getInstance(context).getBoolean(TAG,false) ;
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        this.maxHeight = display.heightPixels;
        // 两屏高度
        this.maxHeight = this.maxHeight * 2 ;
    }

    public static class ScreenConfigExtras {

    }

}
