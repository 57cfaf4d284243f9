/*
 * Keeps one failure and writes it, with its stack trace, to the error log under the tag
 * ErrorReporter; report does not use the context it is given.
 */
package app.core.base.main.shared.tasks;

import android.content.Context;
import android.util.Log;

/**
 * Reports an exception to the log, with its stack trace.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private final Throwable error;

    public ErrorReporter(Throwable error) {
        this.error = error;
    }

    public void report(Context context) {
        Log.e(TAG, "Job failed", error);
    }
}
