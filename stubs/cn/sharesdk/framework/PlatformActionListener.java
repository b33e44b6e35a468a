// Stand-in for MobTech ShareSDK's cn.sharesdk.framework.PlatformActionListener (ShareSDK is served by
// no Maven registry). Told how a platform action (authorising, user info) ended.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
