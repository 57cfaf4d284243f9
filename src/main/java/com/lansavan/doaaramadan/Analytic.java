/*
 * The Application subclass; its tracker map lives as long as the process, so each type has a
 * single tracker.
 */
package com.lansavan.doaaramadan;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands out one analytics tracker per type, made on first use and kept.
 */
public class Analytic extends Application {

    public enum TrackerType {
        APP_TRACKER
    }

    private final HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    /**
     * synchronized so that two threads asking for the same type at once cannot create two
     * trackers.
     */
    public synchronized Tracker getTracker(TrackerType type) {
        Tracker tracker = trackers.get(type);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(type, tracker);
        }
        return tracker;
    }
}
