/*
 * Handles a user-info refresh for a LoginFlow. On success it copies profile counters and VIP data
 * onto presenter.userTo and fills an empty userName from presenter.userName. It shares
 * pendingRetry with MemberResponseListener as a join flag, so whichever succeeds second calls
 * loadRealNameConfig.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;

import app.data.request.ResponseHandler;

public class UserRefreshCallback extends ResponseHandler<DGBaseTO<UserTO>> {
    public final LoginFlow presenter;

    public UserRefreshCallback(LoginFlow presenter, Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The base handler runs before the requesting check, so it sees errors even for abandoned
        // requests.
        super.onErrorResponse(error);

        if (!presenter.requesting) return;
        presenter.resetLoginState();
        // cancelled keeps the paired member callback from loading the real-name config later.
        presenter.cancelled = true;
        presenter.showError(null);
    }

    @Override
    public void onResponse(DGBaseTO<UserTO> response) {
        super.onResponse(response);

        if (!presenter.requesting) return;
        if (response == null) return;
        UserTO userTO = response.getData();
        if (LoginFlow.handleLoginResult(presenter, userTO)) {

            presenter.userTo.setFollowNum(userTO.getFollowNum());
            presenter.userTo.setFansNum(userTO.getFansNum());
            presenter.userTo.setProtected(userTO.isProtected());
            presenter.userTo.setMissionCount(userTO.getMissionCount());
            presenter.userTo.setCoupon(userTO.getCoupon());
            presenter.userTo.setBeans(userTO.getBeans());
            presenter.userTo.setVipLevel(userTO.getVipLevel());
            presenter.userTo.setVipPoint(userTO.getVipPoint());
            presenter.userTo.setNextLevelPoint(userTO.getNextLevelPoint());
            presenter.userTo.setVipType(userTO.getVipType());
            presenter.userTo.setIdents(userTO.getIdents());
            presenter.userTo.setBindPhone(userTO.isBindPhone());
            presenter.userTo.setCountUserComment(userTO.getCountUserComment());
            presenter.userTo.setCountUserMedal(userTO.getCountUserMedal());
            presenter.userTo.setCountUserPost(userTO.getCountUserPost());
            presenter.userTo.setDownGameNum(userTO.getDownGameNum());
            presenter.userTo.setIsVip(userTO.getIsVip());
            presenter.userTo.setIdentType(userTO.getIdentType());

            // Only an empty userName is filled, so a name the server returned takes precedence
            // over presenter.userName.
            if (TextUtils.isEmpty(presenter.userTo.getUserName())) {
                presenter.userTo.setUserName(presenter.userName);
            }
            // The first successful reply sets pendingRetry; the second, if nothing was cancelled,
            // moves on to loadRealNameConfig.
            if (presenter.pendingRetry && !presenter.cancelled) {
                LoginFlow.loadRealNameConfig(presenter);
            } else presenter.pendingRetry = true;
        } else if (presenter.loginMode != 0) {
            presenter.resetLoginState();
        }
    }
}
