/*
 * Runs one sync job: it initialises Bootstrap and Core, enables the shared Switchable, and then
 * either finishes at once or starts a SyncTask whose listener finishes the job. Finishing means
 * clearing the cache and reporting SUCCESS to the callback. With a null callback, neither of these
 * happens.
 */
package app.ui;

import android.content.Context;

import app.core.base.main.shared.util.CacheCleaner;
import app.core.base.main.shared.tasks.ErrorReporter;
import app.core.base.main.shared.tasks.SyncTask;
import app.core.service.Bootstrap;
import app.core.service.ResultListener;
import app.core.service.SyncJob;

import java.util.Map;

public final class SyncAction implements SyncJob {
    @Override
    public final void execute(final Context context, int jobId, final Map<String, String> pushData, final SyncJob.Callback callback) {
        try {
            Bootstrap.init(context);
            Core.init(context);
            Core.getSwitchable().setEnabled(true);
            // Checked after setEnabled(true). When syncing is off, the job counts as done and
            // reports SUCCESS without starting a task.
            if (!Core.getSwitchable().isSyncEnabled()) {
                if (callback != null) {
                    CacheCleaner.clear(context);
                    callback.onComplete(SyncJob.Result.SUCCESS);
                }
                return;
            }

            // Ignores the result value, so any result delivered to the listener is reported as
            // SUCCESS after the cache is cleared.
            ResultListener listener = new ResultListener() {
                @Override
                public final void onResult(Object result) {
                    if (callback != null) {
                        CacheCleaner.clear(context);
                        callback.onComplete(SyncJob.Result.SUCCESS);
                    }
                }
            };

            /* Trigger a sync task. */
            new SyncTask(context, true, listener).execute();

        } catch (Exception e) {
            // Any exception from setup or task start is reported here, and the callback is then
            // never called.
            new ErrorReporter(e).report(context);
        }

    }
}
