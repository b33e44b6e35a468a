package com.obmelin.data.net;

import android.database.Cursor;

/** Told when a one-off API request (com.obmelin.data.widget.ApiRequest) has its result cursor. */
public interface RequestListener {
    void onComplete(Cursor cursor);
}
