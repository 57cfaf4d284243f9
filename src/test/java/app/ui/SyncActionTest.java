/*
 * Robolectric tests of SyncAction.execute, covering sync on, sync off, a null callback and a
 * callback that throws. Every test begins from cleared settings and with one file in the cache.
 * The tests then check the reported results, whether the cache was emptied, the stored last_sync
 * time and the ErrorReporter log.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;

import app.core.service.Bootstrap;
import app.core.service.SyncJob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncActionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<SyncJob.Result> results = new ArrayList<>();
    /**
     * Records each Result that is reported, so a test can check both how many there were and which
     * ones.
     */
    private final SyncJob.Callback callback = results::add;
    private File cached;

    @Before
    public void setUp() throws Exception {
        Core.init(context);
        // Clears the keys that earlier tests left, so sync starts on and no last_sync is stored.
        Core.getSwitchable().reset();
        cached = new File(context.getCacheDir(), "page.tmp");
        // createNewFile returns false if the file is already there, so this also checks that the
        // cache starts without it.
        assertTrue(cached.createNewFile());
    }

    private static void turnSyncOff() {
        Bootstrap.settings().edit().putBoolean(Core.SYNC_ENABLED, false).commit();
    }

    /** Waits for the sync thread to end, then runs on the main thread what it posted there. */
    private static void awaitSync() throws InterruptedException {
        // Finds the worker thread by the name SyncTask gives it, waiting up to 5 s for it. The
        // main looper is idled only afterwards, so the result posted there is delivered.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SyncTask")) {
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSyncRunsOffTheMainThreadThenClearsTheCacheAndReportsSuccess() throws Exception {
        long before = System.currentTimeMillis();
        new SyncAction().execute(context, 1, Collections.emptyMap(), callback);
        // Nothing is reported until the thread has ended and the main looper has run.
        assertTrue(results.isEmpty());
        awaitSync();
        assertEquals(List.of(SyncJob.Result.SUCCESS), results);
        assertArrayEquals(new String[0], context.getCacheDir().list());
        // The stored time can only be at or after the time taken just before the job started.
        assertTrue(Bootstrap.settings().getLong("last_sync", 0) >= before);
    }

    @Test
    public void withSyncOffTheJobSucceedsAtOnceWithoutATask() {
        turnSyncOff();
        new SyncAction().execute(context, 1, Collections.emptyMap(), callback);
        assertEquals(List.of(SyncJob.Result.SUCCESS), results);
        assertArrayEquals(new String[0], context.getCacheDir().list());
        // With sync off, no time is stored, yet the cache is still emptied.
        assertTrue(!Bootstrap.settings().contains("last_sync"));
        Core.getSwitchable().reset();
        assertTrue(Core.getSwitchable().isSyncEnabled());
    }

    @Test
    public void withoutACallbackNothingIsClearedWhetherSyncIsOnOrOff() throws Exception {
        // Job 1 runs with sync on and job 2 with sync off, both without a callback, and both leave
        // the cached file in place.
        new SyncAction().execute(context, 1, Collections.emptyMap(), null);
        awaitSync();
        turnSyncOff();
        new SyncAction().execute(context, 2, Collections.emptyMap(), null);
        assertTrue(cached.exists());
    }

    @Test
    public void anExceptionIsReportedAndTheCallbackNotCalledAgain() {
        turnSyncOff();
        RuntimeException failure = new RuntimeException("callback failed");
        List<SyncJob.Result> calls = new ArrayList<>();
        // This callback records the call and then throws, so the test sees both whether it was
        // called again and what was logged.
        new SyncAction().execute(context, 1, Collections.emptyMap(), result -> {
            calls.add(result);
            throw failure;
        });
        assertEquals(1, calls.size());
        // Checks identity with ==, so the log must hold that exact exception and not a copy.
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").stream().anyMatch(log -> log.throwable == failure));
    }
}
