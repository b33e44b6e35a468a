/*
 * Holds the display options PaySDK reads. Defaults are the ball shown, isIdMethod true and a 3000
 * ms login hint time, and each setter returns this so calls can be chained.
 */
package pay.winner.cn.paylibrary.utils;

import android.content.Context;

public class PayInitializationConfig {
    //是否显示悬浮球
    private boolean showBall = true;
    private boolean isIdMethod = true;
    //    登录成功后的提示框时间 单位MS
    private int loginHintTime = 3000;

    //构造器
    private Context mContext;
    public PayInitializationConfig(Context context) {
        this.mContext = context;
    }
    //登录成功后的提示框时间 单位MS
    public int getLoginHintTime() {
        return loginHintTime;
    }

    public boolean isIdMethod() {
        return isIdMethod;
    }

    public boolean isShowBall() {
        return showBall;
    }

    public PayInitializationConfig setIdMethod(boolean idMethod) {
        isIdMethod = idMethod;
        return this;
    }
    //登录成功后的提示框时间 单位MS
    public PayInitializationConfig setLoginHintTime(int loginHintTime) {
        this.loginHintTime = loginHintTime;
        return this;
    }

    /**
     * PaySDK.showFloatingBall sets this to true, and showBall checks it only when creating a new
     * ball.
     */
    public PayInitializationConfig setShowBall(boolean isShowBall) {
        this.showBall = isShowBall;
        return this;
    }
}
