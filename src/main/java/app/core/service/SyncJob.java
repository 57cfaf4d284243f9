/*
 * The contract for a job run on a push: execute gets the job id and the push data, and reports its
 * end through Callback with a Result.
 */
package app.core.service;

import android.content.Context;

import java.util.Map;

/**
 * A job run on a push: it does its work and tells the callback when it is done.
 */
public interface SyncJob {
    void execute(Context context, int jobId, Map<String, String> pushData, Callback callback);

    interface Callback {
        void onComplete(Result result);
    }

    enum Result {
        SUCCESS
    }
}
