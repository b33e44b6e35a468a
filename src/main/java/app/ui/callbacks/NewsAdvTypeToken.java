/*
 * Subclassing Gson's TypeToken captures DGBaseTO<AdvInfoTO>, so getType returns the full generic
 * type.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.NewsDetailNewActivity;
import com.google.gson.reflect.TypeToken;

/**
 * 广告类型
 */
public class NewsAdvTypeToken extends TypeToken<DGBaseTO<AdvInfoTO>> {

    public NewsAdvTypeToken(final NewsDetailNewActivity activity) {

    }

}
