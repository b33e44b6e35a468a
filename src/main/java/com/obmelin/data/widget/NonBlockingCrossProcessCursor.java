package com.obmelin.data.widget;

import android.database.CrossProcessCursor;
import android.database.CursorWindow;

/** NonBlockingCursor over a CrossProcessCursor that keeps the cross-process interface. */
public class NonBlockingCrossProcessCursor extends NonBlockingCursor implements CrossProcessCursor {

    private final CrossProcessCursor cursor;

    public NonBlockingCrossProcessCursor(CrossProcessCursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    @Override
    public CursorWindow getWindow() {
        return cursor.getWindow();
    }

    @Override
    public void fillWindow(int position, CursorWindow window) {
        cursor.fillWindow(position, window);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return cursor.onMove(oldPosition, newPosition);
    }
}
