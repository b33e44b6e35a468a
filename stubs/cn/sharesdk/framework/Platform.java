// Stand-in for MobTech ShareSDK's cn.sharesdk.framework.Platform (served by no Maven registry).
// A sign-in service is not rebuilt: a platform is valid when the app's own share library
// (com.dorrevik.sharesdk platform stores) holds a live token for it; removing the account clears that
// store; asking for the user reports the stored nickname, or an error when nothing is authorised,
// since no platform sign-in can be reached from this build.
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.sharesdk.platform.datas.RenRenDB;
import com.dorrevik.sharesdk.platform.datas.SinaWeiboDB;
import com.dorrevik.sharesdk.platform.datas.TencentDB;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        if ("SinaWeibo".equals(name)) {
            return SinaWeiboDB.getInstance(context).isSuccessAuth();
        } else if ("TencentWeibo".equals(name)) {
            return TencentDB.getInstance(context).isSuccessAuth();
        } else if ("Renren".equals(name)) {
            return RenRenDB.getInstance(context).isSuccessAuth();
        }
        return false;
    }

    public PlatformDb getDb() {
        if ("SinaWeibo".equals(name)) {
            SinaWeiboDB db = SinaWeiboDB.getInstance(context);
            return new PlatformDb(db.getAccessToken(), db.getUserName());
        } else if ("TencentWeibo".equals(name)) {
            TencentDB db = TencentDB.getInstance(context);
            return new PlatformDb(db.getAccessToken(), db.getUserName());
        } else if ("Renren".equals(name)) {
            RenRenDB db = RenRenDB.getInstance(context);
            return new PlatformDb(db.getAccessToken(), db.getUserName());
        }
        return new PlatformDb(null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Reports the authorised user's nickname; with no authorisation the action fails. */
    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (isValid()) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            String nickname = getDb().get("nickname");
            result.put("nickname", TextUtils.isEmpty(nickname) ? name : nickname);
            listener.onComplete(this, ACTION_USER_INFOR, result);
        } else {
            listener.onError(this, ACTION_AUTHORIZING,
                    new IllegalStateException(name + " sign-in is not available in this build"));
        }
    }

    public void removeAccount() {
        if ("SinaWeibo".equals(name)) {
            SinaWeiboDB.getInstance(context).clear();
        } else if ("TencentWeibo".equals(name)) {
            TencentDB.getInstance(context).clearDatas();
        } else if ("Renren".equals(name)) {
            RenRenDB.getInstance(context).clearDatas();
        }
    }
}
