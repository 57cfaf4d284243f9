/*
 * Shows a grid of pictures bundled in the app's assets and, on a tap, a dialog where the user can
 * swipe between them, share one, save one to storage or set it as wallpaper. onCreate lists the
 * asset folder named by a string resource into static paths until that yields at least one path,
 * creates the shared adapter and adds GalleryFragment, which binds that adapter to its grid and
 * loads a banner ad. A grid tap calls showImageDialog, which sets the static current, previous and
 * next indices; SwipeListener moves them, and the three dialog buttons act on whichever index is
 * current when tapped. All this state is static, so it outlives one activity instance, and the
 * static activity reference must be set by onCreate before fragment or dialog code runs. On
 * Android M and later, Save and Share first need storage write access; they park themselves in
 * pendingAction and onRequestPermissionsResult replays them after a grant.
 */
package com.lansavan.doaaramadan;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Mygallary2 extends AppCompatActivity {
    /**
     * Feeds the grid from the static path list, one ImageView per asset path. The click handler
     * works from the position alone, so getItem and getItemId carry no data.
     */
    protected class ImageAdapter extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context c) {
            this.context = c;
        }

        @Override
        public int getCount() {
            // The count follows imagePaths at call time, so it is zero until onCreate has loaded
            // the folder.
            return imagePaths.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already has its layout, padding and scale type, so only a fresh view
            // is set up below.
            ImageView imageView = convertView == null ? new ImageView(this.context) : (ImageView) convertView;
            try {
            	if (convertView == null) {
            		// The width fills the column; the height is a fixed 300 pixels.
            		imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setPadding(5, 5, 5, 5);
                }
                // The drawable is rebuilt from the asset stream on every bind, with no cache; a
                // failed open is swallowed, so a recycled view keeps the picture it showed before.
                try (InputStream in = Mygallary2.this.getAssets().open(Mygallary2.imagePaths.get(position))) {
                    imageView.setImageDrawable(Drawable.createFromStream(in, null));
                }
            } catch (IOException e) {
            }
            return imageView;
        }
    }

    /**
     * Builds the grid screen: binds the shared static adapter, routes taps to the image dialog and
     * places a banner ad below.
     */
    public static class GalleryFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_mygallary, container, false);
            GridView gridview =  (GridView) rootView.findViewById(R.id.gridView1);
            // An empty VM policy turns off StrictMode's VM checks, including the file URI exposure
            // check that the file: URI handed out by ShareClickListener would otherwise trip on
            // Android N and later.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            // The cast throws unless the application object is an Analytic.
            Tracker t = ((Analytic) getActivity().getApplication()).getTracker(Analytic.TrackerType.APP_TRACKER);
            t.a(true);
            t.f(getString(R.string.app_name));
            t.send(new com.google.android.gms.analytics.e_2().a());
            // The static adapter exists here because onCreate creates it before committing this
            // fragment.
            gridview.setAdapter(Mygallary2.imageAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Mygallary2.showImageDialog(position);
                }
            });
            // A new AdView is made on each view creation and replaces the static reference; it is
            // built on the static activity, not on getActivity().
            Mygallary2.adView = new AdView(Mygallary2.activity);
            Mygallary2.adView.setAdUnitId(getResources().getString(R.string.adomobidbannar));
            Mygallary2.adView.setAdSize(AdSize.g);
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.bannarlayout);
            ll.addView(Mygallary2.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            Mygallary2.adView.loadAd(adRequest);
            return rootView;
        }
    }

    /**
     * Created in onCreate and read by GalleryFragment, so the fragment depends on onCreate having
     * run first.
     */
    private static ImageAdapter imageAdapter;
    private static Activity activity;
    /**
     * Asset-relative paths such as "folder/name"; static, so the list survives activity recreation
     * while the process lives.
     */
    private static ArrayList<String> imagePaths = new ArrayList<String>();
    private static String cardTypeName = "";
    private static int currentIndex = 1;
    private static int nextIndex;
    private static int previousIndex = -1;
    /**
     * Mirrors imagePaths.size() after loading; onCreate uses it as the load guard and the index
     * code as the upper clamp.
     */
    private static int imageCount = 0;
    private static AdView adView;
    // The Share or Save tap that waits for the storage grant; a granted answer carries it out.
    private static DialogInterface.OnClickListener pendingAction;

    /**
     * Steps the dialog image through the list: a left swipe shows nextIndex, a right swipe
     * previousIndex, then both recompute the neighbours around the new current index; vertical
     * swipes do nothing.
     */
    static class SwipeListener extends OnSwipeTouchListener {
        private final ImageView imageView;

        @Override
        public void onSwipeDown() {
        }

        @Override
        public void onSwipeUp() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch goes to the inherited gestureDetector, whose result tells the view
            // whether the event was consumed.
            return this.gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onSwipeRight() {
            // At the first image previousIndex is clamped to 0, so a right swipe there reloads
            // image 0 and the indices stay as they were.
            try (InputStream in = activity.getAssets().open(imagePaths.get(previousIndex))) {
                this.imageView.setImageDrawable(Drawable.createFromStream(in, null));
            } catch (IOException e) {
            }
            currentIndex = previousIndex;
            previousIndex = currentIndex > 0 ? currentIndex - 1 : 0;
            // keep the next index on the last image
            nextIndex = currentIndex < imageCount - 1 ? currentIndex + 1 : imageCount - 1;
        }

        @Override
        public void onSwipeLeft() {
            // With 10 images and current 8, a left swipe gives current 9, previous 8 and next 9,
            // so further left swipes reload image 9.
            try (InputStream in = activity.getAssets().open(imagePaths.get(nextIndex))) {
                this.imageView.setImageDrawable(Drawable.createFromStream(in, null));
            } catch (IOException e) {
            }
            currentIndex = nextIndex;
            previousIndex = currentIndex > 0 ? currentIndex - 1 : 0;
            // keep the next index on the last image
            nextIndex = currentIndex < imageCount - 1 ? currentIndex + 1 : imageCount - 1;
        }

        SwipeListener(Context context, ImageView imageView) {
            super(context);
            this.imageView = imageView;
        }
    }

    /**
     * Decodes the current asset to a bitmap, writes it into a folder named after the app under
     * /sdcard and has the media scanner index the new file.
     */
    static class SaveClickListener implements DialogInterface.OnClickListener {
        SaveClickListener() {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onClick(DialogInterface dialog, int which) {
            // Without storage access the save waits: a granted answer to code 2909 in
            // onRequestPermissionsResult carries out this tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingAction = this;
                // Both storage permissions are requested under the code that
                // onRequestPermissionsResult matches.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
                return;
            }
            InputStream inputStream = null;
            try {
                inputStream = activity.getAssets().open(imagePaths.get(currentIndex));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // The folder is created on demand; if it neither exists nor can be made, the tap ends
            // with no message.
            File path = new File("/sdcard/" + activity.getString(R.string.app_name));
            if (path.exists() || path.mkdirs()) {
                // For current index 4 the file is the app name followed by "-4.jpg", so each image
                // keeps one file.
                File file = new File(path, activity.getString(R.string.app_name) + "-" + currentIndex + ".jpg");
                if (file.exists()) {
                    // Deleting first makes a repeated save of the same image replace the earlier
                    // file.
                    file.delete();
                }
                boolean success = false;
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // For PNG the quality argument has no effect, since PNG is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // Set only after flush and close succeed, so a partial write reports an error
                    // instead.
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (success) {
                    Toast.makeText(activity, "Image Has been Saved Successfully", Toast.LENGTH_SHORT).show();
                    MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("grokkingandroid", "file " + path + " was scanned seccessfully: " + uri);
                        }
                    });
                    return;
                }
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets the current image as the system wallpaper, stretched to the display's pixel size.
     */
    static class BackgroundClickListener implements DialogInterface.OnClickListener {
        BackgroundClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            WallpaperManager wm = WallpaperManager.getInstance(activity);
            InputStream ins = null;
            try {
                ins = activity.getAssets().open(imagePaths.get(currentIndex));
                Bitmap bit = BitmapFactory.decodeStream(ins);
                ins.close();
                // With a 1080 by 1920 display the bitmap is scaled to exactly 1080 by 1920 without
                // keeping its aspect ratio, and unfiltered.
                wm.suggestDesiredDimensions(width, height);
                wm.setBitmap(Bitmap.createScaledBitmap(bit, width, height, false));
                Toast.makeText(activity, "Background Has been Changed Successfully", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                // A failure here only logs; the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the current asset's raw bytes to a file in external storage and offers that file's
     * URI to a share chooser.
     */
    static class ShareClickListener implements DialogInterface.OnClickListener {
        ShareClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Like Save, the copy waits for storage access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingAction = this;
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
                return;
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            // This resource URI is replaced below by that of the written copy.
            Uri uri = Uri.parse("android.resource://" + imagePaths.get(currentIndex));
            InputStream is = null;
            File file = null;
            try {
                is = activity.getAssets().open(imagePaths.get(currentIndex));
                // The file name uses the desc string and the current index; FileOutputStream
                // overwrites any earlier copy of the same image.
                file = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.desc) + "-" + currentIndex + ".jpg");
                OutputStream os = new FileOutputStream(file);
                // The bytes are copied as they are, unlike Save, which decodes and re-encodes the
                // picture.
                Mygallary2.copyStream(is, os);
                is.close();
                os.flush();
                os.close();
                Toast.makeText(activity, "Image Has been Shared Successfully", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                return;
            }
            // A failed copy has returned above, so the file is the written copy.
            if(file != null)
            	uri = Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_TITLE, "Welcome To My App\r\nwww.app.example");
            // The receiving app gets a file: URI, which works only because GalleryFragment
            // replaced the StrictMode VM policy.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(share, "Share Via"));
        }
    }

    /**
     * Appends "folder/name" for each asset under folder. An IOException leaves the list as it
     * was, and the method returns true either way.
     */
    private boolean loadAssetImages(String folder) {
        try {
            String[] fileNames = getAssets().list(folder);
            // AssetManager.list returns an empty array for a folder that has no entries, so
            // nothing is added then.
            if (fileNames.length > 0) {
                for (String file : fileNames) {
                    imagePaths.add(folder + "/" + file);
                }
            }
        } catch (IOException e) {
        }
        // Runs whether or not listing failed; a zero here lets the next onCreate try again.
        imageCount = imagePaths.size();
        return true;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; 2500 bytes go as 1024, 1024 and 452.
     * Neither stream is closed here, so the caller owns both.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Opens the zoomable picture dialog at a grid position and sets the shared indices that swipes
     * and buttons then use.
     */
    public static void showImageDialog(int index) {
        currentIndex = index;
        // For index 0 this gives previous 0 and next 1, or next 0 when there is only one image.
        previousIndex = index > 0 ? index - 1 : 0;
        // keep the next index on the last image
        nextIndex = currentIndex < imageCount - 1 ? currentIndex + 1 : imageCount - 1;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.alertbox, null);
        TouchImageView imageView = (TouchImageView) dialogView.findViewById(R.id.imageViewTemp);
        try (InputStream in = activity.getAssets().open(imagePaths.get(index))) {
            imageView.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (IOException e) {
        }
        // The swipe listener swaps pictures inside this same view rather than opening another
        // dialog.
        imageView.setOnTouchListener(new SwipeListener(activity, imageView));
        alertDialogBuilder.setView(dialogView);
        // Each button reads currentIndex at tap time, so it acts on the image swiped to, not
        // necessarily the one tapped in the grid.
        alertDialogBuilder.setPositiveButton("Share", new ShareClickListener());
        alertDialogBuilder.setNeutralButton("Save", new SaveClickListener());

        alertDialogBuilder.setNegativeButton("Set Background ", new BackgroundClickListener());

        alertDialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myg);
        // Set before anything else, since adapters, the fragment, the dialog and every listener
        // reach the activity through this static field.
        activity = this;
        imageAdapter = new ImageAdapter(this);
        cardTypeName = getResources().getString(R.string.cardtypename2);
        // imagePaths is static, so a recreated activity skips loading and does not append the same
        // paths again.
        if (imageCount < 1) {
            loadAssetImages(cardTypeName);
        }
        // On recreation the fragment manager restores the fragment itself, and adding another
        // would stack a second grid.
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.container, new GalleryFragment());
            t.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2909:
                // Only the first permission in the request is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted");
                    if (pendingAction != null) {
                        // The parked Save or Share tap is replayed with a null dialog; both
                        // listeners ignore their arguments, so this is enough.
                        pendingAction.onClick(null, 0);
                    }
                    return;
                } else {
                    Log.e("Permission", "Denied");
                    // After a denial the parked tap is not run and the user sees an error toast.
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }
}
