package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.dorrevik.accountshare.Member;
import com.dorrevik.accountshare.MemberListTO;
import com.obmelin.ui.OtherAccountCenterActivityNew;

import java.util.List;

import app.data.request.ResponseCallback;

/**
 * Attaches the member's public info (level, gender, city...) to the shown user and binds it again
 * while the screen is resumed.
 */
public class MemberPubInfoListener implements ResponseCallback<MemberListTO> {
    public final OtherAccountCenterActivityNew activity;

    public MemberPubInfoListener(OtherAccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(MemberListTO response) {
        if (activity.hasDestroyed() || response == null || response.getCode() != 200
                || activity.userInfo == null) {
            return;
        }
        List<Member> members = response.getMembers();
        if (members != null && !members.isEmpty()) {
            activity.userInfo.setMember(members.get(0));
            if (activity.isResume) {
                activity.bindUserInfo(activity.userInfo);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
