package com.obmelin.util;

/**
 * A job handed to TaskRunner.execute: run() holds the work.
 */
public abstract class Task implements Runnable {

    @Override
    public abstract void run();
}
