/*
 * Gson type token for DGBaseTO of CommentBanTimeTO, the reply type that
 * PublishBanTimeResponseListener receives.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.PublishForumActivity;
import com.google.gson.reflect.TypeToken;

public class PublishBanTimeToken extends TypeToken<DGBaseTO<CommentBanTimeTO>> {
    public PublishBanTimeToken(PublishForumActivity activity) {
    }
}
