/*
 * Tests both gallery screens, each opened through its launcher entry. Every test loops over the
 * two screens and uses the grid, the viewer dialog and the dialog's buttons as a user would.
 * Images are compared by their centre pixel against the screen's asset folder, in list order.
 * Results are checked through Robolectric shadows: toasts, started intents, permission requests,
 * storage files, the media scanner and the wallpaper.
 */
package com.lansavan.doaaramadan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both gallery screens, opened through their launcher entries and used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The order matters, since the permission request is compared with this array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Each launcher screen, opened through its entry in the manifest. */
    private static List<Activity> screens() throws Exception {
        List<Activity> screens = new ArrayList<>();
        for (ResolveInfo entry : Start.launcherEntries()) {
            screens.add(Start.open(entry));
        }
        // The manifest must have exactly two launcher screens.
        assertEquals(2, screens.size());
        return screens;
    }

    /** The asset folder whose images the screen's grid should show. */
    private static String folder(Activity screen) {
        // The string value itself is the folder name; Mygallary1 uses cardtypename1 and the other
        // screen uses cardtypename2.
        return screen.getString(screen instanceof Mygallary1 ? R.string.cardtypename1 : R.string.cardtypename2);
    }

    private static int colour(Bitmap bitmap) {
        // Comparing one centre pixel lets a scaled or re-encoded copy still match its source
        // image.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int colour(ImageView view) {
        // The cast expects the view to hold a BitmapDrawable.
        return colour(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static byte[] asset(Activity screen, int index) throws Exception {
        // The index follows AssetManager.list order, which the grid and the viewer are expected to
        // share.
        String[] names = screen.getAssets().list(folder(screen));
        try (InputStream in = screen.getAssets().open(folder(screen) + "/" + names[index])) {
            return in.readAllBytes();
        }
    }

    private static int assetColour(Activity screen, int index) throws Exception {
        byte[] bytes = asset(screen, index);
        return colour(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** Taps the grid cell at position and returns the viewer dialog it opens. */
    private static AlertDialog tap(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridView1);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Only the latest dialog is checked, so each tap has to be followed by its own checks.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static ImageView viewer(AlertDialog dialog) {
        return dialog.findViewById(R.id.imageViewTemp);
    }

    /** Gives the app storage access, as the user's yes to its request does. */
    private static void grantStorage(Activity screen) {
        // This grants the permissions on the application shadow, so permission checks pass without
        // a request.
        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
    }

    /** Presses a dialog button, as a tap on it does. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work that the click posted to the main looper, so its toast and files
        // exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fling across the view, to the left when dx is negative. */
    private static void fling(View view, float dx) {
        // Three events along y = 100 over 20 ms, from x 160 to x 160 + dx. With dx = -200 that is
        // about 10000 px/s, far past both 100 limits of OnSwipeTouchListener, so it is a left
        // swipe; dx = 30 is under the distance limit and is ignored.
        long t = SystemClock.uptimeMillis();
        float x = 160;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, 100, 0));
    }

    @Test
    public void openingAScreenFillsTheGridFromItsFolderAndAddsTheBanner() throws Exception {
        for (Activity screen : screens()) {
            GridView grid = screen.findViewById(R.id.gridView1);
            int images = screen.getAssets().list(folder(screen)).length;
            // More than one image is needed, because the other tests step from one image to the
            // next.
            assertTrue(images > 1);
            assertEquals(images, grid.getAdapter().getCount());
            for (int i = 0; i < images; i++) {
                // Each grid cell shows the asset at the same index.
                assertEquals(assetColour(screen, i), colour((ImageView) grid.getChildAt(i)));
            }
            LinearLayout banner = screen.findViewById(R.id.bannarlayout);
            // The ad is expected as the banner's first child, with the unit id from resources and
            // a request already made.
            AdView ad = (AdView) banner.getChildAt(0);
            assertEquals(screen.getString(R.string.adomobidbannar), ad.getAdUnitId());
            assertNotNull(ad.getRequest());
            Tracker tracker = ((Analytic) screen.getApplication()).getTracker(Analytic.TrackerType.APP_TRACKER);
            // Only the last hit is checked, and it must name the screen with the app's name.
            Map<String, String> hit = tracker.getHits().get(tracker.getHits().size() - 1);
            assertEquals(screen.getString(R.string.app_name), hit.get("screen"));
        }
    }

    @Test
    public void tappingACellShowsItsImageWithTheThreeButtons() throws Exception {
        for (Activity screen : screens()) {
            AlertDialog dialog = tap(screen, 1);
            assertEquals(assetColour(screen, 1), colour(viewer(dialog)));
            assertEquals("Share", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertEquals("Save", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
            // trim makes the check ignore any spaces around this label.
            assertEquals("Set Background", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString().trim());
        }
    }

    @Test
    public void swipesStepThroughTheImagesAndStopAtBothEnds() throws Exception {
        for (Activity screen : screens()) {
            ImageView image = viewer(tap(screen, 1));
            fling(image, -200);
            assertEquals(assetColour(screen, 2), colour(image));
            // A second left swipe stays on image 2, so each folder is expected to hold exactly
            // three images.
            fling(image, -200);
            assertEquals(assetColour(screen, 2), colour(image));
            fling(image, 200);
            assertEquals(assetColour(screen, 1), colour(image));
            // Two right swipes from image 1 reach image 0, and the second one does nothing more.
            fling(image, 200);
            fling(image, 200);
            assertEquals(assetColour(screen, 0), colour(image));
            // A 30 px fling is under the distance limit, so the image stays the same.
            fling(image, 30);
            assertEquals(assetColour(screen, 0), colour(image));
        }
    }

    @Test
    public void shareCopiesTheImageAndOffersItToOtherApps() throws Exception {
        for (Activity screen : screens()) {
            // Granting first lets Share write at once, with no permission request.
            grantStorage(screen);
            press(tap(screen, 2), AlertDialog.BUTTON_POSITIVE);
            // The copy is named from the desc string and the tapped position, here -2, in the root
            // of external storage.
            File copy = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.desc) + "-2.jpg");
            // The copy must match the asset byte for byte, which means the file is copied and not
            // re-encoded.
            assertArrayEquals(asset(screen, 2), Files.readAllBytes(copy.toPath()));
            assertEquals("Image Has been Shared Successfully", ShadowToast.getTextOfLatestToast());
            // The share intent comes wrapped in a chooser, and the real ACTION_SEND intent is its
            // EXTRA_INTENT.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));

            // Storage that can't be written: the copy fails, so nothing is offered.
            File storage = Environment.getExternalStorageDirectory();
            ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing").toPath());
            press(tap(screen, 2), AlertDialog.BUTTON_POSITIVE);
            // Storage is restored at once, before the checks, so the loop's next screen writes
            // normally.
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
            // A null result means no intent was started at all.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void saveWritesTheShownImageAsPngAndHasItScanned() throws Exception {
        for (Activity screen : screens()) {
            grantStorage(screen);
            AlertDialog dialog = tap(screen, 0);
            // A left swipe moves the viewer from image 0 to image 1, so Save has to store the
            // image shown and not the one tapped.
            fling(viewer(dialog), -200);
            press(dialog, AlertDialog.BUTTON_NEUTRAL);
            String name = screen.getString(R.string.app_name);
            // The file is saved under /sdcard/<app name>/ with the shown index in its name, and it
            // keeps a .jpg ending even though its content is PNG.
            File saved = new File("/sdcard/" + name, name + "-1.jpg");
            try {
                Bitmap png = BitmapFactory.decodeFile(saved.getPath());
                assertEquals(assetColour(screen, 1), colour(png));
                // 0x89 is the first byte of the PNG signature.
                assertEquals((byte) 0x89, Files.readAllBytes(saved.toPath())[0]);
                assertEquals("Image Has been Saved Successfully", ShadowToast.getTextOfLatestToast());
                assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
            } finally {
                // Deleting the file, then its folder once it is empty, makes each screen and each
                // later test start without this file.
                saved.delete();
                saved.getParentFile().delete();
            }
        }
    }

    @Test
    public void setBackgroundSetsTheImageScaledToTheDisplay() throws Exception {
        for (Activity screen : screens()) {
            // Set Background is run without granting storage access first.
            press(tap(screen, 2), AlertDialog.BUTTON_NEGATIVE);
            Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            DisplayMetrics display = screen.getResources().getDisplayMetrics();
            // The wallpaper must have exactly the display's size, so the image is expected to be
            // scaled.
            assertEquals(display.widthPixels, wallpaper.getWidth());
            assertEquals(display.heightPixels, wallpaper.getHeight());
            assertEquals(assetColour(screen, 2), colour(wallpaper));
            assertEquals("Background Has been Changed Successfully", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareAndSaveWaitForStorageAccessAndADenialShowsError() throws Exception {
        for (Activity screen : screens()) {
            int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
            File copy = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.desc) + "-0.jpg");
            // Storage is not granted yet, so Share asks for both permissions and writes nothing.
            press(tap(screen, 0), AlertDialog.BUTTON_POSITIVE);
            // The same request code is reused to deliver both answers below.
            int code = shadowOf(screen).getLastRequestedPermission().requestCode;
            assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
            assertFalse(copy.exists());
            grantStorage(screen);
            // Delivering the grant lets the waiting share go on: a "Granted" log appears and the
            // copy is written; it is then deleted for the Save part below.
            screen.onRequestPermissionsResult(code, STORAGE, granted);
            assertTrue(ShadowLog.getLogsForTag("Permission").stream().anyMatch(log -> log.msg.equals("Granted")));
            assertTrue(copy.delete());

            shadowOf(screen.getApplication()).denyPermissions(STORAGE);
            String name = screen.getString(R.string.app_name);
            File saved = new File("/sdcard/" + name, name + "-0.jpg");
            press(tap(screen, 0), AlertDialog.BUTTON_NEUTRAL);
            // A denial for both permissions must show Error and save no file.
            screen.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
            assertFalse(saved.exists());
        }
    }
}
