/*
 * Gson type token that captures DGBaseTO<CommentBanTimeTO>, the generic response type of the
 * comment-ban lookup.
 */
package app.comment;

import com.obmelin.comment.PublishCommentActivity;
import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class PublishBanTypeToken extends TypeToken<DGBaseTO<CommentBanTimeTO>> {
	public PublishBanTypeToken(PublishCommentActivity activity) {
		
	}
}
