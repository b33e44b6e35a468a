package app.ui.callbacks;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.ForumPostDetailActivity;

/**
 * Gson type of a page of a post's comments; the activity is not used.
 */
public class ForumCommentPageTypeToken extends TypeToken<DGPageableTO<ForumCommentListTO, ForumCommentTO>> {
    public ForumCommentPageTypeToken(ForumPostDetailActivity activity) {
    }
}
