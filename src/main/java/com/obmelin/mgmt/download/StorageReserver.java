package com.obmelin.mgmt.download;

import android.content.Context;

import app.download2.InsufficientSpaceException;
import app.download2.RequestException;
import app.download2.StorageChecker;

/** Checks that a write of some bytes still fits on the download's volume (the engine's checker). */
public class StorageReserver {

    private static StorageReserver instance;
    private final StorageChecker checker;

    private StorageReserver(Context context) {
        checker = StorageChecker.sharedObject(context);
    }

    public static synchronized StorageReserver getInstance(Context context) {
        if (instance == null) {
            instance = new StorageReserver(context);
        }
        return instance;
    }

    public void reserve(String path, long bytes) throws InsufficientSpaceException, RequestException {
        checker.verifySpace(path, bytes);
    }

    /** After a failed write: checks the space again before the write is retried. */
    public void release(String path, long bytes) throws InsufficientSpaceException, RequestException {
        checker.verifySpace(path, bytes);
    }
}
