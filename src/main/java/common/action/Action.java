package common.action;

/**
 * A deferred piece of work, such as a list's extra refresh step.
 */
public interface Action {
    void execute();
}
