package com.obmelin.data.widget;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The cursor an adapter shows. Its rows come from a finished background query, so requery() is
 * refused instead of running the query again on the calling (main) thread; the adapters reload
 * through their own query tasks.
 */
public class NonBlockingCursor extends CursorWrapper {

    public NonBlockingCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean requery() {
        return false;
    }
}
