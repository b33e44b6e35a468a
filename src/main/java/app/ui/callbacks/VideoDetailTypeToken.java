/*
 * Gson type token for a base response that wraps a VideoDetailTO. The constructor ignores its
 * activity argument.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.VideoDetailTO;
import com.obmelin.ui.VideoDetailActivity;
import com.google.gson.reflect.TypeToken;

public class VideoDetailTypeToken extends TypeToken<DGBaseTO<VideoDetailTO>> {
    public VideoDetailTypeToken(VideoDetailActivity activity) {
    }
}
