/*
 * Makes one Settings object over Bootstrap's shared settings the first time init runs, and hands
 * it out as the process-wide Switchable.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.service.Bootstrap;

/**
 * Holds the one Switchable of the process, over the core's stored settings.
 */
public final class Core {
    /**
     * Key names in the same settings file where SyncTask keeps last_sync; the tests use these keys
     * too.
     */
    static final String ENABLED = "enabled";
    static final String SYNC_ENABLED = "sync_enabled";

    private static Switchable switchable;

    private Core() {
    }

    public static synchronized void init(Context context) {
        if (switchable == null) {
            // Opens the settings first, so Bootstrap.settings() is not null when it is passed
            // below.
            Bootstrap.init(context);
            switchable = new Settings(Bootstrap.settings());
        }
    }

    /** The Switchable made by init, or null before it. */
    public static Switchable getSwitchable() {
        return switchable;
    }

    private static final class Settings implements Switchable {
        private final SharedPreferences settings;

        Settings(SharedPreferences settings) {
            this.settings = settings;
        }

        @Override
        public void setEnabled(boolean enabled) {
            settings.edit().putBoolean(ENABLED, enabled).commit();
        }

        @Override
        public boolean isSyncEnabled() {
            // Sync counts as on until it is set, so after reset it is on again.
            return settings.getBoolean(SYNC_ENABLED, true);
        }

        @Override
        public void reset() {
            // Clears every key in the shared file, including the last_sync time written by
            // SyncTask.
            settings.edit().clear().commit();
        }
    }
}
