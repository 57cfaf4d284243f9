/*
 * Shows a grid of the images bundled in one asset folder and opens a tapped image in a dialog,
 * where the user can swipe through the images, share one, save it or set it as wallpaper. onCreate
 * reads the folder name from a string resource, fills the static imagePaths list once, and
 * attaches GalleryFragment. The fragment's grid draws through ImageAdapter and calls
 * showImageDialog with the tapped position. The dialog and its buttons rely on the static
 * activity, imagePaths, imageCount and index fields, so onCreate must run before any of them.
 * Share and Save ask for storage access when it is missing and store their own tap in
 * pendingAction, and onRequestPermissionsResult runs that tap again once access is granted.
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
import android.content.res.AssetManager;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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

public class Mygallary1 extends AppCompatActivity {

    /**
     * Created in onCreate and given to the grid by GalleryFragment; it is static so that nested
     * static class can reach it.
     */
    private static ImageAdapter imageAdapter;
    /**
     * The running gallery activity, set in onCreate; the static dialog code, its buttons and the
     * fragment's ad view use it as their context.
     */
    private static Activity activity;
    private static String cardTypeName="";
    /**
     * Position of the image shown in the dialog and of its two neighbours, kept within
     * 0..imageCount-1; all three are recomputed each time the dialog opens and on each swipe.
     */
    private static int currentIndex=1,previousIndex=-1,nextIndex;
    /**
     * Asset paths of the form folder/fileName, in the order AssetManager.list returned them; the
     * list is static so it survives activity re-creation, and the adapter, the dialog and its
     * buttons all index into it.
     */
    private static ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Size of imagePaths after loading; onCreate skips loading while this is at least 1.
     */
    private static int imageCount = 0;
    // The Share or Save tap that waits for the storage grant; a granted answer carries it out.
    private static DialogInterface.OnClickListener pendingAction;

    /**
     * Appends folder/name for each file in the given asset folder and records the new count. A
     * failed listing is ignored and leaves the list as it was, and the method returns true in
     * every case.
     */
    private boolean loadAssetImages(String type){
        String[] listOfImages;
        AssetManager am = getAssets();
        try {
            listOfImages = am.list(type);

            if (listOfImages.length > 0) {
                for (String fileName : listOfImages) {
                    String path=type +"/"+ fileName;
                    imagePaths.add(path);
                }
            }
        } catch (IOException e){

        }
        imageCount=imagePaths.size();
        return true;
    }

    /**
     * Copies 1024 bytes at a time until read returns -1 at end of stream; neither stream is closed
     * here, so the caller owns both.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] bytes = new byte[1024];
        int numBytes;
        while ((numBytes = input.read(bytes)) != -1) {
            output.write(bytes, 0, numBytes);
        }
    }

    /**
     * Opens the full-size viewer for the image at position and wires up its buttons. Neighbours
     * are clamped, not wrapped: with 5 images and position 4, previousIndex is 3 and nextIndex
     * stays 4, and with position 0, previousIndex stays 0 and nextIndex is 1.
     */
    public static void showImageDialog(int position) {
        currentIndex=position;
        if(currentIndex >0){
            previousIndex =currentIndex-1;
        }
        else{
            previousIndex =0;
        }
        // imageCount is the number of images, so the last valid index is imageCount - 1
        if(currentIndex < imageCount - 1)
        {
            nextIndex=currentIndex+1;
        }
        else{
            nextIndex=imageCount - 1;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with no parent because the dialog supplies the window it sits in.
        final View mView = inflater.inflate(R.layout.alertbox, null);
        TouchImageView imageView = (TouchImageView)mView.findViewById(R.id.imageViewTemp);

        // Decodes the tapped asset into the zoomable view; if the asset cannot be opened, the view
        // stays empty and the dialog still opens.
        try (InputStream in = activity.getAssets().open(imagePaths.get(position))) {
            Drawable tempImage = Drawable.createFromStream(in, null);

            imageView.setImageDrawable(tempImage);
        } catch (IOException ex) {

        }
        final ImageView finalImageView = imageView;
        // Horizontal swipes step one image at a time and recompute both neighbours with the same
        // clamping as above.
        imageView.setOnTouchListener(new OnSwipeTouchListener(activity) {

            @Override
            public void onSwipeRight() {
                // At the first image previousIndex is 0, so swiping right just reloads image 0.
                try (InputStream in = activity.getAssets().open(imagePaths.get(previousIndex))) {
                    Drawable dimage = Drawable.createFromStream(in, null);
                    finalImageView.setImageDrawable(dimage);
                } catch (IOException ex) {

                }
                currentIndex=previousIndex;
                if(currentIndex >0){
                    previousIndex =currentIndex-1;
                }
                else{
                    previousIndex =0;
                }
                if(currentIndex < imageCount - 1)
                {
                    nextIndex=currentIndex+1;
                }
                else{
                    nextIndex=imageCount - 1;
                }
            }
            @Override
            public void onSwipeLeft() {
                // At the last image nextIndex equals currentIndex, so swiping left reloads the
                // same image.
                try (InputStream in = activity.getAssets().open(imagePaths.get(nextIndex))) {
                    Drawable dimage = Drawable.createFromStream(in, null);
                    finalImageView.setImageDrawable(dimage);
                } catch (IOException ex) {

                }
                currentIndex=nextIndex;
                if(currentIndex >0){
                    previousIndex =currentIndex-1;
                }
                else{
                    previousIndex =0;
                }
                if(currentIndex < imageCount - 1)
                {
                    nextIndex=currentIndex+1;
                }
                else{
                    nextIndex=imageCount - 1;
                }
            }
            // Vertical swipes do nothing.
            @Override
            public void onSwipeDown() {
            }
            @Override
            public void onSwipeUp() {
            }

            // Passes every touch to the listener's gesture detector, whose result decides whether
            // the touch is consumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        builder.setView(mView);
        // Share copies the current asset to a file and hands that file to whichever app the user
        // picks.
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Without storage access the copy waits: a granted answer carries out this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Keeps this listener so onRequestPermissionsResult can call it again; 2909 is
                    // the request code that method checks.
                    pendingAction = this;
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
                    return;
                }

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);

                sharingIntent.setType("image/*");
                // Starts as a Uri built from the asset path and is replaced by the file Uri once
                // the copy is written.
                Uri photoUri = Uri.parse("android.resource://" + imagePaths.get(currentIndex));
                InputStream is = null;
                File tempFile = null;
                try {
                    is = activity.getAssets().open(imagePaths.get(currentIndex));

                    // Written to the root of external storage as the desc string, a dash and the
                    // index, so index 3 ends in -3.jpg and sharing the same image again overwrites
                    // the earlier copy.
                    tempFile = new File(Environment.getExternalStorageDirectory(),activity.getString(R.string.desc) +"-"+ currentIndex + ".jpg");
                    OutputStream os = new FileOutputStream(tempFile);

                    copyStream(is, os);

                    is.close();
                    os.flush();
                    os.close();
                    // This toast appears as soon as the copy is written, before the user has
                    // picked where to share it.
                    Toast.makeText(activity, "Image Has been Shared Successfully", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A failed copy has returned above, so tempFile is the written copy.
                if(tempFile!=null)
                    photoUri = Uri.fromFile(tempFile);
                sharingIntent.putExtra(Intent.EXTRA_TITLE,"Welcome To My App\r\n" +
                        "www.gallery-app.example");
                // EXTRA_STREAM carries the image that receiving apps read; EXTRA_TITLE carries
                // only text.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

                // createChooser shows the app picker every time instead of using a saved default.
                activity.startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        });
        // Save decodes the current asset to a bitmap, writes it into an app-named folder on
        // external storage, and then asks the media scanner to index it.
        builder.setNeutralButton("Save",
                new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Without storage access the save waits: a granted answer carries out this tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            pendingAction = this;
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
                            return;
                        }
                        AssetManager am = activity.getAssets();

                        InputStream is = null;
                        try {
                            is = am.open(imagePaths.get(currentIndex));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Bitmap image = BitmapFactory.decodeStream(is);

                        String fullPath = "/sdcard/" + activity.getString(R.string.app_name);
                        File dir = new File(fullPath);
                        // If the folder neither exists nor can be created, nothing is saved and no
                        // message is shown.
                        if (dir.exists() || dir.mkdirs()) {
                            fullPath =activity.getString(R.string.app_name) +"-"+ currentIndex + ".jpg";
                            dir = new File(dir, fullPath);
                            // Any earlier save of the same index is removed first, so the new file
                            // replaces it.
                            if (dir.exists())
                                dir.delete();
                            FileOutputStream out = null;
                            boolean saved;

                            try {
                                out = new FileOutputStream(dir);
                                // PNG is lossless, so the quality value of 100 has no effect on
                                // the output.
                                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                                saved = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                saved = false;
                            }

                            if (!saved) {
                                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(activity, "Image Has been Saved Successfully", Toast.LENGTH_SHORT).show();

                                // Scanning makes the new file visible to gallery apps; the
                                // callback only logs the result.
                                MediaScannerConnection.scanFile(activity.getApplicationContext(),
                                        new String[]{dir.getAbsolutePath()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.v("grokkingandroid",
                                                        "file " + path + " was scanned seccessfully: " + uri);
                                            }
                                        });
                            }
                        }
                    }
                });


        // Set Background scales the current image to the screen's pixel size and installs it as
        // the wallpaper.
        builder.setNegativeButton("Set Background ",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        // The default display's size in pixels, used both as the wallpaper size
                        // hint and as the exact scaling target.
                        int height = displaymetrics.heightPixels;
                        int width = displaymetrics.widthPixels;

                        WallpaperManager wall = WallpaperManager.getInstance(activity);
                        try {
                            AssetManager am = activity.getAssets();

                            InputStream is = null;


                            is = am.open(imagePaths.get(currentIndex));
                            Bitmap myImage = BitmapFactory.decodeStream(is);
                            is.close();

                            wall.suggestDesiredDimensions(width, height);
                            // Scaled to exactly width by height, so the aspect ratio is not kept;
                            // false turns off filtering while scaling.
                            myImage = Bitmap.createScaledBitmap(myImage, width, height, false);
                            wall.setBitmap(myImage);
                            Toast.makeText(activity, "Background Has been Changed Successfully", Toast.LENGTH_SHORT).show();


                        } catch (IOException e) {
                            // A failed read or wallpaper write is only logged, and no toast is
                            // shown.
                            e.printStackTrace();
                        }
                    }

                });

        // Each of the three buttons also closes the dialog once its handler has run.
        builder.show();
    }



    /**
     * Sets the shared static state before the fragment is attached, because the fragment and the
     * dialog read activity and imageAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myg);
        activity=this;
        String type = null;
        imageAdapter = new ImageAdapter(this);

        // The asset folder to show comes from a string resource.
        type=getResources().getString(R.string.cardtypename1);
        cardTypeName=type;


        // Loaded once per process: imagePaths is static, so reloading on each re-creation would
        // append every path again.
        if (imageCount < 1) {
            loadAssetImages(type);
        }

        // On re-creation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GalleryFragment())
                    .commit();
        }
    }
    /**
     * Handles the storage request made by Share and Save. Only the first result, the write grant,
     * is checked. On a grant, the saved tap runs again with a null dialog and button 0, and
     * neither handler reads those arguments.
     */
    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult)
    {
        if (requestCode==2909)
        {
            if (grantResult.length > 0 && grantResult[0]==PackageManager.PERMISSION_GRANTED)
            {
                Log.e("Permission","Granted");
                if (pendingAction != null)
                    pendingAction.onClick(null, 0);
            }
            else
            {
                Log.e("Permission","Denied");
                // A refusal shows an error toast, and pendingAction keeps its value until another
                // tap replaces it.
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Shows the image grid with a banner ad and reaches its data through the activity's static
     * fields.
     */
    public static class GalleryFragment extends Fragment{

        /**
         * Fragments need a public no-argument constructor so the framework can re-create them
         * after a configuration change or a process restore.
         */
        public GalleryFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_mygallary, container, false);
            GridView imagegrid = (GridView) rootView.findViewById(R.id.gridView1);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The cast requires the application object to be Analytic; the tracker's send call
            // runs each time this view is created.
            Tracker t = ((Analytic)getActivity().getApplication()).getTracker(Analytic.TrackerType.APP_TRACKER);
            t.a(true);
            t.f(getString(R.string.app_name));
            t.send(new com.google.android.gms.analytics.e_2().a());

            imagegrid.setAdapter(imageAdapter);

            // The tapped grid position is also the index into imagePaths.
            imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {showImageDialog(position);
                }
            });


            // The banner is built in code with the static activity as its context, and it is added
            // to the banner container before its ad request is sent.
            AdView adView = new AdView(Mygallary1.activity);
            adView.setAdUnitId(getResources().getString(R.string.adomobidbannar));
            adView.setAdSize(AdSize.g);
            LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.bannarlayout);
            layout.addView(adView);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adView.loadAd(adRequestBuilder.build());
            return rootView;
        }


    }

    /**
     * Feeds imagePaths to the grid, one ImageView per asset.
     */
    protected class ImageAdapter extends BaseAdapter
    {
        private Context context;

        ImageAdapter(Context c)
        {
            context = c;
        }

        @Override
        public int getCount()
        {
            // Reads the shared list directly, so the grid shows whatever loadAssetImages has
            // stored.
            return imagePaths.size();
        }

        /**
         * No item objects or stable ids are offered; the click handler needs only the position.
         */
        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView temp;
            // New cells are built and styled once and recycled cells are reused as they are; in
            // both cases the image is decoded again from assets for the current position.
            if (convertView == null)
            {
                temp = new ImageView(context);
                // Each cell is 300 pixels tall and as wide as its column, and FIT_XY stretches the
                // image to fill it.
                temp.setLayoutParams(new GridView.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 300));
                temp.setScaleType(ImageView.ScaleType.FIT_XY);
                temp.setPadding(5, 5, 5, 5);
            }
            else
            {
                temp = (ImageView) convertView;
            }
            // If the asset cannot be opened, a recycled cell keeps showing its previous image.
            try (InputStream in = getAssets().open(imagePaths.get(position)))
            {


                Drawable dimage = Drawable.createFromStream(in, null);
                temp.setImageDrawable(dimage);
            }
            catch (IOException ex)
            {

            }
            return temp;
        }

    }
}
