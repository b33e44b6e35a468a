/*
 * Holds one static single-thread executor, private to this base class.
 */
package com.dorrevik.libcore.image;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ExecutorHolder {

	private static final Executor executor = Executors.newFixedThreadPool(1);

}
