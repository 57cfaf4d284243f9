/*
 * A one-method callback that gets a task's result as a plain Object; SyncTask, for example, passes
 * a boxed long time.
 */
package app.core.service;

/**
 * Receives the result of a task when it ends.
 */
public interface ResultListener {
    void onResult(Object result);
}
