/*
 * Handles the user-info request sent after a successful login. It copies profile counters and VIP
 * data onto the controller's user and fills a missing userName. It then either completes the login
 * or marks itself done so LoginMemberCallback can finish it.
 */
package app.account;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;

import app.data.request.ResponseHandler;

public class UserInfoCallback extends ResponseHandler<DGBaseTO<UserTO>> {
    public final LoginController login;

    public UserInfoCallback(LoginController login, Context context) {
        super(context);
        this.login = login;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!this.login.loading)
            return;
        this.login.resetState();
        // Flags the attempt, so a later successful member reply does not complete the login.
        this.login.loginFailed = true;
        this.login.showError(null);
    }

    @Override
    public void onResponse(DGBaseTO<UserTO> response) {
        if (!this.login.loading)
            return;
        if (response == null)
            return;

        UserTO userTO = response.getData();
        // ignoreError is true, so only missing data fails here; error fields in the payload are
        // not checked.
        if (!LoginController.checkResult(this.login, userTO, true)) {
            this.login.resetState();
            return;
        }

        // Only these fields come from the info reply; mid, token and encryptedStr stay as the
        // login response set them.
        this.login.user.setFollowNum(userTO.getFollowNum());
        this.login.user.setFansNum(userTO.getFansNum());
        this.login.user.setProtected(userTO.isProtected());
        this.login.user.setMissionCount(userTO.getMissionCount());
        this.login.user.setCoupon(userTO.getCoupon());
        this.login.user.setBeans(userTO.getBeans());
        this.login.user.setVipLevel(userTO.getVipLevel());
        this.login.user.setVipPoint(userTO.getVipPoint());
        this.login.user.setNextLevelPoint(userTO.getNextLevelPoint());
        this.login.user.setVipType(userTO.getVipType());
        this.login.user.setIdents(userTO.getIdents());
        this.login.user.setBindPhone(userTO.isBindPhone());
        this.login.user.setCountUserComment(userTO.getCountUserComment());
        this.login.user.setCountUserMedal(userTO.getCountUserMedal());
        this.login.user.setCountUserPost(userTO.getCountUserPost());
        this.login.user.setDownGameNum(userTO.getDownGameNum());
        this.login.user.setIsVip(userTO.getIsVip());
        this.login.user.setIdentType(userTO.getIdentType());

        // A missing userName falls back to the mid, e.g. mid 12345 gives "12345", which
        // completeLogin then writes onto the user.
        if (this.login.userName == null)
            this.login.userName = String.valueOf(this.login.user.getMid());
        if (this.login.resultReady && !this.login.loginFailed)
            LoginController.completeLogin(this.login);
        else this.login.resultReady = true;
    }
}
