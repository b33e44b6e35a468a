/*
 * Task contract for TimeoutChecker: onTimeout runs only if isDone is still false at the deadline.
 */
package com.evledex.oaidfacade;

public interface TimeoutCheckable {

    boolean isDone();

    void onTimeout();
}
