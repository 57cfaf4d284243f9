/*
 * Lazily opens the shared "core" private settings file and keeps it in a static field for the rest
 * of the process.
 */
package app.core.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the core's stored settings, once per process.
 */
public final class Bootstrap {
    private static final String SETTINGS = "core";
    private static SharedPreferences settings;

    private Bootstrap() {
    }

    public static synchronized void init(Context context) {
        // synchronized together with this check means two threads calling at once still open the
        // settings only once.
        if (settings == null) {
            // The application context is used so that the kept settings do not hold on to the
            // caller's activity.
            settings = context.getApplicationContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        }
    }

    /** The stored settings, or null before init. */
    public static SharedPreferences settings() {
        return settings;
    }
}
