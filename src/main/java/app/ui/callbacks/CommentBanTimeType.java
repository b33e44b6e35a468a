/*
 * Gson type token for DGBaseTO<CommentBanTimeTO>, letting a parser keep the generic argument; the
 * activity passed to the constructor is ignored.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.PublishCommentOrScoreActivity;
import com.google.gson.reflect.TypeToken;

public class CommentBanTimeType extends TypeToken<DGBaseTO<CommentBanTimeTO>> {
    public CommentBanTimeType(PublishCommentOrScoreActivity publishCommentOrScoreActivity) {
    }
}
