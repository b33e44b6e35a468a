// Stand-in for MobTech ShareSDK's cn.sharesdk.framework.PlatformDb: the stored fields of one
// platform's authorisation (token, nickname), read from the app's own share-library stores.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> fields = new HashMap<String, String>();

    PlatformDb(String token, String nickname) {
        fields.put("token", token);
        fields.put("nickname", nickname);
    }

    /** A stored field ("token", "nickname"), or null. */
    public String get(String key) {
        return fields.get(key);
    }
}
