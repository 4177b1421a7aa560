/*
 * A full-screen viewer that walks through the images of one folder with slide animations, an
 * options menu and a timed slideshow. onResume lists the folder of the intent's "my_file" entry,
 * builds parallel images and imagePaths arrays, sets index to the opened file, fills
 * currentImageView and nextImageView, and starts a Timer with a 3-second period that onPause
 * cancels. Left and right keys call showPrev and showNext, which load the two views, animate one
 * out and the other in, and then move index and file. The options menu reports clicks to
 * MenuCallback, which posts message 1 to handler to toggle the slideshow or starts a save job on a
 * new thread; saveImage and saveStream write the file, record savedPath and post message 0 to set
 * it as the wallpaper.
 */
package com.calvatix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.ImageLoadCallback;
import unnamed.ImageSaveTask;
import unnamed.ImageWatcherAnimListener;
import unnamed.LauncherUtils;
import unnamed.MenuListener;
import unnamed.OptionsMenu;
import unnamed.ScreenScaler;
import unnamed.SlideshowTimerTask;
import unnamed.StorageEntry;
import unnamed.WallpaperStore;

/**
 * 图片查看器。
 */
@Deprecated
public class ImageWatcherAct extends BaseActivity {

    /**
     * The entry shown now; it starts as the intent extra and is replaced by images[index] after
     * each step.
     */
    public StorageEntry file;
    /**
     * After onResume this holds only the matching images, rebuilt from imagePaths so that
     * images[i] and imagePaths.get(i) name the same file.
     */
    public StorageEntry[] images = null;
    public static final int ZERO_INDEX = 0;
    /**
     * Position of the shown image in both images and imagePaths.
     */
    public int index;// image index

    /**
     * Full path of the last saved wallpaper copy, set by saveStream and reset to null when the
     * copy fails; handler message 0 reads it.
     */
    public String savedPath = null;

    /**
     * canNavigate gates the arrow and center keys in onKeyDown; slideshowRunning is flipped only
     * by toggleSlideshow.
     */
    public boolean canNavigate = true, slideshowRunning = false;

    public FrameLayout rootLayout;
    // animations
    public TranslateAnimation slideInRight, slideOutLeft, slideInLeft,
            slideOutRight;
    public Button playButton = null, stopButton = null;

    // screen size
    public int screenWidth;

    // separate images
    public List<String> imagePaths;

    // options menu
    public OptionsMenu optionsMenu;

    // menu items
    public String[] menuItems = null;

    // context
    public Context context;

    public TextView titleView;

    /**
     * Just before each slide, nextImageView gets the image being moved to and currentImageView the
     * one being left.
     */
    public ImageView nextImageView, currentImageView;

    /**
     * Assigned by MenuCallback just before the thread that runs it starts.
     */
    public ImageSaveTask<Void> saveTask;

    // drives the slideshow while the activity is resumed
    private Timer slideshowTimer;

    // shown while saveTask saves the image
    public View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = getIntent().getParcelableExtra("my_file");
        setContentView(R.layout.image_watcher_act);
        context = this;
        // initialize image views.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        rootLayout = (FrameLayout) findViewById(R.id.imagewatcheractmain);

        optionsMenu = new OptionsMenu(rootLayout, this);
        // Buttons are built in the order of R.array.image_watcher_menu, and MenuCallback acts on
        // the clicked position, so the array order decides which action each button runs.
        menuItems = getResources().getStringArray(R.array.image_watcher_menu);
        // build the menu buttons
        if (optionsMenu != null) {
            optionsMenu.menuContainer.removeAllViews();
            optionsMenu.menuButtons.clear();
            if (menuItems != null) {
                // menuListener (a MenuCallback) receives the index of the clicked button.
                optionsMenu.listener = menuListener;
                for (int i = 0; i < menuItems.length; i++) {
                    ButtonPreference preference = new ButtonPreference(optionsMenu.context);
                    preference.setText(menuItems[i]);
                    preference.setGravity(Gravity.CENTER);
                    preference.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
                    preference.setTextColor(Color.WHITE);
                    preference.setOnPreferenceListener(optionsMenu.preferenceListener);
                    preference.setBackgroundResource(R.drawable.image_watcher_menu_button);
                    // Sizes are given in unscaled pixels and scaled by ScreenScaler right after
                    // the view is added.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(240, 80);
                    optionsMenu.menuContainer.addView(preference, params);
                    optionsMenu.menuButtons.add(preference);
                    ScreenScaler.defaultInstance.scaleView(preference, false);
                    // The first two buttons become the play and stop buttons that toggleSlideshow
                    // relabels and enables.
                    if (i == 0) {
                        optionsMenu.playButton = preference;
                    } else if (i == 1) {
                        optionsMenu.stopButton = preference;
                    }
                }
            }
        }

