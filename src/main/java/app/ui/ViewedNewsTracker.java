/*
 * Records which news items have been viewed. Ids are loaded from a pipe-separated preference
 * string into a map, and listeners are notified after a new id is marked. markViewed sets a dirty
 * flag when it adds an id, and notifyViewed calls listeners only while that flag is set, then
 * clears it.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewedNewsTracker {
    public PreferenceUtil prefs;
    public boolean dirty = false;
    public Map<Long, Object> viewedMap;
    public List<ViewedListener> listeners;

    public long viewedCount;


    public ViewedNewsTracker(Context context) {
        prefs = PreferenceUtil.getInstance(context);
        // Stored as ids joined by '|'; for example "12|34" loads ids 12 and 34.
        String viewedNewsString = prefs.preferences.getString("KEY_ORIGINAL_VIEWED_NEWS", null);

        Map<Long, Object> viewed = new HashMap<>();

        if (!TextUtils.isEmpty(viewedNewsString)) {
            try {
                String[] originalIds = viewedNewsString.split("\\|");

                for (String id : originalIds) {
                    viewed.put(Long.valueOf(id), id);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                prefs.preferences.edit().remove("KEY_ORIGINAL_VIEWED_NEWS").apply();
                viewed.clear();
            }
        }

        viewedCount = viewed.size();
        viewedMap = viewed;
        listeners = new ArrayList<>();
    }

    public static ViewedNewsTracker instance;

    public static ViewedNewsTracker getInstance(Context context) {
        if (instance == null) {
            // The class lock ensures the constructor runs once, using the first caller's context.
            synchronized (ViewedNewsTracker.class) {
                if (instance == null) {
                    instance = new ViewedNewsTracker(context);
                }
            }
        }
        return instance;
    }

    public boolean hasViewed(long id) {
        // Any stored value counts: loaded ids map to their string form, and newly marked ids map
        // to the id itself.
        return viewedMap.get(id) != null;
    }

    public void notifyViewed(long id) {
        // Listeners hear only the id passed here, once per dirty period. For example, marking 5
        // and then 6 and calling notifyViewed(6) calls each listener once, with 6.
        if (listeners != null && dirty) {
            for (ViewedListener listener : listeners) {
                listener.onViewed(id);
            }

            dirty = false;
        }
    }

    public boolean markViewed(long id) {
        if (!hasViewed(id)) {
            viewedMap.put(id, id);
            dirty = true;
        }
        // Returns the dirty flag rather than whether this call added the id, so it is true for an
        // already viewed id while an earlier mark is still unnotified.
        return dirty;
    }

    public interface ViewedListener {
        void onViewed(long id);
    }
}
