package app.event;

import com.dorrevik.accountshare.UserTO;

/** EventBus event carrying the user whose data changed. */
public class UserHolder {
    public UserTO user;

    public UserHolder(UserTO user) {
        this.user = user;
    }
}
