package app.account.ui;

import com.obmelin.account.center.NewFriendsActivity;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for a paged communication-user list response; the activity argument is accepted
 * but never stored or used.
 */
public class CommUserListType extends TypeToken<DGPageableTO<CommUserListTO, CommunicationUserTO>> {

    public CommUserListType(NewFriendsActivity activity) {}
}
