/*
 * A themed dialog for choosing which category folder an app belongs to. It has nine category rows,
 * each tied to an integer type code through typeToPref. The caller sets folderInfo before the
 * dialog is created. onCreate then marks and highlights the row for folderInfo.type. Moving focus
 * onto a row highlights it. When a row reports focus lost, the app is moved to that row's type
 * code if it differs, an analytics event is logged, and the dialog dismisses itself 300 ms later
 * through dismissHandler.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.view.preference.AppTypePreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

public class FolderTypeDialog extends AlertDialog {
    public View contentView;
    public PreferenceScreen preferenceScreen;

    public AppTypePreference moviePref, gamePref, softwarePref, musicPref,
            favoritePref, educationPref, systemPref, systemAppPref, uncategorizedPref;

    /**
     * The app being reclassified. Its type picks the initially marked row and its packageName is
     * sent with the change. When it is null, nothing is preselected and no change is made.
     */
    public AppInfo folderInfo;
    /**
     * Becomes true only after onCreate has finished setting up the views and selection.
     */
    public boolean initialized;

    /**
     * Message 0 dismisses the dialog. Any other message is ignored. The focus listener sends
     * message 0 with a 300 ms delay.
     */
    public Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    FolderTypeDialog.this.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public FolderTypeDialog(Context context, int theme) {
        super(context, theme);
        initialized = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the content layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Layout and other resources are referenced by raw integer ids here instead of R
        // constants.
        this.setContentView(2131361824);

        contentView = findViewById(R.id.main_container);

        preferenceScreen = (PreferenceScreen) contentView.findViewById(R.id.preference_screen);
        moviePref = (AppTypePreference) findViewById(R.id.mvPref);
        softwarePref = (AppTypePreference) findViewById(R.id.swPref);
        gamePref = (AppTypePreference) findViewById(R.id.gmPref);
        musicPref = (AppTypePreference) findViewById(R.id.musicPref);
        educationPref = (AppTypePreference) findViewById(R.id.educationPref);
        favoritePref = (AppTypePreference) findViewById(R.id.favoritePref);
        systemPref = (AppTypePreference) findViewById(R.id.syPref);

        systemAppPref = (AppTypePreference) findViewById(R.id.systemAppPref);

        uncategorizedPref = (AppTypePreference) findViewById(R.id.uncPref);

        // All nine rows share one listener. It tells which row fired by comparing references
        // against these fields.
        favoritePref.setOnPreferenceListener(prefListener);
        moviePref.setOnPreferenceListener(prefListener);
        softwarePref.setOnPreferenceListener(prefListener);
        gamePref.setOnPreferenceListener(prefListener);
        musicPref.setOnPreferenceListener(prefListener);
        educationPref.setOnPreferenceListener(prefListener);
        systemPref.setOnPreferenceListener(prefListener);
        systemAppPref.setOnPreferenceListener(prefListener);
        uncategorizedPref.setOnPreferenceListener(prefListener);
        favoritePref.setTitle(this.getContext().getString(2131427432));
        moviePref.setTitle(this.getContext().getString(2131427439));
        softwarePref.setTitle(this.getContext().getString(2131427431));
        gamePref.setTitle(this.getContext().getString(2131427434));
        musicPref.setTitle(this.getContext().getString(2131427435));
        educationPref.setTitle(this.getContext().getString(2131427433));
        systemPref.setTitle(this.getContext().getString(2131427437));
        systemAppPref.setTitle(this.getContext().getString(2131427438));
        uncategorizedPref.setTitle(this.getContext().getString(2131427436));
        favoritePref.setIcon(this.getContext().getResources().getDrawable(2131165408));
        moviePref.setIcon(this.getContext().getResources().getDrawable(2131165414));
        softwarePref.setIcon(this.getContext().getResources().getDrawable(2131165407));
        gamePref.setIcon(this.getContext().getResources().getDrawable(2131165410));
        musicPref.setIcon(this.getContext().getResources().getDrawable(2131165411));
        educationPref.setIcon(this.getContext().getResources().getDrawable(2131165409));
        systemPref.setIcon(this.getContext().getResources().getDrawable(2131165412));
        systemAppPref.setIcon(this.getContext().getResources().getDrawable(2131165413));
        uncategorizedPref.setIcon(this.getContext().getResources().getDrawable(2131165406));

        // folder type -> preference row
        typeToPref.clear();
        typeToPref.put(2, moviePref);
        typeToPref.put(0, softwarePref);
        typeToPref.put(1, gamePref);
        typeToPref.put(4, systemPref);
        typeToPref.put(3, uncategorizedPref);
        typeToPref.put(6, musicPref);
        typeToPref.put(8, favoritePref);
        typeToPref.put(7, educationPref);
        typeToPref.put(14, systemAppPref);

        // Scaling happens before focus and selection are applied.
        ScreenScaler.defaultInstance.scaleView(contentView, false);

        contentView.requestFocus();

        // initialize the dialog with previous set data
        applySelection();

        initialized = true;
    }

    /**
     * This is a field initializer, so it runs during construction, before onCreate uses the map.
     */
    public SparseArray<FocusableItem> typeToPref = new SparseArray<>();

    /**
     * The row whose unselect image is currently visible, or null before the first highlight.
     */
    public AppTypePreference currentPref = null;
    
    /**
     * The focus-lost callback acts as the confirm step. Focus-gained only moves the highlight.
     */
    public FocusableItem.FocusListener prefListener = new FocusableItem.FocusListener() {
        @Override
        public void onFocusLost(FocusableItem preference) {
            AppInfo curInfo = folderInfo;
            if (curInfo != null){
                final int mcurType = curInfo.type;
                final String packageName = curInfo.packageName;
                // The comparison is by reference against the row mapped to the current type. For
                // example, with type 2, losing focus on moviePref changes nothing, but on gamePref
                // it calls changeAppType(pkg, 2, 1).
                if(typeToPref.get(mcurType)!=preference){

                    // The client is fetched only when a change is needed. Its old and new type
                    // arguments come from curInfo.type and the code fixed for each row.
                    LauncherServiceClient client = AppGlobal.instance.getAppData();
                    if (preference == moviePref){
                        client.changeAppType(packageName, mcurType, 2);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "影视文件夹", 0);
                    }else if(preference == gamePref){
                        client.changeAppType(packageName, mcurType, 1);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "游戏文件夹", 0);
                    }else if(preference == softwarePref){
                        client.changeAppType(packageName, mcurType, 0);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "软件文件夹", 0);
                    }else if(preference == musicPref){
                        client.changeAppType(packageName, mcurType, 6);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "音乐文件夹", 0);
                    }else if(preference == educationPref){
                        client.changeAppType(packageName, mcurType, 7);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "教育文件夹", 0);
                    }else if(preference == favoritePref ){
                        client.changeAppType(packageName, mcurType, 8);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "我的收藏文件夹", 0);
                    }else if(preference == systemPref){
                        client.changeAppType(packageName, mcurType, 4);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "系统应用文件夹", 0);
                    }else if(preference == systemAppPref){
                        // Code 14 is the system-app row. Its analytics label is the same as the
                        // systemPref row's.
                        client.changeAppType(packageName, mcurType, 14);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "系统应用文件夹", 0);
                    }else if (preference == uncategorizedPref) {
                        client.changeAppType(packageName, mcurType, 3);
                        Analytics.onEvent(getContext(), Event$PageNew.Menu, "应用分类", "未分类文件夹", 0);
                    }
                }
            }
            // The delayed dismiss is scheduled whether or not a change was made, and even when
            // folderInfo is null.
            if (dismissHandler != null) {
                dismissHandler.sendEmptyMessageDelayed(0, 300);
            }
        }

        @Override
        public void onFocusGained(FocusableItem preference) {
            // The cast assumes every row given this listener is an AppTypePreference, which holds
            // for the nine rows set up in onCreate.
            AppTypePreference p = (AppTypePreference) preference;
            highlightPreference(p);
        }
    };

    /**
     * First clears the arrow from all nine rows. It then marks the row for folderInfo.type with an
     * arrow and highlights it at once. After 100 ms it makes that row the screen's default
     * selection. A type code outside the nine cases leaves every arrow hidden and nothing
     * highlighted.
     */
    public final void applySelection() {
        if (folderInfo != null) {
            moviePref.hideArrow();
            gamePref.hideArrow();
            softwarePref.hideArrow();
            musicPref.hideArrow();
            educationPref.hideArrow();
            favoritePref.hideArrow();
            systemPref.hideArrow();
            systemAppPref.hideArrow();
            uncategorizedPref.hideArrow();
            final int curType = folderInfo.type;

            switch (curType) {
                case 0:
                    softwarePref.setArrowDrawable(2131165531);
                    softwarePref.showArrow();
                    // new Handler() binds to the current thread's looper. Posting with a delay
                    // means the default selection is set after onCreate has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(softwarePref);
                        }
                    }, 100);
                    highlightPreference(softwarePref);
                    break;
                case 1:
                    gamePref.setArrowDrawable(2131165531);
                    gamePref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(gamePref);
                        }
                    }, 100);
                    highlightPreference(gamePref);
                    break;
                case 2:
                    moviePref.setArrowDrawable(2131165531);
                    moviePref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(moviePref);
                        }
                    }, 100);
                    highlightPreference(moviePref);
                    break;
                case 4:
                    systemPref.setArrowDrawable(2131165531);
                    systemPref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(systemPref);
                        }
                    }, 100);
                    highlightPreference(systemPref);
                    break;
                case 6:
                    musicPref.setArrowDrawable(2131165531);
                    musicPref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(musicPref);
                        }
                    }, 100);
                    highlightPreference(musicPref);
                    break;
                case 8:
                    favoritePref.setArrowDrawable(2131165531);
                    favoritePref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(favoritePref);
                        }
                    }, 100);
                    highlightPreference(favoritePref);
                    break;
                case 7:
                    educationPref.setArrowDrawable(2131165531);
                    educationPref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(educationPref);
                        }
                    }, 100);
                    highlightPreference(educationPref);
                    break;
                case 14:
                    systemAppPref.setArrowDrawable(2131165531);
                    systemAppPref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(systemAppPref);
                        }
                    }, 100);
                    highlightPreference(systemAppPref);
                    break;
                case 3:
                    uncategorizedPref.setArrowDrawable(2131165531);
                    uncategorizedPref.showArrow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceScreen.setSelectedDefault(uncategorizedPref);
                        }
                    }, 100);
                    highlightPreference(uncategorizedPref);
                    break;
            }
        }
    }

    /**
     * Only one row shows its unselect image at a time. For example, highlighting gamePref after
     * moviePref hides the image on moviePref, shows it on gamePref, and records gamePref as
     * current.
     */
    public final void highlightPreference(AppTypePreference pref) {
        if (currentPref != null) {
            currentPref.setUnselectImgVisibility(View.GONE);
        }
        pref.setUnselectImgVisibility(View.VISIBLE);
        currentPref = pref;
    }
}
