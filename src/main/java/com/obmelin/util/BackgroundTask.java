package com.obmelin.util;

/**
 * A job handed to TaskRunner: run() holds the work.
 */
public abstract class BackgroundTask implements Runnable {

    @Override
    public abstract void run();
}
