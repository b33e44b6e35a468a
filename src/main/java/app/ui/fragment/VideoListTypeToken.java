/*
 * Gson type token that captures the paged video list response type, which VideoListFragment uses
 * to build its request.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.VideoListTo;
import com.google.gson.reflect.TypeToken;

public class VideoListTypeToken extends TypeToken<DGPageableTO<VideoListTo, GameVideoTo>> {
    public VideoListTypeToken(VideoListFragment owner) {
        super();
    }
}
