/*
 * Gson type token for a pageable DGPageableTO of a ForumCommentListTO with ForumCommentTO items,
 * keeping both type arguments at runtime.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.ForumCommentActivity;
import com.google.gson.reflect.TypeToken;

public class ForumCommentListTypeToken extends TypeToken<DGPageableTO<ForumCommentListTO, ForumCommentTO>> {
    public ForumCommentListTypeToken(ForumCommentActivity activity) {}
}
