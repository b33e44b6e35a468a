// Stand-in for MobTech ShareSDK's entry class cn.sharesdk.framework.ShareSDK (served by no Maven
// registry): it lists the platforms this app binds (Sina Weibo, Tencent Weibo, Renren), whose
// state lives in the app's own share-library stores (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static final String[] NAMES = {"SinaWeibo", "TencentWeibo", "Renren"};

    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void stopSDK(Context context) {
        appContext = null;
    }

    public static Platform[] getPlatformList(Context context) {
        Platform[] platforms = new Platform[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            platforms[i] = new Platform(context, NAMES[i]);
        }
        return platforms;
    }

    /** The platform of that name, or null for a name this app does not bind. */
    public static Platform getPlatform(Context context, String name) {
        for (String known : NAMES) {
            if (known.equals(name)) {
                return new Platform(context, name);
            }
        }
        return null;
    }
}
