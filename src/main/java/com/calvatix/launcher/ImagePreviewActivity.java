/*
 * Shows one image from a folder full-screen, lets the user step through the folder's other images,
 * and can set the shown image as the wallpaper. onCreate lists the sibling images of the entry
 * passed in the intent extra "my_file", stores them in items and calls showItem. showItem either
 * starts a DecodeTask or asks the entry for a thumbnail while loadingView covers the content.
 * D-pad up and down move pageIndex through showItem, and the left button copies the current image
 * with SaveTask before handing the copy to WallpaperStore. pageIndex and the visibility of
 * loadingView and contentView are shared by the tasks, the key handling and the back handling.
 */
package com.calvatix.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvatix.launcher.wallpaper.PreviewDialog;
import com.calvatix.launcher.wallpaper.view.WallpaperLoadingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.ImagePreviewListener;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;
import unnamed.StorageEntry;
import unnamed.ThemeManager;
import unnamed.WallpaperStore;

public class ImagePreviewActivity extends BaseActivity {

    /**
     * Image entries from the folder of the opened file, in listing order; pageIndex indexes into
     * this list.
     */
    public List<StorageEntry> items;
    public int pageIndex;
    public PreviewDialog.ContentView contentView;
    public WallpaperLoadingView loadingView;

    public ImageView previewView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading view is added first, under contentView in the same FrameLayout, and is shown
        // only while contentView is hidden.
        loadingView = new WallpaperLoadingView(this);
        loadingView.setPadding(ScreenScaler.defaultInstance.scaleInt(10));
        loadingView.setVisibility(View.GONE);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                ScreenScaler.defaultInstance.scaleInt(150),
                ScreenScaler.defaultInstance.scaleInt(120));
        loadingParams.gravity = Gravity.CENTER;

        FrameLayout panel = new FrameLayout(this);
        panel.addView(loadingView, loadingParams);

        contentView = new PreviewDialog.ContentView(this);
        contentView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamps pageIndex into range before indexing, so an out-of-range index still
                // saves the first or the last image.
                if(items.isEmpty())return;
                if (pageIndex > items.size() - 1) {
                    pageIndex = items.size() - 1;
                } else if (pageIndex < 0) {
                    pageIndex = 0;
                }
                // save wallpaper
                if(ThemeManager.getInstance().currentTheme.isCanChangeWallpaper()){
                    new SaveTask().execute(items.get(pageIndex));
                }else{
                    LauncherUtils.showToastResId(ImagePreviewActivity.this, R.string.theme_error_cannot_change_wallpaper);
                }
            }
        });
        contentView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The image view inside contentView; DecodeTask writes its bitmap here.
        previewView = contentView.imageView;
        panel.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(panel);

        // Siblings are found by listing the parent path with the same entry type as the opened
        // file.
        StorageEntry entry = getIntent().getParcelableExtra("my_file");
        String parent = entry.getParentPath();
        StorageEntry parentEntry = new StorageEntry(parent, entry.getType());
        StorageEntry[] entries = parentEntry.listEntries();
        List<StorageEntry> imageEntries = new ArrayList<StorageEntry>();
        if (entries != null) {
            for (StorageEntry sub : entries) {
                // Only names ending in a lowercase or all-uppercase image extension match: "a.jpg"
                // and "a.JPG" pass, but "a.Jpg" does not.
                if (sub.getPath().matches(
                        "^.*\\.(jpg|gif|png|jpeg|bmp|JPG|GIF|PNG|JPEG|BMP)$")) {
                    imageEntries.add(sub);
                }
            }
        }

        items = imageEntries;
        // With no images there is nothing to page through, so the activity closes before showItem
        // would index an empty list.
        if (items.isEmpty()) {
            finish();
            return;
        }

        // indexOf relies on StorageEntry equality to find the opened file among the listed
        // siblings.
        this.pageIndex = items.indexOf(entry);
        showItem(pageIndex);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Decodes a local file path off the main thread, downsampled to the screen, while loadingView
     * replaces contentView; onPostExecute swaps them back and shows the bitmap.
     */
    public class DecodeTask extends AsyncTask<String, Integer, DecodedImage> {

        @Override
        public void onPreExecute() {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public DecodedImage doInBackground(String... params) {
            try {
                // The half-second pause runs on the background thread, so the loading view
                // normally stays up at least that long.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String path = params[0];
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int h = options.outHeight;
            int w = options.outWidth;
            int swidth = Analytics.getScreenWidth(ImagePreviewActivity.this);
            int sheight = Analytics.getScreenHeight(ImagePreviewActivity.this);
            // Example on a 1920x1080 screen: a 6000x2200 image gives wscale 3 and hscale 2, so
            // sample is 3. Because w >= 1200 it is doubled to 6. When the smaller one is 0, sample
            // stays 1. BitmapFactory may round inSampleSize down to a
            // power of two.
            int sample = 1;

            int wscale = w / swidth;
            int hscale = h / sheight;

            // The larger whole-number ratio is used, but only when both ratios are at least 1.
            if (wscale >= hscale && hscale >= 1) {
                sample = wscale;
            }
            if (wscale < hscale && wscale >= 1) {
                sample = hscale;
            }
            options.inJustDecodeBounds = false;
            ImageView.ScaleType type;
            // A 1000x700 image on a 1920x1080 screen has both ratios at 0 and stays below 1200 and
            // 768. It is therefore decoded at full size with CENTER_INSIDE, which does not scale
            // it up.
            if (w >= 1200 || h >= 768) {
                type = ImageView.ScaleType.FIT_CENTER;
                options.inSampleSize = sample * 2;
            } else {
                type = ImageView.ScaleType.CENTER_INSIDE;
                options.inSampleSize = sample;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return new DecodedImage(bitmap, type);
        }

        @Override
        public void onPostExecute(DecodedImage result) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Focus goes back to contentView so that its buttons take key input again.
            contentView.requestFocus();

            previewView.setScaleType(result.scaleType);
            previewView.setImageBitmap(result.bitmap);
        }
    }

    /**
     * Carries the decoded bitmap and the scale type chosen for it from doInBackground to
     * onPostExecute on the main thread.
     */
    public class DecodedImage {
        public Bitmap bitmap;
        public ImageView.ScaleType scaleType;

        public DecodedImage(Bitmap bitmap, ImageView.ScaleType scaleType) {
            this.bitmap = bitmap;
            this.scaleType = scaleType;
        }
    }

    /**
     * Copies the entry into the wallpaper folder, then applies it. A null result means the stream
     * could not be opened or the copy failed.
     */
    public class SaveTask extends AsyncTask<StorageEntry, Integer, File> {
        @Override
        public void onPreExecute() {
            LauncherUtils.showToastResId(ImagePreviewActivity.this, R.string.text_wallpaper_setting);
        }

        @Override
        public File doInBackground(StorageEntry... params) {
            StorageEntry entry = params[0];
            File f = null;
            InputStream is = null;
            // The input stream is closed in finally whether or not the copy succeeds; an
            // IOException while opening it leaves f null.
            try {
                is = entry.openInputStream();
                f = saveStream(entry.getName(), is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return f;
        }

        @Override
        public void onPostExecute(File result) {
            super.onPostExecute(result);
            if(result!=null){
                SharedPreferences sharedPreferences = getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE);
                // A stored choice of 2 makes setWallpaper run with autoReadCache set; a missing
                // key or any other value leaves it false.
                int lay = sharedPreferences.getInt("wallpaper_last_set_choice", 1);
                boolean autoReadCache = lay == 2;
                // The activity stays open when setWallpaper returns false, so the user can try
                // again.
                if (WallpaperStore.getInstance().setWallpaper(result.getAbsolutePath(), autoReadCache)) {
                    ImagePreviewActivity.this.finish();
                }
            }
        }

        /**
         * The file is named after the source entry, so an existing wallpaper with the same name is
         * overwritten. Null is returned when the copy throws, after the exception is printed.
         */
        public File saveStream(String name, InputStream is) {
            File dest =new File(SystemDef.getWallpaperDir());
            if (dest.isDirectory() && !dest.exists()){
                dest.mkdirs();
            }
            File file= new File(dest, name);
            FileOutputStream fos = null;
            try {
                // createNewFile runs only for a new file; FileOutputStream truncates an existing
                // file before the copy.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                byte[] brr = new byte[10240];
                int len = 0;
                // Copies in 10 KB chunks until read returns -1 at the end of the stream.
                while ((len = is.read(brr)) != -1) {
                    fos.write(brr, 0, len);
                }
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return file;
        }

    }

    /**
     * Out-of-range positions only clamp pageIndex and show the end or beginning toast, keeping the
     * current picture. For example, with 4 items showItem(4) sets pageIndex to 3 and shows the end
     * tip.
     */
    public void showItem(int position) {
        if (position > items.size() - 1) {
            LauncherUtils.showToastResId(this, R.string.wallpaper_store_tip_theend);
            pageIndex = items.size() - 1;
        } else if (position < 0) {
            pageIndex = 0;
            LauncherUtils.showToastResId(this, R.string.wallpaper_store_tip_thebegining);
        } else {
            pageIndex = position;

            StorageEntry entry = items.get(position);
            // Entries of type 2 are decoded from their path by DecodeTask. Any other type loads
            // through loadThumbnail, with ImagePreviewListener receiving the result together with
            // the entry.
            if (entry.getType() == 2) {
                String path = entry.getPath();
                new DecodeTask().execute(path);
            } else {
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                entry.loadThumbnail(new ImagePreviewListener(this, entry), null);
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Up and down are consumed for both press and release, so they do not reach the focused
        // views. Paging happens only on release and only when loadingView is not shown, so a load
        // in progress blocks paging.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!loadingView.isShown()) {
                    showItem(pageIndex - 1);
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!loadingView.isShown()) {
                    showItem(pageIndex + 1);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // While loading, back reveals contentView instead of leaving. A DecodeTask in progress is
        // not cancelled, and its onPostExecute still sets the image.
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            contentView.requestFocus();
        } else {
            super.onBackPressed();
        }
    }
}
