/*
 * Scans every mount point reported by the app data for images on a background task, then shows
 * them as thumbnails in a four-column grid. onCreate configures the grid, installs StorageAdapter
 * and starts ScanTask. ScanTask's onPostExecute either fills the adapter's path list or shows a
 * message in the empty view. Clicking a cell, or choosing previous or next from the item menu,
 * wraps the path as a file URI in a WallpaperImage and hands it to previewWallpaper. The preview's
 * left button runs setWallpaperListener, which copies the selected file into the wallpaper
 * directory on a pool thread, applies it and reports back on the clicking thread.
 */
package com.calvatix.launcher.wallpaper.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.wallpaper.PreviewDialog;
import com.calvatix.launcher.wallpaper.scan.ImageScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.WallpaperImage;
import unnamed.LauncherUtils;
import unnamed.ScreenScaler;
import unnamed.ThreadPool;
import unnamed.WallpaperStore;

/**
 * Receives both plain item clicks and the item-menu previous/next callbacks from SFGridView;
 * dialog, showLoading and previewWallpaper are inherited from BaseWallpaperStoreActivity.
 */
public class WallpaperStorageActivity  extends BaseWallpaperStoreActivity implements SFGridView.OnItemMenuClickListener, AdapterView.OnItemClickListener{
    public static final int NO_INDEX = 0;
    /**
     * Shared with ScanTask, whose onPostExecute replaces the adapter's path list once scanning
     * finishes.
     */
    public StorageAdapter adapter;
    /**
     * Kept so onDestroy can stop the scanners and cancel the task if it is still running.
     */
    public ScanTask loadTask;
    /**
     * Hidden when images are found; otherwise shows why the grid is empty.
     */
    public TextView emptyView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_storage);
        emptyView = (TextView) findViewById(R.id.text_empty_view);
        SFGridView gridView = (SFGridView) findViewById(R.id.grid_view);
        gridView.setFocusDrawable(gridView.getResources().getDrawable(R.drawable.frame_thumb_focus_640dpi));
        // Sizes are design values converted through ScreenScaler: column width, row height and
        // horizontal spacing use scaleWidth, while vertical spacing and the offsets use scaleInt.
        gridView.setHorizontalSpacing(ScreenScaler.defaultInstance.scaleWidth(40));
        gridView.setVerticalSpacing(ScreenScaler.defaultInstance.scaleInt(40));
        gridView.setColumnWidth(ScreenScaler.defaultInstance.scaleWidth(404));
        gridView.setRowHeight(ScreenScaler.defaultInstance.scaleWidth(236));
        gridView.setNumColumns(4);
        gridView.setOffset(0, ScreenScaler.defaultInstance.scaleInt(162));
        gridView.setFocusOffest(0);
        gridView.setFocusOffsetOther(ScreenScaler.defaultInstance.scaleInt(20),
                ScreenScaler.defaultInstance.scaleInt(20),
                ScreenScaler.defaultInstance.scaleWidth(30),
                ScreenScaler.defaultInstance.scaleWidth(30));

        gridView.setIncludeAnimScale(false);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOverScrollMode(SFGridView.OVER_SCROLL_NEVER);
        gridView.setItemScaleAnimDuration(0);
        adapter = new StorageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemMenuClickListener(this);
        gridView.setOnItemClickListener(this);
        // Wired before the scan starts, so the preview's left button always applies whatever image
        // the dialog currently holds.
        dialog.previewView.setLeftBtnClickListener(setWallpaperListener);
        // The scan starts immediately, and onPreExecute shows the loading dialog until
        // onPostExecute dismisses it.
        loadTask = new ScanTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A finished task is left alone; otherwise cancel() stops every registered scanner first
        // and then cancels the task itself.
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel();
        }
    }

    /**
     * Menu clicks do nothing here; previous and next are handled by onPreviousItemMenu and
     * onNextItemMenu.
     */
    @Override
    public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null for a position outside the list, so a click on a stale or empty
        // position opens nothing.
        String path = adapter.getItem(position);
        if (path != null) {
            WallpaperImage request = new WallpaperImage();
            // The same file URI string is stored as path, localUri and uri, because these images
            // exist only on local storage.
            path = LauncherUtils.toFileUri(path);
            request.path = path;
            request.localUri = path;
            request.uri = path;
            // A direct click passes false as the first flag, while the previous/next handlers pass
            // true.
            previewWallpaper(request, false, false, position);
        }
    }


    /**
     * Thumbnail cell: FIT_XY stretches the bitmap to fill the view, inside a border background
     * with a scaled 10-unit padding on every side.
     */
    public class StorageItemView extends ImageView {
        public TextPaint textPaint;

        public StorageItemView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_XY);
            textPaint = new TextPaint();
            textPaint.setTextSize(ScreenScaler.defaultInstance.scaleFloatByWidth(30));
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(4, 0, 2, 0x80000000);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            int scWidth = ScreenScaler.defaultInstance.scaleWidth(10);
            setBackgroundResource(R.drawable.border_580dpi);
            setPadding(scWidth, scWidth, scWidth, scWidth);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    /**
     * paths stays null until a scan succeeds; until then getCount is 0 and getItem returns null.
     */
    public class StorageAdapter extends BaseAdapter {
        public DisplayImageOptions displayOptions;
        public List<String> paths;

        public StorageAdapter() {
            // Each failure case shows the same placeholder. Results are cached in memory and on
            // disk, and RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 needs.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.drawable.ic_empty);
            builder.showImageOnLoading(R.drawable.ic_empty);
            builder.showImageOnFail(R.drawable.ic_empty);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.imageScaleType(ImageScaleType.EXACTLY);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new SimpleBitmapDisplayer());
            displayOptions = builder.build();

        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public String getItem(int position) {
            String path = null;
            // Returns null rather than throwing for -1 or for a position past the end; the
            // previous/next handlers rely on this to detect the first and last image.
            if (paths != null && position >= 0 && position < paths.size()) {
                path = paths.get(position);
            }
            return path;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = null;
            if (convertView != null) {
                // Recycled views are assumed to be StorageItemView, because this adapter creates
                // no other type.
                view = (StorageItemView) convertView;
            } else {
                view = new StorageItemView(WallpaperStorageActivity.this);
            }
            String uri = getItem(position);
            if (uri != null) {
                uri = LauncherUtils.toFileUri(uri);
                // The view's tags keep its loader target and the last URI it loaded, so a recycled
                // view that is asked for the same URI again is not reloaded.
                WallpaperStoreAdapter.ImageSizeTarget target = (WallpaperStoreAdapter.ImageSizeTarget) view.getTag(R.id.wallpaper_taget);
                String path = (String) view.getTag(R.id.wallpaper_path);
                if (path == null || !TextUtils.equals(path, uri)) {
                    if (target == null) {
                        // ImageSizeTarget reports a fixed size, so the loader decodes thumbnails
                        // at that size rather than at the view's measured size.
                        target = new WallpaperStoreAdapter.ImageSizeTarget(view);
                    }
                    ImageLoader.getInstance().displayImage(uri, target, displayOptions);
                }
                // Tags are written back even when nothing was reloaded, so a target created on the
                // first bind stays with the view.
                view.setTag(R.id.wallpaper_taget, target);
                view.setTag(R.id.wallpaper_path, uri);
            }
            return view;
        }
    }
    public View.OnClickListener setWallpaperListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Created on the clicking (main) thread, so the runnable posted later from the pool
            // thread runs there and can touch the dialog.
            final Handler clickThreadHandler = new Handler();
            showLoading();
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the preview dialog's selected path from the worker thread at the
                    // moment the task runs.
                    String path = dialog.selectItemImgPath;
                    File srcFile = null;
                    boolean isSuccess = false;
                    if (!TextUtils.isEmpty(path)) {
                        path = path.replace("file://", "");
                        srcFile = new File(path);
                        File wallpaperDir = new File(SystemDef.getWallpaperDir());
                        // If the wallpaper path is missing or is not a directory, whatever is
                        // there is deleted and the directory tree is recreated.
                        if (!wallpaperDir.isDirectory() || !wallpaperDir.exists()) {
                            wallpaperDir.delete();
                            wallpaperDir.mkdirs();
                        }

                        if (srcFile.exists()) {
                            // The destination name is the source file name plus ".jpg", appended
                            // directly to getWallpaperDir(); for example, a.png is copied to
                            // a.png.jpg in that directory.
                            String dstPath = SystemDef.getWallpaperDir() + srcFile.getName() + ".jpg";
                            if (PreviewDialog.copyFile(srcFile.getAbsolutePath(), dstPath)) {
                                WallpaperStore.getInstance().setWallpaper(dstPath, false);
                                isSuccess = true;
                            } else {
                                LauncherUtils.showToast("因您的机型限制，无法设置壁纸");
                            }
                        }
                    }
                    if(isSuccess){
                        // Only a successful copy broadcasts "action_finish" through
                        // LocalBroadcastManager, to listeners in this process.
                        LocalBroadcastManager.getInstance(WallpaperStorageActivity.this).sendBroadcast(new Intent("action_finish"));
                    }
                    final boolean success = isSuccess;
                    // The dialog is dismissed in every case, including an empty path or a missing
                    // source file; the success toast appears only after a copy that worked.
                    clickThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (success) {
                                LauncherUtils.showToastResId(WallpaperStorageActivity.this, R.string.wallpaper_set_success);
                            }
                        }
                    });
                }
            });
        }
    };


    @Override
    public void onPreviousItemMenu(boolean fromSubMenu, int position) {
        // At the first image position - 1 is -1, getItem returns null and the first_picture toast
        // is shown; for example, position 3 previews index 2.
        String path = adapter.getItem(position - 1);
        if (path == null) {
            LauncherUtils.showToastResId(WallpaperStorageActivity.this, R.string.first_picture);
        } else {
            WallpaperImage request = new WallpaperImage();
            path = LauncherUtils.toFileUri(path);
            request.path = path;
            request.localUri = path;
            request.uri = path;
            previewWallpaper(request, true, false, position - 1);
        }
    }

    @Override
    public void onNextItemMenu(boolean fromSubMenu, int position) {
        // At the last image position + 1 equals the count, getItem returns null and the
        // last_picture toast is shown instead of a preview.
        String path = adapter.getItem(position + 1);
        if (path == null) {
            LauncherUtils.showToastResId(WallpaperStorageActivity.this, R.string.last_picture);
        } else {
            WallpaperImage request = new WallpaperImage();
            path = LauncherUtils.toFileUri(path);
            request.path = path;
            request.localUri = path;
            request.uri = path;
            previewWallpaper(request, true, false, position + 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // status: 0 = no folders to scan, 1 = images found, 2 = folders scanned but no images
    public class ScanResult2 {
        public List<String> paths;
        public int status;

        public ScanResult2(int status, List<String> paths) {
            this.status = status;
            this.paths = paths;
        }
    }

    /**
     * Runs every scanner one after another on the task's background thread and returns a
     * ScanResult2 that onPostExecute turns into either grid content or an empty-view message.
     */
    public class ScanTask extends AsyncTask<Void, Void, ScanResult2> {
        /**
         * Created lazily and guarded by synchronized(this), because doInBackground adds to it
         * while cancel() can iterate it from the main thread.
         */
        public List<ImageScanner> scanners;

        @Override
        public void onPreExecute() {
            showLoading();
            super.onPreExecute();
        }

        @Override
        public ScanResult2 doInBackground(Void... params) {
            ScanResult2 result;

            ArrayList imagePaths = null;

            // A null or empty mount-point list produces status 0 without scanning anything.
            List<String> wallpaperPaths = AppGlobal.instance.getAppData().getMountPoints();
            if (wallpaperPaths == null || wallpaperPaths.isEmpty()) {
                result = new ScanResult2(0, null);
            } else {
                imagePaths = new ArrayList<>();
                Iterator<String> iterator = wallpaperPaths.iterator();

                while (iterator.hasNext()) {
                    String wallpaperPath = iterator.next();
                    // One scanner per mount point, registered before it runs so that cancel() can
                    // stop it mid-scan.
                    ImageScanner imageScanner = new ImageScanner(wallpaperPath, null, null);
                    synchronized (this) {
                        if (this.scanners == null) {
                            this.scanners = new ArrayList<>();
                        }
                        this.scanners.add(imageScanner);
                    }
                    // Only an Idle scanner is run, and it runs synchronously, so the loop waits
                    // for each mount point before moving on to the next.
                    if (imageScanner.status == ImageScanner.ScanStatus.Idle) {
                        imageScanner.setStatus(ImageScanner.ScanStatus.ScanIng);
                        imageScanner.run();
                    }
                    // Paths are collected once run() returns; a scanner that found nothing adds no
                    // paths.
                    List<String> paths = imageScanner.imagePaths;
                    if (paths != null && !paths.isEmpty()) {
                        imagePaths.addAll(paths);
                    }
                }
                // Status 2 means mount points existed but held no images; status 1 carries the
                // combined list from every mount point.
                if (imagePaths.isEmpty()) {
                    result = new ScanResult2(2, null);
                } else {
                    result = new ScanResult2(1, imagePaths);
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(ScanResult2 scanResult) {
            super.onPostExecute(scanResult);
            // Dismisses the loading dialog that onPreExecute showed.
            dialog.dismiss();
            switch (scanResult.status) {
                case 0:
                    emptyView.setText(R.string.no_storage_permission);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    emptyView.setText(R.string.no_wallpaper);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    List<String> uris = scanResult.paths;
                    StorageAdapter adapter = WallpaperStorageActivity.this.adapter;
                    // The scanned list replaces any previous one, and notifyDataSetChanged makes
                    // the grid rebind its cells.
                    adapter.paths = uris;
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Stops each scanner first so the one running inside doInBackground can return early, then
         * cancel(true) interrupts the thread; a cancelled AsyncTask calls onCancelled instead of
         * onPostExecute.
         */
        void cancel() {
            synchronized (this) {
                if (scanners != null) {
                    for (ImageScanner scanner : scanners) {
                        scanner.stop();
                    }
                }
            }
            cancel(true);
        }
    }
}
