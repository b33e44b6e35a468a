package app.account.ui;

import com.obmelin.account.center.NewFriendsActivity;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for the paged new-friends response; the activity argument is accepted but never
 * stored or used anywhere.
 */
public class NewFriendsType extends TypeToken<DGPageableTO<CommUserListTO, CommunicationUserTO>> {

    public NewFriendsType(NewFriendsActivity activity) {}
}
