package com.obmelin.ui;

import android.util.Pair;

/**
 * The two icons of a toggle button (normal first, selected second), kept as the button's tag.
 */
public class IconTag extends Pair<Integer, Integer> {
    public IconTag(int normal, int selected) {
        super(normal, selected);
    }
}
