/*
 * Keeps cache indexes in ascending order of a score from CacheIndex.getIndex, so the last element
 * is the next to be evicted through poll. Scores depend on a static reference time,
 * checkTimeMillis, which insert, sort and remove refresh before comparing, so every comparison in
 * one pass uses the same instant. Because it is static, all instances share it. insert places a
 * new index before the first element it scores below, and remove resorts after deleting.
 */
package com.google.android.imageloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OrderList {
    protected static long checkTimeMillis = 0;
    protected List<CacheIndex> list = new ArrayList<CacheIndex>();
    protected final Lock lock = new ReentrantLock();
    
    public void insert(String externalKey, long entrySize, int weight) {
        CacheIndex cacheKey = new CacheIndex(externalKey, entrySize, weight);
        insert(cacheKey);
    }
    
    public void insert(CacheIndex cacheKey) {
        lock.lock();
        try {
            int size = list.size();
            if (size == 0) {
                list.add(cacheKey);
                return;
            }
            // The time is refreshed only when there is something to compare against; an insert
            // into an empty list leaves the reference time alone.
            checkTimeMillis = System.currentTimeMillis();
            
            int i = 0;
            for (i = 0; i < size; i++) {
                CacheIndex element = list.get(i);
                if (cacheKey.compareTo(element) < 0) {
                    list.add(i, cacheKey);
                    break;
                    
                }
            }
            if (i >= size) list.add(cacheKey);
        } finally {
            lock.unlock();
        }
    }
    
    public int size() {
        lock.lock();
        try {
            return list.size();
        } finally {
            lock.unlock();
        }
    }
    
    public String get(int index) {
        return list.get(index).externalKey;
    }
    
    public long getEntrySize(int index) {
        return list.get(index).entrySize;
    }
    
    public void sort() {
        lock.lock();
        try {
            checkTimeMillis = System.currentTimeMillis();
            Collections.sort(list);
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Removes and returns the key of the highest-scoring index; on an empty list
     * ArrayList.remove(-1) throws.
     */
    public String poll() {
        lock.lock();
        try {
            return list.remove(list.size() - 1).externalKey;
        } finally {
            lock.unlock();
        }
    }
    
    @Override
    public String toString() {
        return list.toString();
    }
    
    /**
     * Deletes only the first index whose key matches, then resorts, since scores move with the
     * refreshed reference time.
     */
    public void remove(String key) {
        lock.lock();
        try {
            boolean removed = false;
            Iterator<CacheIndex> iter = list.iterator();
            while (iter.hasNext()) {
                if (iter.next().externalKey.equals(key)) {
                    iter.remove();
                    removed = true;
                    break;
                }
            }
            if (removed) {
                checkTimeMillis = System.currentTimeMillis();
                Collections.sort(list);
            }
        } finally {
            lock.unlock();
        }
    }
    
    static class CacheIndex implements Comparable<CacheIndex> {
        String externalKey;
        long ref;
        long entrySize;
        long lastRefTimeMillis;
        int weight;
        
        public CacheIndex(String externalKey, long entrySize, int weight) {
            this(externalKey, entrySize);
            this.weight = weight;
        }
        
        public CacheIndex(String externalKey, long entrySize) {
            this(entrySize);
            this.externalKey = externalKey;
        }
        
        public CacheIndex(long entrySize) {
            this.entrySize = entrySize;
            this.ref = 1;
            this.lastRefTimeMillis = System.currentTimeMillis();
        }
        
        public void referenced() {
            ref++;
            lastRefTimeMillis = System.currentTimeMillis();
        }
        
        /**
         * Lower scores sort first and survive longer. The score starts at minus the reference
         * count. Within two minutes of the last reference the elapsed time is subtracted; beyond
         * that it is added. A positive weight then subtracts ref times weight. Example: ref 3,
         * weight 2 and 1000 ms elapsed give -3 - 1000 - 6 = -1009, while ref 1 idle for 200000 ms
         * gives 199999 and sorts last.
         */
        public long getIndex() {
            long index = 0;
            
            index -= ref;
            
            long elapsed = checkTimeMillis - lastRefTimeMillis;
            if (elapsed > 2 * 60 * 1000) index += elapsed;
            else index -= elapsed;
            
            if (weight > 0) {
                index -= ref * weight;
            }
            
            return index;
        }
        
        @Override
        public int compareTo(CacheIndex o) {
            if (o == null) return 1;
            
            long self = this.getIndex();
            long another = o.getIndex();
            
            return self == another ? 0 : self < another ? -1 : 1;
        }

        /**
         * Two indexes are equal only when this one has a non-null key equal to the other's;
         * hashCode likewise uses the key alone.
         */
        @Override
        public boolean equals(Object o) {
            return !(o instanceof CacheIndex) ? false :
                externalKey != null && externalKey.equals(((CacheIndex)o).externalKey);
        }

        @Override
        public int hashCode() {
            int result = 31;
            if (externalKey != null) {
                result += externalKey.hashCode();
            }
            return result;
        }

        @Override
        public String toString() {
            String superString = super.toString();
            return String.format("%s_%d_%d_%d_%d", superString.substring(superString.indexOf('@')), getIndex(), lastRefTimeMillis, ref, entrySize);
        }
    }
}