        titleView = (TextView) findViewById(R.id.watchiv_title);
        nextImageView = (ImageView) findViewById(R.id.watchiv1);
        currentImageView = (ImageView) findViewById(R.id.watchiv2);
        progressView = findViewById(R.id.watch_progress);

        playButton = optionsMenu.playButton;
        stopButton = optionsMenu.stopButton;

        ScreenScaler.defaultInstance.scaleView(titleView, false);

        // initialize animations.
        slideInRight = new TranslateAnimation(screenWidth, 0, 0, 0);
        // Each slide moves by one full screen width over 500 ms, and fill-after keeps the view at
        // its end position when the animation stops.
        slideInRight.setDuration(500);
        slideInRight.setFillAfter(true);

        slideOutLeft = new TranslateAnimation(0, -screenWidth, 0, 0);
        slideOutLeft.setDuration(500);
        slideOutLeft.setFillAfter(true);

        slideInLeft = new TranslateAnimation(-screenWidth, 0, 0, 0);
        slideInLeft.setDuration(500);
        slideInLeft.setFillAfter(true);

        slideOutRight = new TranslateAnimation(0, screenWidth, 0, 0);
        slideOutRight.setDuration(500);
        slideOutRight.setFillAfter(true);

        // set animation listeners.
        this.slideInRight.setAnimationListener(new ImageWatcherAnimListener(
                this));
        // Listeners are attached only to the two slide-in animations, so each step reports to
        // ImageWatcherAnimListener once, through the view that slides in.
        this.slideInLeft.setAnimationListener(new ImageWatcherAnimListener(this));

    }

    /**
     * Flips slideshowRunning and mirrors it in the buttons. While running, play reads pause and
     * stop is disabled; when paused, play reads play again and stop is enabled.
     */
    public static void toggleSlideshow(ImageWatcherAct act) {
        if (!act.slideshowRunning) {
            act.playButton.setText(act.getString(R.string.btn_pause));
            act.stopButton.setEnabled(false);
            // start slide show.
            act.slideshowRunning = !act.slideshowRunning;

        } else {
            act.playButton.setText(act.getString(R.string.btn_play));
            act.stopButton.setEnabled(true);
            // pause slide show.
            act.slideshowRunning = !act.slideshowRunning;
        }

    }

    /**
     * The Handler is created with the activity on the main thread, so messages sent from the save
     * thread or the menu are handled there. Message 0 sets savedPath as the wallpaper without the
     * cache flag, and message 1 toggles the slideshow and shows the interval toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    WallpaperStore.getInstance().setWallpaper(savedPath, false);
                    break;
                case 1:
                    toggleSlideshow(ImageWatcherAct.this);
                    LauncherUtils.showToastResId(context, R.string.slide_show_for_three_seconds);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The folder is listed again on every resume, and each resume starts the slideshow timer
     * again (onPause cancels it).
     */
    @Override
    public void onResume() {
        super.onResume();

        StorageEntry parentEntry = new StorageEntry(file.getParentPath(),
                file.getType());

        images = parentEntry.listEntries();

        List<String> imgPaths = new ArrayList<String>();
        // Same extension filter as in the preview: lowercase or all-uppercase extensions only.
        for (StorageEntry sub : images) {
            if (sub.getPath().matches(
                    "^.*\\.(jpg|gif|png|jpeg|bmp|JPG|GIF|PNG|JPEG|BMP)$")) {
                imgPaths.add(sub.getPath());
            }
        }

        imagePaths = imgPaths;

        if (imagePaths != null && imagePaths.size() > 0) {

            // set images = to images that are in the current folder.
            StorageEntry[] filteredImages = new StorageEntry[imagePaths.size()];
            for (int i = 0; i < imagePaths.size(); i++) {
                filteredImages[i] = new StorageEntry(imagePaths.get(i), file
                        .getType());
            }
            images = filteredImages;

            // set current image index.
            for (int i = 0; i < imagePaths.size(); i++) {
                // The loop keeps the last matching position. When the opened path is not in the
                // list, index keeps its previous value, which is 0 on the first resume.
                if (file.getPath().equals(imagePaths.get(i))) {
                    index = i;
                }
            }

            titleView.setText(file.getName());

            // Type 2 entries are decoded from their paths on the main thread through loadImage;
            // other types request thumbnails asynchronously.
            if (file.getType() == 2) {
                loadImage(imagePaths.get(index), currentImageView);
                // At the last image nextImageView gets the same image again, so the view still has
                // content.
                if (index == images.length - 1) {
                    loadImage(imagePaths.get(index), nextImageView);
                } else {
                    loadImage(imagePaths.get(index + 1), nextImageView);
                }
            } else {
                loadThumbnail(currentImageView, images[index]);

                if (index == images.length - 1) {
                    loadThumbnail(nextImageView, images[index]);
                } else {
                    loadThumbnail(nextImageView, images[index + 1]);
                }
            }

            // start slide show.
            if (slideshowTimer != null) {
                slideshowTimer.cancel();
            }
            slideshowTimer = new Timer();
            slideshowTimer.scheduleAtFixedRate(new SlideshowTimerTask(this), 3000,
                    3000);
        }

    }

    /**
     * Decodes synchronously on the calling thread, first reading bounds only and then decoding
     * with a sample size. For an 800x600 image on a 1280x720 display, both ratios are 0, so sample
     * stays 1; both sides are under 1200 and 768, so the image decodes at full size with
     * CENTER_INSIDE. A 2560x1440 image on the same display gives ratios of 2 and 2, a sample of 2,
     * doubled to 4 with FIT_CENTER.
     */
    public void loadImage(String path, ImageView iv) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int h = options.outHeight;
        int w = options.outWidth;
        int swidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        int sheight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        int sample = 1;

        int wscale = w / swidth;
        int hscale = h / sheight;

        if (wscale >= hscale && hscale >= 1) {
            sample = wscale;
        }
        if (wscale < hscale && wscale >= 1) {
            sample = hscale;
        }
        options.inJustDecodeBounds = false;
        if (w >= 1200 || h >= 768) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            options.inSampleSize = sample * 2;
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            options.inSampleSize = sample;
        }

        iv.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public void loadThumbnail(final ImageView iv, StorageEntry e) {
        // A null entry leaves the view unchanged.
        if (e == null) {
            return;
        }

        final StorageEntry entry = e;
        e.loadThumbnail(new ImageLoadCallback() {

            @Override
            public void onThumbnailLoaded(StorageEntry e, Object thumbnail) {
                Bitmap bitmap = (Bitmap) thumbnail;
                // The identity check drops a callback that reports a different entry object, and a
                // null thumbnail leaves the view as it was.
                if (bitmap != null && e != null && e == entry) {
                    iv.setImageBitmap(bitmap);
                }
            }

        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule again, so the field is cleared and onResume creates a
        // new one.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // While the menu is showing, arrows go to the preference screen. The pending
                // runnable is removed and posted again after 100 ms, so quick repeated presses
                // give one move.
                if (optionsMenu.isShowing()) {
                    PreferenceScreen screen = optionsMenu.preferenceScreen;
                    screen.removeCallbacks(screen.rightKeyRunnable);
                    screen.postDelayed(screen.rightKeyRunnable, 100);
                } else {
                    if (canNavigate) {
                        showNext();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (optionsMenu.isShowing()) {
                    PreferenceScreen screen = optionsMenu.preferenceScreen;
                    screen.removeCallbacks(screen.leftKeyRunnable);
                    screen.postDelayed(screen.leftKeyRunnable, 100);
                } else {
                    if (canNavigate) {
                        showPrev();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if (optionsMenu.isShowing()) {
                    PreferenceScreen screen = optionsMenu.preferenceScreen;
                    screen.removeCallbacks(screen.centerKeyRunnable);
                    screen.postDelayed(screen.centerKeyRunnable, 300);
                } else {
                    // activate options menu.
                    if (canNavigate) {
                        toggleMenu();
                    }
                }
                break;
            // Back closes the menu first and leaves the viewer only when the menu is already
            // hidden.
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BACK:
                // deactivate options menu.
                if (optionsMenu.isShowing()) {
                    optionsMenu.hide();
                } else {
                    finish();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                toggleMenu();
                return true;
            default:
                break;
        }
        // Arrow and center keys reach this line and return false, so default handling also sees
        // them; only back, escape and menu are consumed.
        return false;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is left unhandled.
        switch (keyCode) {
            default:
                return false;
        }
    }

    /**
     * With five images and index 2, the title shows images[3], nextImageView gets image 3 and
     * currentImageView image 2. The views then slide left and index becomes 3. At the last index
     * only the end toast appears. For types other than 2, thumbnails may arrive after the
     * animation has started.
     */
    public void showNext() {
        if (index < imagePaths.size() - 1) {
            titleView.setText(images[index + 1].getName());
            // show image file.
            if (file.getType() == 2) {
                loadImage(imagePaths.get(index + 1), nextImageView);
                loadImage(imagePaths.get(index), currentImageView);
            } else {
                loadThumbnail(currentImageView, images[index]);
                loadThumbnail(nextImageView, images[index + 1]);
            }
            // set animations.
            currentImageView.startAnimation(slideOutLeft);
            nextImageView.startAnimation(slideInRight);

            // / show image index
            index++;
            // file follows index, so the type checks on later steps and the next resume use the
            // image now shown.
            if (images != null && index > -1 && index < images.length) {
                file = images[index];
            }
        } else {
            LauncherUtils.showToastResId(context, 2131427470);
        }
    }

    /**
     * Showing makes menuPanel visible and slides it up from one own height below its place over
     * 500 ms; hiding goes through optionsMenu.hide.
     */
    public void toggleMenu() {
        optionsMenu.preferenceScreen.resetSelection();
        if (this.optionsMenu != null) {
            if (this.optionsMenu.isShowing()) {
                this.optionsMenu.hide();
            } else {
                optionsMenu.menuPanel.setVisibility(View.VISIBLE);
                Animation up_ani = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                up_ani.setDuration(500);
                optionsMenu.menuPanel.startAnimation(up_ani);

            }
        }
    }

    /**
     * Mirrors showNext one step back, with the slide directions reversed; at index 0 only the
     * beginning toast appears.
     */
    private void showPrev() {
        if (index > 0) {
            titleView.setText(images[index - 1].getName());
            // show image file.
            if (file.getType() == 2) {
                loadImage(imagePaths.get(index - 1), nextImageView);
                loadImage(imagePaths.get(index), currentImageView);
            } else {
                loadThumbnail(currentImageView, images[index]);
                loadThumbnail(nextImageView, images[index - 1]);
            }
            // set animations.
            currentImageView.startAnimation(slideOutRight);
            nextImageView.startAnimation(slideInLeft);
            // / show image index
            index--;
            if (images != null && index > -1 && index < images.length) {
                file = images[index];
            }

        } else {
            LauncherUtils.showToastResId(context, 2131427469);
        }
    }

    /**
     * A field initializer, so it exists before onCreate installs it as the menu listener.
     */
    public MenuListener menuListener = new MenuCallback(this);

    /**
     * Run by saveTask off the main thread: stores the image in the wallpaper folder, then message
     * 0 sets it as the wallpaper.
     */
    public void saveImage(InputStream source, String fileName) throws IOException {
        // The source is closed in finally even if saveStream throws. saveStream catches its own
        // errors, so a failed copy shows up only as a null savedPath, and then no message is sent.
        try {
            saveStream(fileName, source);
        } finally {
            source.close();
        }
        if (savedPath != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds savedPath by appending the name directly to the wallpaper directory string and
     * overwrites any file of that name. On any exception it prints the trace and clears savedPath
     * but still returns the File object, so callers check savedPath rather than the return value.
     */
    public File saveStream(String name, InputStream is) {
        savedPath =  SystemDef.getWallpaperDir() + name;
        File file = new File(savedPath);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The inner finally closes the output stream whether or not the copy loop throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] brr = new byte[10240];
                int len = 0;
                while ((len = is.read(brr)) != -1) {
                    fos.write(brr, 0, len);
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            savedPath = null;
        }

        return file;
    }
}
