/*
 * Gson type token that captures the generic DGPageableTO<CommUserListTO, CommunicationUserTO>
 * type, so the choose-user response can be parsed.
 */
package app.comment;

import com.obmelin.comment.ChooseUserActivity;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.google.gson.reflect.TypeToken;

public class ChooseUserTypeToken extends TypeToken<DGPageableTO<CommUserListTO, CommunicationUserTO>> {
	public ChooseUserTypeToken(ChooseUserActivity activity) {
		
	}
}
