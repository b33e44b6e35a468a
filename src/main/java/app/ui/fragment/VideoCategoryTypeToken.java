package app.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.VideoCategoryTo;

import java.util.List;

/**
 * Holds the video category list response type for Gson; the owner is ignored.
 */
public class VideoCategoryTypeToken extends TypeToken<DGBaseTO<List<VideoCategoryTo>>> {
    public VideoCategoryTypeToken(GameVideoFragment owner) {
    }
}
