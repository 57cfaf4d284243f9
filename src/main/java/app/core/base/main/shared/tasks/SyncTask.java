/*
 * Runs one sync: it opens the settings through Bootstrap, stores the current time under LAST_SYNC,
 * then posts that time to the listener on the main looper. With background set, this happens on a
 * new thread named SyncTask, and execute returns at once.
 */
package app.core.base.main.shared.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.service.Bootstrap;
import app.core.service.ResultListener;

/**
 * One sync: records in the stored settings the time it ran, and hands that time to the listener on
 * the main thread. In the background it runs on a thread of its own, else on the caller's.
 */
public final class SyncTask {
    static final String LAST_SYNC = "last_sync";

    private final Context context;
    private final boolean background;
    private final ResultListener listener;

    public SyncTask(Context context, boolean background, ResultListener listener) {
        this.context = context;
        this.background = background;
        this.listener = listener;
    }

    public void execute() {
        if (background) {
            new Thread(this::run, "SyncTask").start();
        } else {
            run();
        }
    }

    private void run() {
        // Must come first, because Bootstrap.settings() is null until init has run.
        Bootstrap.init(context);
        final long time = System.currentTimeMillis();
        // commit writes to storage before it returns, so the time is stored before the listener
        // hears of it.
        Bootstrap.settings().edit().putLong(LAST_SYNC, time).commit();
        // The time is always delivered by posting, even from the main thread, so the listener runs
        // only after execute has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(time);
            }
        });
    }
}
