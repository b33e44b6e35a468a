/*
 * Captures List<OriginalTO> as a Gson type token, so JSON arrays parse into that list type.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.OriginalTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OriginalListTypeToken extends TypeToken<List<OriginalTO>> {
    public OriginalListTypeToken(androidx.fragment.app.Fragment fragment) {}
}
