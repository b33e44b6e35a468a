/*
 * Keeps bitmap holders in a hash map guarded by one lock, while a parallel OrderList ranks their
 * indexes for eviction. Hits bump an entry's reference count and resort the ranking. Puts insert
 * the holder's index and, once the summed entry sizes exceed maxSize, poll keys from the ranking's
 * tail and drop those entries from the map.
 */
package com.google.android.imageloader;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FixedMemoryCache extends HashMap<String, BitmapHolder> {
    private static final long serialVersionUID = 1L;
    public static final String TAG = FixedMemoryCache.class.getSimpleName();
    private final long maxSize;
    private OrderList cacheIndexList = new OrderList();
    private final Lock lock = new ReentrantLock();
    
    public FixedMemoryCache(long maxSize) {
        super(32, 0.75f);
        this.maxSize = maxSize;
    }
    
    @Override
    public boolean containsKey(Object key) {
        lock.lock();
        try {
            return super.containsKey(key);
        } finally {
            lock.unlock();
        }
    }
    
    @Override
    public BitmapHolder get(Object key) {
        lock.lock();
        try {
            BitmapHolder bitmapHolder = super.get(key);
            if (bitmapHolder != null) {
                bitmapHolder.referenced();
                cacheIndexList.sort();
            }
            return bitmapHolder;
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Key and weight must be stamped before insert, since poll hands back the index's key to
     * remove from the map. The old index is removed before the new one is inserted, so the lookup
     * by key can only match the old one.
     */
    public BitmapHolder put(String key, int weight, BitmapHolder value) {
        lock.lock();
        try {
            boolean hasKey = super.containsKey(key);
            BitmapHolder oldValue = super.put(key, value);
            if (value != null) {
                value.setParams(key, weight);
                long entrySize = value.sizeOf();
                if (hasKey) cacheIndexList.remove(key);
                cacheIndexList.insert(value.getCacheIndex());
                // This total already includes the new entry.
                long currentSize = sizeOf(cacheIndexList);
                // Eviction frees at least the new entry's size, and any entry can be polled,
                // including the one just added. With maxSize 100, 90 already held and a 30-byte
                // put, the total is 120, so entries are dropped until 30 or more has been freed.
                if (currentSize > maxSize) {
                    long total = 0;
                    while (total < entrySize) {
                        String externalKey = cacheIndexList.poll();
                        BitmapHolder holder = super.remove(externalKey);
                        total += holder == null ? 0 : holder.sizeOf();
                    }
                }
            }
            return oldValue;
        } finally {
            lock.unlock();
        }
    }
    
    @Override
    public BitmapHolder put(String key, BitmapHolder value) {
        return put(key, 0, value);
    }
    
    @Override
    public BitmapHolder remove(Object key) {
        lock.lock();
        try {
            cacheIndexList.remove((String)key);
            return super.remove(key);
        } finally {
            lock.unlock();
        }
    }
    
    private static long sizeOf(OrderList keys) {
        long size = 0;
        int cnt = keys.size();
        for (int i = 0; i < cnt; i++) {
            size += keys.getEntrySize(i);
        }
        return size;
    }
}
