/*
 * Opens each launcher activity of the app in Robolectric and prints what its screen shows.
 * launcherEntries and open are also what GalleryTest uses to reach the screens. open builds the
 * same intent that a launcher tap sends, runs the activity up to a laid-out screen, and idles the
 * main looper.
 */
package com.lansavan.doaaramadan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens every launcher activity of the manifest in Robolectric, as a tap on its icon
 * does, and prints what its screen shows. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The launcher entries of the manifest, in its order. */
    static List<ResolveInfo> launcherEntries() {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    }

    /** Opens the entry's activity as the launcher does, and lets its screen lay out. */
    @SuppressWarnings("unchecked")
    static Activity open(ResolveInfo entry) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Loads the activity class by the name the manifest gives it; the cast is unchecked, hence
        // the suppression.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
        // setup takes the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs the work posted during setup, so the grid has its cells before anyone reads
        // it.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void openEachLauncherActivity() throws Exception {
        for (ResolveInfo entry : launcherEntries()) {
            Activity activity = open(entry);
            System.out.println("== " + entry.activityInfo.name + " (" + activity.getTitle() + ")");
            GridView grid = activity.findViewById(R.id.gridView1);
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView cell = (ImageView) grid.getChildAt(i);
                BitmapDrawable image = (BitmapDrawable) cell.getDrawable();
                System.out.printf("cell %d: %dx%d image, colour #%06X%n", i,
                        image.getIntrinsicWidth(), image.getIntrinsicHeight(),
                        image.getBitmap().getPixel(0, 0) & 0xFFFFFF);
            }
            LinearLayout banner = activity.findViewById(R.id.bannarlayout);
            for (int i = 0; i < banner.getChildCount(); i++) {
                View child = banner.getChildAt(i);
                // AdView children also print their unit id, while any other view prints only its
                // class name.
                System.out.println("banner: " + child.getClass().getSimpleName()
                        + (child instanceof AdView ? " unit " + ((AdView) child).getAdUnitId() : ""));
            }
        }
    }
}
