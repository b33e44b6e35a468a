package app.ui.fragment;

import com.google.gson.reflect.TypeToken;

import com.obmelin.fragment.HomeVideoListFragment;

import java.util.List;

/**
 * Gson type for a list of strings; the fragment is not used.
 */
public class StringListTypeToken extends TypeToken<List<String>> {
   public StringListTypeToken(HomeVideoListFragment fragment) {
   }
}
