/*
 * Adapter over lists of ResourceTO that turns each loaded list straight into a non-blocking
 * cursor, except that a forward load while the last item is not visible is parked in a buffer with
 * its extras. flushBuffer builds a cursor from the parked list, and clearBuffer empties it.
 */
package com.obmelin.data.widget;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.obmelin.data.content.DiguaCursor;
import com.obmelin.data.to.ResourceTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 带缓冲的Adapter：加载更多且最后一项不可见时，先把数据放入缓冲，之后再刷新到Cursor
 * 
 * <p>
 * BaseDiguaAdapter
 */
public abstract class BaseDiguaAdapter extends DiguaDataAdapter<List<ResourceTO>> {

    /**
     * Holds the latest parked list itself, not a copy; each buffered load replaces it rather than
     * appending to it.
     */
    private List<ResourceTO> buffer = new ArrayList<ResourceTO>();
    private Object lock = new Object();
    private Bundle extras;

    public BaseDiguaAdapter(Context context, int viewId)  {
        super(context, viewId );
    }

    @Override
    void onLoadData(List<ResourceTO> t, Bundle extras, boolean direction, boolean isLastItem,
            boolean isAdapterViewVisible) {
        // Data arriving while the adapter view is hidden is dropped entirely.
        if (isAdapterViewVisible) {
            if (direction && !isLastItem) {
                synchronized (lock) {
                    this.buffer = t;
                    this.extras = extras;
                }
            } else {
                /**
                 * 初始化时，请求不缓存，直接改变cursor
                 */
                beforeChangeCursor(t, extras);
            }
        }
    }

    /**
     * 用数据直接替换当前cursor
     * 
     * @param t
     * @param extras
     */
    protected void beforeChangeCursor(List<ResourceTO> t, Bundle extras) {
        Cursor cursor = DiguaCursor.fillCursor(t, extras);
        changeCursor(createNonBlockingCursor(cursor));
    }

    /**
     * <p>
     * 判断是否有缓冲数据, 1. 有可在读取的数据 2.若发现 1成立,再次判断,是否有没刷新的缓冲
     * </p>
     * 
     * @return
     */
    boolean hasBuffer() {
        if (!hasData()) {
            return false;
        }
        int size;
        synchronized (lock) {
            size = buffer.size();
        }
        int c = getItemCnt();
        // For example, 40 buffered rows against 20 shown gives true, while 20 against 20 gives
        // true only if the extras say there is nothing more to load.
        return size > c || (size == c && extras != null && !hasMore(extras));
    }

    @Override
    protected Cursor flushBuffer() {
        synchronized (lock) {
            Cursor cursor = DiguaCursor.fillCursor(buffer, extras);
            return createNonBlockingCursor(cursor);
        }
    }

    @Override
    protected void clearBuffer() {
        synchronized (lock) {
            // This empties the very list passed to onLoadData, since buffer holds that reference.
            if (buffer != null) {
                buffer.clear();
            }
            if (extras != null) {
                extras.clear();
            }
        }
    }

}
