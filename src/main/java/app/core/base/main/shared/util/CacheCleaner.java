/*
 * Deletes everything under the cache folder, depth first, and leaves the folder itself in place.
 */
package app.core.base.main.shared.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder, keeping the folder itself.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when the path is not a readable folder, and then nothing is
        // deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder's contents go first, because File.delete does not remove a folder that
                // still has entries.
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
