/*
 * Binds comment rows from a cursor into CommentItem views. It reads columns by the ordinals of the
 * CommentColumn enum, so the enum order must match the cursor's column order. Each row's avatar is
 * picked from a fixed drawable table by the first character of the user name.
 */
package com.obmelin.data.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.R;
import com.obmelin.data.to.type.CommentColumn;
import com.obmelin.data.widget.StatusBarAdapter;
import com.obmelin.ui.widget.listitem.CommentItem;

public class CommentListAdapter extends StatusBarAdapter {

    /**
     * Avatar drawables; bindView picks one by taking the name's first character modulo the table
     * length.
     */
    public static final int[] iconsRes = { R.drawable.user_1, R.drawable.user_2, R.drawable.user_3,
            R.drawable.user_4, R.drawable.user_5, R.drawable.user_6, R.drawable.user_7,
            R.drawable.user_8, R.drawable.user_9, R.drawable.user_10, R.drawable.user_11,
            R.drawable.user_12 };

    public CommentListAdapter(Context context) {
        super(context, 103);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (!(view instanceof CommentItem)) {
            throw new RuntimeException("incompatible CommentItem," + view.getClass());
        }
        CommentItem gameListItem = (CommentItem) view;
        String userName = cursor.getString(CommentColumn.TITLE.ordinal());
        // A null or empty name falls back to a string resource, so the avatar lookup below never
        // calls charAt on null.
        if (userName == null || userName.length() == 0) {
            userName = context.getString(R.string.bbs_name);
        }
        gameListItem.setuserName(userName);
        gameListItem.setComment(cursor.getString(CommentColumn.COMMENT.ordinal()));
        gameListItem.setFloor(cursor.getString(CommentColumn.FLOOR.ordinal()));
        gameListItem.setStars(cursor.getInt(CommentColumn.STARS.ordinal()));
        String date = cursor.getString(CommentColumn.PUBLISH_DATE.ordinal());
        String source = cursor.getString(CommentColumn.SOURCE.ordinal());
        String device = cursor.getString(CommentColumn.DEVICE.ordinal());

        gameListItem.setSource(source);
        // A null device leaves the item's device text untouched. A non-empty device gets a prefix,
        // and an empty one is passed through as is.
        if (device != null) {
            if (!device.equals("")) {
                gameListItem.setDeviceType("使用" + device);
            } else {
                gameListItem.setDeviceType(device);
            }
        }
        gameListItem.setDate(date);
        // For example, a name starting with 'A' (65) gives 65 % 12 = 5, which selects user_6.
        gameListItem.setuserIcon(iconsRes[userName.charAt(0) % iconsRes.length]);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new CommentItem(context);
    }
}
