package app.account.ui;

import com.obmelin.data.api.to.OriginalTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for a list of OriginalTO; the fragment argument is accepted but never stored.
 */
public class OriginalListType extends TypeToken<List<OriginalTO>> {

    public OriginalListType(AtUserCommentFragment fragment) {}
}
