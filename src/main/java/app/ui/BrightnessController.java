/*
 * Keeps one shared instance that reads the platform's minimum screen brightness once through
 * reflection, then clamps per-window brightness requests to that floor. Callers get the instance
 * from getInstance and pass an activity and a 0-255 value to setScreenBrightness. The system-wide
 * setting can be read through getCurrentBrightness.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BrightnessController {

    /**
     * Created lazily by getInstance, so the context passed on the first call is the one kept for
     * later getCurrentBrightness reads.
     */
    public static BrightnessController instance = null;
    public final int minBrightness;

    public Context context = null ;

    public BrightnessController(Context context) {
        this.context = context ;
        // 通过反射获取系统的最小亮度：MinimumScreenBrightnessSetting
        int mInitBrightness = -1 ;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The method is looked up by name at runtime. If it is missing or the call fails, each
            // catch only logs and mInitBrightness stays -1.
            Method m = PowerManager.class.getDeclaredMethod("getMinimumScreenBrightnessSetting");
            m.setAccessible(true);
             mInitBrightness = (int) m.invoke(pm);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // -1 marks a failed reflective read, so the fixed floor of 30 is used instead.
        if(mInitBrightness == -1){
            mInitBrightness = 30 ;
        }
        minBrightness = mInitBrightness ;
    }

    public static BrightnessController getInstance(Context context) {

        if( instance == null ) {
            instance = new BrightnessController(context) ;

        }

        return instance ;
    }

    public void setScreenBrightness(Activity activity, int brightness )  {

        // Values below the floor are raised. For example, 10 with a floor of 30 becomes 30, which
        // maps to 30/255 ≈ 0.118 as the window's brightness fraction.
        if(brightness < minBrightness){
            brightness = minBrightness ;
        }

        WindowManager.LayoutParams params =  activity.getWindow().getAttributes();
        params.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(params);
    }

    public int getMinBrightness() {
        return minBrightness;
    }

    /** The system's screen brightness (0-255), or -1 when it can't be read. */
    public int getCurrentBrightness() {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
    }

}
