package com.obmelin.util;

import android.content.Context;
import android.text.TextUtils;

import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-entry shortcuts of the home screen: all of them are the entries of R.array.recommend_grid
 * by index, up to four are chosen, and the choice is kept in the preferences.
 */
public final class ShortcutUtil {

    private static final String KEY_SELECTED = "KEY_SELECTED_SHORTCUTS";
    private static final int DEFAULT_SELECTED = 4;

    private ShortcutUtil() {
    }

    private static Context context() {
        return DiguaApp.getInstance();
    }

    private static int count() {
        return context().getResources().getStringArray(R.array.recommend_grid).length;
    }

    public static List<Integer> getAllShortcuts() {
        List<Integer> all = new ArrayList<Integer>();
        for (int i = 0; i < count(); i++) {
            all.add(i);
        }
        return all;
    }

    /** The chosen shortcuts in their order; the first four until the user chooses. */
    public static List<Integer> getSelectedShortcuts() {
        List<Integer> selected = new ArrayList<Integer>();
        String stored = PreferenceUtil.getInstance(context()).getString(KEY_SELECTED, null);
        int n = count();
        if (TextUtils.isEmpty(stored)) {
            for (int i = 0; i < Math.min(DEFAULT_SELECTED, n); i++) {
                selected.add(i);
            }
            return selected;
        }
        for (String part : stored.split(",")) {
            try {
                int id = Integer.parseInt(part.trim());
                if (id >= 0 && id < n && !selected.contains(id)) {
                    selected.add(id);
                }
            } catch (NumberFormatException ignored) {
                // a damaged entry is skipped
            }
        }
        return selected;
    }

    /** The shortcuts that are not chosen. */
    public static List<Integer> getCandidateShortcuts() {
        List<Integer> candidates = getAllShortcuts();
        candidates.removeAll(getSelectedShortcuts());
        return candidates;
    }

    public static void saveSelectedShortcuts(List<Integer> ids) {
        PreferenceUtil.getInstance(context()).putString(KEY_SELECTED, TextUtils.join(",", ids));
    }
}
