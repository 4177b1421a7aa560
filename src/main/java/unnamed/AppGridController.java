/*
 * Shared behaviour for launcher pages that show app grids: a long-press action menu, folder pages,
 * virtual entries, download prompts and update prompts. showAppMenu and showAppActionMenu fill an
 * AppActionPopup and hand it menuListener or removeListener, which then act on the selected
 * position. Menu actions set actionTaken and appMoved, and the popup's dismiss listener reads them
 * to decide whether to call scheduleHide(-1) and closeCallback, then clears actionTaken. Download
 * callbacks store pendingFile and pendingFileName, and onResume later installs that file and
 * clears both fields. Launches and update prompts go through canLaunchPackage and
 * launchActivityWithCallback, so the host BaseActivity can ask for confirmation before the action
 * runs.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.calvatix.game.GameListActivity;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.BaseActivity;
import com.calvatix.launcher.MusicServiceManager;
import com.calvatix.launcher.R;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.style.Theme;
import com.calvatix.launcher.frame.view.ClassfySwichViewDialog;
import com.calvatix.launcher.frame.view.FolderView;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Base page with the shared app menu, folder and download handling
public abstract class AppGridController extends BasePage {
    public ArrayList<AppInfoBean> appItems;
    /**
     * Progress dialog for the latest download prompt. handleGhostApp, openTelecontroller and
     * onAppItemClick each replace it with a KeyedProgressDialog obtained by package name and
     * download URL.
     */
    public KeyedProgressDialog loadingDialog;
    /**
     * Created the first time menu position 3 is used and reused after that. Each reuse sets a new
     * app, resets the button selection and, if the dialog was shown before, rebinds its views.
     */
    public AppInfoDialog actionDialog;
    /**
     * Created lazily by showAppMenu or showAppActionMenu with rootView as the anchor. The dismiss
     * listener attached at creation is never replaced, so whichever method creates the popup first
     * decides how every later dismissal is handled.
     */
    public AppActionPopup popupMenu;
    /**
     * Used only by menu position 1, and only when it is non-null. It is initialized on first use,
     * before the service and data are set.
     */
    public ClassfySwichViewDialog classifyDialog;
    /**
     * Set by FolderView.setCurrentFrame; told when an app menu or dialog closes.
     */
    public OnCloseCallback closeCallback;
    public FrameLayout rootView; // The page's root layout, also the anchor of the popup menu
    /**
     * Set by menu position 0 when getMenuType() returns 1. While it is true, closing the popup
     * skips scheduleHide(-1), so the page stays visible for the move.
     */
    public boolean appMoved; // Tracks whether any app has been moved within the grid
    /**
     * Set by menu actions that open a dialog of their own. The popup's dismiss listener then
     * leaves hiding and closeCallback to that dialog, and resets the flag to false afterwards.
     */
    public boolean actionTaken; // Indicates that an action has been executed
    /**
     * Written by the download callbacks of install and update dialogs. It is read once in
     * onResume, which clears it whether or not an install was started.
     */
    public File pendingFile; // Downloaded file waiting to be installed
    public String pendingFileName; // Package name of the pending file
    /**
     * Folder overlay filled by showFolderPage. When it is null, a folder request does nothing
     * beyond scheduleHide(-1).
     */
    public FolderView folderView;
    /**
     * Handles the full menu. Its case numbers follow the order of the nine-entry visibility array
     * that showAppActionMenu builds.
     */
    public AppActionPopup.ItemSelectListener menuListener;
    /**
     * Handles the reduced menu built for apps that are not installed. Only position 0 does
     * anything.
     */
    public AppActionPopup.ItemSelectListener removeListener;

    // Callback notified when an app menu or dialog closes
    public interface OnCloseCallback {
        void onClose();
    }

    /**
     * Clears the pending install and both action flags, then builds the two menu listeners. The
     * listeners capture activity and this controller, so they act on whatever the fields hold when
     * an item is selected.
     */
    public AppGridController(Activity activity) {
        super(activity);
        pendingFile = null;
        pendingFileName = null;
        appMoved = false;
        actionTaken = false;
        menuListener = new AppActionPopup.ItemSelectListener() {

            @Override
            public void onItemSelected(int position, final AppBean appInfo) {
                // Implement logic based on the selected menu position
                switch (position) {
                    case 0:
                        // This option handles moving the app. It varies depending on the menu type.
                        try {
                            // Only menu type 1 moves the app and sets appMoved. With the default
                            // getMenuType() of 0, this item only reports the analytics event.
                            if (getMenuType() == 1) {
                                onAppMoved(appInfo);
                                appMoved = true;
                            }
                            Analytics.trackEvent(activity, Event$PageNew.Menu, "移动应用", "", 0L);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;

                    case 1:
                        // This option handles classification actions
                        try {
                            // Set first, so that closing the popup leaves the page visible while
                            // the classification dialog is up.
                            actionTaken = true;
                            if (classifyDialog != null) {
                                // Lazily initialize the dialog if needed
                                if (!classifyDialog.initialized) {
                                    classifyDialog.initViews();
                                }
                                // Pass the service reference for classification operations
                                classifyDialog.setServiceManager(AppGlobal.instance.getAppData());
                                // Prepare and display the classification dialog
                                classifyDialog.setData(appInfo);
                                classifyDialog.setVisibility(View.VISIBLE);
                                hideAlert();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;

                    case 2:
                        // This option handles uninstalling the app or removing a virtual entry
                        try {
                            // The virtual game and radio entries are not installed packages, so
                            // they are turned off through handleVirtualUninstall instead of the
                            // system uninstaller.
                            if (AppGridController.this.isGameOrRadio(appInfo.packageName)) {
                                // Special handling for certain virtual package types (e.g., games or radios)
                                AppGridController.handleVirtualUninstall(AppGridController.this, appInfo.packageName);
                            } else {
                                // Uninstall the app via a system dialog
                                AppHelper.uninstallPackage(activity, appInfo.packageName);
                                Analytics.trackEvent(activity, Event$PageNew.Menu, "卸载应用", "", 0L);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;
                    case 3:
                        // This option needs a four-digit password to open the app settings dialog
                        try {
                            // A missing stored code, or one of any length other than four entries,
                            // shows the parent-control hint toast instead of the dialog.
                            int[] passcode = ScreenSaverPassword.loadPassword(activity);
                            if (passcode != null && passcode.length == 4) {
                                actionTaken = true;
                                if (actionDialog == null) {
                                    actionDialog = new AppInfoDialog(activity, 0);
                                }
                                // The dialog is reused, so the app, the button selection and, once
                                // the dialog has been shown, its bound views must all be refreshed
                                // before show().
                                actionDialog.app = appInfo;
                                PreferenceScreen screen = actionDialog.buttonScreen;
                                if (screen != null) {
                                    screen.resetSelection();
                                }
                                if (actionDialog.shown) {
                                    actionDialog.bindApp();
                                }
                                actionDialog.show();
                                hideAlert();
                                // Closing the settings dialog does the work the popup's listener
                                // skipped because actionTaken was true: it notifies closeCallback
                                // and calls scheduleHide(-1).
                                actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    // This method is called when the dialog is dismissed
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        // If a close callback is set, invoke it
                                        if (closeCallback != null) {
                                            closeCallback.onClose();
                                        }
                                        scheduleHide(-1);
                                    }
                                });
                            } else {
                                LauncherUtils.showToastResId(activity, R.string.calvatix_parent_control_himt);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;
                    case 4:
                        // This option handles add/remove whitelist settings
                        try {
                            if (appInfo != null) {
                                // Toggles membership: a package already in the white list is
                                // removed, and any other package is added, with a toast naming
                                // which happened. showAppActionMenu labels this item from the same
                                // inWhiteList check.
                                LauncherServiceClient appData = AppGlobal.instance.getAppData();
                                if (!appData.inWhiteList(appInfo.packageName)) {
                                    appData.addToWhiteList(appInfo.packageName);
                                    LauncherUtils.showToastResId(activity, R.string.calvatix_white_list_add_succeed_toast);
                                } else {
                                    appData.removeFromWhiteList(appInfo.packageName);
                                    LauncherUtils.showToastResId(activity, R.string.calvatix_white_list_remove_succeed_toast);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            // Retrieve the current home app package
                            String currentDefault = Analytics.getBootPackage(activity);
                            String targetPackage = appInfo != null ? appInfo.packageName : "";
                            String targetClass = (appInfo != null ? appInfo.className : "");
                            // Fall back to the app's launcher class name if it is missing
                            if (TextUtils.isEmpty(targetClass)) {
                                // The launcher activity is looked up only when the item carries no
                                // class name, and only its className is kept.
                                targetClass = AppHelper.getLauncherActivity(activity, targetPackage).className;
                            }
                            // Choosing the current home app again turns the setting off. For
                            // example, if the current home is "x.y" and "x.y" is selected, both
                            // package and class are stored as empty strings, and the method
                            // returns without any confirmation dialog.
                            if (currentDefault.equals(targetPackage)) {
                                // If already the home app, clear the setting
                                Analytics.setAppAutoStart(activity, "", "");
                                LauncherUtils.showToastResId(activity, R.string.calvatix_app_auto_start_cancel_alert);
                                return;
                            }

                            // Mode 2 asks for confirmation first
                            if (CommonParams.getHomeSetMode(activity) == 2) {
                                // Initialize dialog
                                MessageDialog msgDialog = new MessageDialog(activity, 0);
                                msgDialog.setTexts(activity.getString(R.string.calvatix_setting_general_boot_start_up_dlg_title),
                                                activity.getString(R.string.calvatix_setting_general_boot_start_up_dlg_btn));
                                // Set confirmation callback
                                final String pkg = targetPackage;
                                final String cls = targetClass;
                                msgDialog.callback = new MessageDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming runs the same three steps as the direct
                                        // branch: store the auto-start target, write "true" to the
                                        // launcher file, and show the confirmation toast.
                                        Analytics.setAppAutoStart(activity, pkg, cls);
                                        LauncherUtils.writeLauncherFile(activity.getApplicationContext(), "true");
                                        LauncherUtils.showToastResId(activity, R.string.calvatix_app_auto_start_alert);
                                    }
                                };
                                msgDialog.show();
                                msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        scheduleHide(-1);
                                    }
                                });
                                // Set after show(), so closing the popup leaves hiding to this
                                // dialog's dismiss listener.
                                actionTaken = true;
                            } else {
                                Analytics.setAppAutoStart(activity, targetPackage, targetClass);
                                LauncherUtils.writeLauncherFile(activity.getApplicationContext(), "true");
                                LauncherUtils.showToastResId(activity, R.string.calvatix_app_auto_start_alert);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;

                    case 6:
                        try {
                                if (appInfo != null) {
                                    // A null intent is skipped. showAppActionMenu also hides this
                                    // item when the same lookup returns null.
                                    Intent intent = AppHelper.getAppDetailsIntent(activity, appInfo.packageName);
                                    if (intent != null) {
                                        activity.startActivity(intent);
                                    }
                                }
                        } catch (Exception exception) {
                                exception.printStackTrace();
                       }
                        break;

                    case 7:
                        // This option handles update upgrade
                        try {
                            // Launches a dialog if a newer version is available
                            if (appInfo != null) {
                                LauncherServiceClient appData = AppGlobal.instance.getAppData();
                                // The true flag selects the update entry. This is the same entry
                                // and enabled check that showAppActionMenu uses to show or hide
                                // this item.
                                final HttpAppInfoBean httpAppInfoBean =
                                        appData.getHttpAppInfoBean(true, appInfo.packageName);
                                if (httpAppInfoBean != null && httpAppInfoBean.enabled) {
                                    // When the host wants confirmation, the update flow waits for
                                    // onConfirm, and cancelling does nothing. Otherwise
                                    // startAppUpdate runs at once.
                                    if (AppGridController.this.canLaunchPackage(appInfo.packageName, appInfo.className)) {
                                        AppGridController.this.launchActivityWithCallback(appInfo.packageName, appInfo.className, new BaseActivity.ConfirmCallback() {
                                            
                                            @Override // This method is called when the confirmation action is performed
                                            public void onConfirm(Object result) {
                                                // enter into installation flow
                                               AppGridController.startAppUpdate(AppGridController.this, httpAppInfoBean);

                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                    } else {
                                        AppGridController.startAppUpdate(AppGridController.this, httpAppInfoBean);
                                    }
                                    // Set only when a usable update entry exists. Otherwise
                                    // closing the popup hides the page as usual.
                                    actionTaken = true;
                                }
                                Analytics.trackEvent(activity, Event$PageNew.Menu, "应用更新", "", 0L);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;

                    case 8:
                        // This option downloads and installs the server version of the app
                        try {
                            if (appInfo != null) {
                                LauncherServiceClient appData = AppGlobal.instance.getAppData();
                                // The false flag selects the server install entry. Unlike the
                                // update case, its enabled field is not checked here.
                                final HttpAppInfoBean httpAppInfoBean =
                                        appData.getHttpAppInfoBean(false, appInfo.packageName);
                                if (httpAppInfoBean != null) {
                                   if (AppGridController.this.canLaunchPackage(appInfo.packageName, appInfo.className)) {
                                      AppGridController.this.launchActivityWithCallback(appInfo.packageName, appInfo.className, new BaseActivity.ConfirmCallback() {

                                           @Override
                                           public void onConfirm(Object result) {
                                               AppInstallDialog appInstallDialog =
                                                        new AppInstallDialog(activity,
                                                            httpAppInfoBean,
                                                            0);
                                               // Both dialog paths record the downloaded package
                                               // name and file. onResume installs that file later
                                               // if the package is still missing.
                                               appInstallDialog.callback = new AppInstallDialog.OnDownloadedListener() {

                                                     // Callback invoked once the file has been downloaded successfully
                                                       @Override
                                                       public void onApkDownloaded(String string, File file) {
                                                       // Save the downloaded package name and file for later install
                                                       AppGridController.this.pendingFileName = string;
                                                       AppGridController.this.pendingFile = file;
                                                    }
                                                   };
                                               appInstallDialog.start();
                                              appInstallDialog.dismissListener = new DialogInterface.OnDismissListener() {

                                                   // This method is called when the install dialog is dismissed
                                                   @Override
                                                   public void onDismiss(DialogInterface dialogInterface) {
                                                        // Hiding waits for this dialog to close, because
                                                        // actionTaken stopped the popup's own
                                                        // scheduleHide(-1).
                                                        AppGridController.this.scheduleHide(-1);
                                                    }
                                                  };
                                            }

                                           @Override
                                          public void onCancel() {
                                           }
                                      });
                                  } else {
                                      // Same dialog setup as the confirmed path, run at once when
                                      // the host needs no confirmation.
                                      AppInstallDialog dialog = new AppInstallDialog(activity, httpAppInfoBean, 0);
                                     dialog.callback = new AppInstallDialog.OnDownloadedListener() {

                                           // This method is called when the download completes
                                           @Override
                                           public void onApkDownloaded(String string, File file) {
                                              // Store the downloaded package name and file
                                              AppGridController.this.pendingFileName = string;
                                              AppGridController.this.pendingFile = file;
                                          }
                                      };
                                      dialog.start();
                                     dialog.dismissListener = new DialogInterface.OnDismissListener() {
                                           // This method is called when the dialog is dismissed
                                         @Override
                                         public void onDismiss(DialogInterface dialogInterface) {
                                               AppGridController.this.scheduleHide(-1);
                                          }
                                      };
                                 }
                                // Set whenever a server entry exists, even while the confirmation
                                // is still unanswered.
                                actionTaken = true;
                            }
                        }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        break;
                }

            }
        };

        removeListener = new AppActionPopup.ItemSelectListener() {

            @Override
            public void onItemSelected(int position, final AppBean appInfo) {
                // The reduced menu configures only its first button, so position 0 is the only
                // action handled.
                if (position == 0) {
                    try {
                        // Each remote call is skipped when the service is unbound or missing. A
                        // RemoteException ends only that one call, so the classify reset and the
                        // broadcast still happen.
                        LauncherServiceClient appData = AppGlobal.instance.getAppData();
                        String packageName = appInfo.packageName;
                        if (appData.bound && appData.launcherService != null) {
                            try {
                                appData.launcherService.removeRecommendTools(packageName);
                            } catch (RemoteException exception) {
                                exception.printStackTrace();
                            }
                        }
                        appData = AppGlobal.instance.getAppData();
                        if (appData.bound && appData.launcherService != null) {
                            try {
                                appData.launcherService.resetClassfyList();
                            } catch (RemoteException exception) {
                                exception.printStackTrace();
                            }
                        }

                        // handleVirtualUninstall sends this same action and package extra for
                        // virtual entries.
                        Intent intent = new Intent("com.calvatix.launcher.app.change");
                        intent.putExtra("com.calvatix.launcher.app.change.packagename",
                            appInfo.packageName);
                        AppGridController.this.activity.sendBroadcast(intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Installed packages use dialog mode 1, others getInstance in mode 2; both record the
     * downloaded file through FileChoiceListener.
     */
    public static void startAppUpdate(AppGridController controller, HttpAppInfoBean updateInfo) {
        // Both branches attach a FileChoiceListener and an UpdateDialogDismissListener built on
        // the given controller, and then start the dialog. Only the way the dialog is obtained
        // differs.
        if (updateInfo.installed) {
            AppInstallDialog dialog = new AppInstallDialog(controller.activity, updateInfo, 1);
            dialog.callback = new FileChoiceListener(controller);
            dialog.start();
            dialog.dismissListener = new UpdateDialogDismissListener(controller);
        } else {
            AppInstallDialog dialog = AppInstallDialog.getInstance(controller.activity, updateInfo, 2);
            dialog.callback = new FileChoiceListener(controller);
            dialog.start();
            dialog.dismissListener = new UpdateDialogDismissListener(controller);
        }
    }

    // Handle uninstallation of virtual packages
    public static void handleVirtualUninstall(AppGridController controller, String pkg) {
        // appName stays empty for any package other than the two virtual ones. Callers reach this
        // method only after isGameOrRadio returned true.
        String appName = "";
        if (TextUtils.equals(pkg, "com.calvatix.launcher.virtual.package.game")) {
            appName = controller.activity.getString(R.string.calvatix_launcher_option_label_gamecenter);
            // The game widget is turned off before the change broadcast below is sent.
            LauncherUtils.setGameWidgetState(controller.activity, false);
        } else if (TextUtils.equals(pkg, "com.calvatix.launcher.virtual.package.radio")) {
            try {
                MusicServiceManager musicService = AppGlobal.instance.getMusicService();
                // When the music service reports status 1, play() is called before the radio
                // widget is turned off. If the music service fails, the error is logged and the
                // removal continues.
                if (musicService.getCurrentStatus() == 1) {
                    musicService.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            appName = controller.activity.getString(R.string.calvatix_launcher_option_label_radio);
            LauncherUtils.setRadioWidgetState(controller.activity, false);
        }
        // Broadcast app change event
        Intent intent = new Intent("com.calvatix.launcher.app.change");
        // Sent for both virtual entries with the entry's own package as the extra, the same way
        // removeListener does it.
        intent.putExtra("com.calvatix.launcher.app.change.packagename", pkg);
        controller.activity.sendBroadcast(intent);

        // Show removal message with the entry name
       LauncherUtils.showToast(controller.activity.getString(R.string.calvatix_launcher_option_button_disable_alert, appName));
    }

    /**
     * Subclasses return 1 to make menu position 0 move the app. The value is also passed as the
     * first menu flag in both menu builders.
     */
    public int getMenuType() {
        return 0; // default: no move action
    }

    /**
     * Adds the apps returned for the current theme's frame class to the given list in place and
     * returns that same list. A null result leaves the list unchanged.
     */
    public List<AppInfoBean> appendFolderApps(List<AppInfoBean> list) {
        AppInfoBean[] extraApps = AppGlobal.instance.getAppData().getAppsByTheme(getFrameClassName());
        if (extraApps != null) {
            // Append extra apps
            for (AppInfoBean app : extraApps) {
                list.add(app);
            }
        }
        return list;
    }


    /**
     * Hook that menu position 0 calls when getMenuType() returns 1. It is empty by default.
     */
    public void onAppMoved(AppBean appInfo) {
    }

    /**
     * Only the game, radio and setting entries get a listener. The clear entry and any other
     * package return null.
     */
    public View.OnClickListener getClickListener(String pkg) {
        View.OnClickListener onClickListener = null;
        if (pkg.equals("com.calvatix.launcher.virtual.package.game")) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchGame();
                }
            };
        } else if (pkg.equals("com.calvatix.launcher.virtual.package.radio")) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the radio page when the radio proxy package is installed or the prompt
                    // setting is on. Otherwise it creates a RadioInstaller with the activity and
                    // the presenter.
                    boolean isInstalled = AppHelper.isPackageInstalled(activity, "com.calvatix.radioproxy");
                    boolean isPromptVisible = LauncherSettings.isPromptVisible(activity);
                    if (isInstalled || isPromptVisible) {
                        openRadioPage();
                    } else {
                        new RadioInstaller(activity, getPresenter());
                    }
                }
            };
        } else if (pkg.equals("com.calvatix.launcher.virtual.package.clear")) {
        } else if (pkg.equals("com.calvatix.launcher.virtual.package.setting")) {
            onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppGridController.this.openSettingsPage();
                }
            };

        }
        return onClickListener;
    }

    /**
     * Uses the same package checks as getClickListener. The clear entry and unknown packages
     * return null, so callers must cope with a missing icon.
     */
    public Drawable getVirtualIcon(String pkg) {
        // Retrieve icon for virtual packages
        Drawable drawable = null;
        if (pkg.equals("com.calvatix.launcher.virtual.package.game")) {
            drawable = activity.getResources().getDrawable(R.drawable.fake_game_app_icon);
        } else if (pkg.equals("com.calvatix.launcher.virtual.package.radio")) {
            drawable = activity.getResources().getDrawable(R.drawable.fake_radio_app_icon);
        } else if (pkg.equals("com.calvatix.launcher.virtual.package.clear")) {
        } else if (pkg.equals("com.calvatix.launcher.virtual.package.setting")) {
            drawable = activity.getResources().getDrawable(R.drawable.fake_setting_app_icon);

        }
        return drawable;
    }

    /**
     * Includes the clear entry, which gets no click listener, no icon and an empty label from the
     * methods around it.
     */
    public boolean isVirtualPackage(String pkg) {
        // Check if the given package belongs to any virtual package category
        return pkg.equals("com.calvatix.launcher.virtual.package.game") ||
            pkg.equals("com.calvatix.launcher.virtual.package.radio") ||
            pkg.equals("com.calvatix.launcher.virtual.package.clear") ||
            pkg.equals("com.calvatix.launcher.virtual.package.setting");
    }

    /**
     * The clear entry and any unknown package both return an empty string.
     */
    public String getVirtualLabel(String pkg) {
        // Determine the label based on the virtual package identifier
        if (pkg.equals("com.calvatix.launcher.virtual.package.game")) {
            return activity.getResources().getString(R.string.calvatix_list_header_gamecenter);
        }
        if (pkg.equals("com.calvatix.launcher.virtual.package.radio")) {
            return activity.getResources().getString(R.string.calvatix_music_title);
        }
        if (pkg.equals("com.calvatix.launcher.virtual.package.clear")) {
            return "";
        }
        if (pkg.equals("com.calvatix.launcher.virtual.package.setting")) {
           return activity.getResources().getString(R.string.calvatix_main_setting);
        }
         return "";
    }

    /**
     * Passes the folder index unchanged to getWillRecommend.
     */
    public boolean isFolderAvailable(int n) {
        return AppGlobal.instance.getAppData().getWillRecommend(n);
    }

    /**
     * Used as the key for theme-specific apps in appendFolderApps.
     */
    public String getFrameClassName() {
        // Return current theme frame view class name
        return ThemeManager.getInstance().currentTheme.getFrameViewClass().getName();
    }

    /**
     * Indices 1 to 8 map to the same title strings that showFolderPage uses. Any other index
     * returns an empty string.
     */
    public String getFolderTitle(int n) {
        // Provide desired title string for a folder based on its index
        String title = "";
        switch (n) {
            case 1:
                title = activity.getString(R.string.calvatix_list_header_tv);
                break;
            case 2:
                title = activity.getString(R.string.calvatix_list_header_game);
                break;
            case 3:
                title = activity.getString(R.string.calvatix_list_header_soft);
                break;
            case 4:
               title = activity.getString(R.string.calvatix_list_header_system);
               break;
            case 5:
               title = activity.getString(R.string.calvatix_list_header_music);
               break;
            case 6:
               title = activity.getString(R.string.calvatix_list_header_education);
               break;
            case 7:
               title = activity.getString(R.string.calvatix_list_header_collect);
               break;
            case 8:
               title = activity.getString(R.string.calvatix_list_header_tool);
               break;
        }
        return title;
    }

    /**
     * Sends uninstall to handleVirtualUninstall in menu position 2 and sets the remove flag in
     * showAppMenu.
     */
    public boolean isGameOrRadio(String pkg) {
        // Return true if the package represents a game or radio
        return pkg.equals("com.calvatix.launcher.virtual.package.game") || pkg.equals("com.calvatix.launcher.virtual.package.radio");
    }

    /**
     * Returns what the host BaseActivity's needsConfirmation reports, or false when the activity
     * is null or not a BaseActivity. When it returns true, callers send the action through
     * launchActivityWithCallback instead of running it directly.
     */
    public final boolean canLaunchPackage(String pkg, String clsName) {
        boolean result = false;
        if (this.activity != null && (this.activity instanceof BaseActivity)) {
            result = ((BaseActivity) this.activity).needsConfirmation(pkg, clsName);
        }
        return result;
    }

    /**
     * Asks the host to show its confirmation dialog, which runs the callback on confirm or cancel.
     * If the activity is not a BaseActivity, nothing is shown and the callback never runs.
     */
    public final void launchActivityWithCallback(String pkg, String clsName, BaseActivity.ConfirmCallback callback) {
        Activity activity = this.activity;
        if (activity != null && (activity instanceof BaseActivity)) {
            ((BaseActivity) activity).showConfirmDialog(pkg, clsName, callback);
        }
    }

    public void launchGame() {
        // The game list opens directly unless the host wants confirmation for the virtual game
        // package and class. In that case it opens only after confirmation.
        boolean canLaunch = this.canLaunchPackage("com.calvatix.launcher.virtual.package.game", "com.calvatix.launcher.virtual.package.game.classname");
        if (canLaunch) {
            launchActivityWithCallback("com.calvatix.launcher.virtual.package.game", "com.calvatix.launcher.virtual.package.game.classname", new BaseActivity.ConfirmCallback() {
                @Override
                public void onConfirm(Object object) {
                    Intent intent = new Intent(AppGridController.this.activity, GameListActivity.class);
                    AppGridController.this.activity.startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            Intent intent = new Intent(this.activity, GameListActivity.class);
            this.activity.startActivity(intent);
        }
    }

    public void handleGhostApp() {
        // An installed package is launched through the host BaseActivity. Otherwise a download is
        // reported and a progress dialog keyed by the package is shown, using the URL from
        // SystemDef.essentialUrl.
        if (AppHelper.isPackageInstalled(activity, "com.tv.ghost")) {
            Activity activity = this.activity;
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).launchPackage("com.tv.ghost");
            }
        } else {
            String downloadUrl = SystemDef.essentialUrl;
            this.reportDownload("com.tv.ghost");
            loadingDialog = KeyedProgressDialog.getInstance(activity, "com.tv.ghost", downloadUrl);
            // The title is the download prefix resource followed by the app name. appName holds
            // the localized name on its own.
            StringBuilder sb = new StringBuilder();
            CommonUtils.appendResourceString(activity, R.string.calvatix_home_big_recommend_download, sb);
            sb.append(activity.getString(R.string.calvatix_launcher_title_ghost));
            String message = sb.toString();
            loadingDialog.titleView.setText(message);
            loadingDialog.appName = AppHelper.localize(activity, activity.getString(R.string.calvatix_launcher_title_ghost));
            loadingDialog.show();
        }
    }

    /**
     * The remote-control helper app: launched when installed, otherwise offered for download like
     * handleGhostApp does for its app.
     */
    public void openTelecontroller() {
        // Same flow as handleGhostApp, with SystemDef.assistantUrl as the download source and the
        // remote-control app name in the title.
        if (AppHelper.isPackageInstalled(activity, "com.calvatix.helper")) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).launchPackage("com.calvatix.helper");
            }
        } else {
            this.reportDownload("com.calvatix.helper");
            loadingDialog = KeyedProgressDialog.getInstance(activity, "com.calvatix.helper", SystemDef.assistantUrl);
            StringBuilder sb = new StringBuilder();
            CommonUtils.appendResourceString(activity, R.string.calvatix_home_big_recommend_download, sb);
            sb.append(activity.getString(R.string.telecontroller_app_name));
            loadingDialog.titleView.setText(sb.toString());
            loadingDialog.appName = AppHelper.localize(activity, activity.getString(R.string.telecontroller_app_name));
            loadingDialog.show();
        }
    }

    public void openSettingsPage() {
        // Opens SettingEntryFrame through the presenter with no arguments. The virtual setting
        // entry's click listener calls this.
        getPresenter().openFrame(SettingEntryFrame.class, null, null, true);
    }

    public void openHomeList() {
        // Current page slides out upwards
        Animation slideUp = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f);
        // Both animations move only along the vertical axis, measured in the view's own height.
        // The out animation goes from 0 to -1 (one full height up) and the in animation from +1 to
        // 0 (from one height below into place), each over 400 ms.
        slideUp.setDuration(400L);

        // Next page slides in from below
        Animation slideDown = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
        slideDown.setDuration(400L);
        Bundle args = new Bundle();
        // The list frame receives the jumpto_first flag set to true in its argument bundle.
        args.putBoolean("com.calvatix.launcher.list.jumpto_first", true);
        LauncherHost.SlideAnimationPair animationPair = new LauncherHost.SlideAnimationPair();
        animationPair.outAnimation = slideUp;
        animationPair.inAnimation = slideDown;
        getPresenter().openFrameWithAnimation(CalvatixListFrame.class, args, animationPair);
    }

    // Show the application action menu
    public void showAppMenu(AppInfoBean appInfoBean) {
        // Returns without a menu when the item has no AppBean or moveEnable is false.
        AppBean appInfo = appInfoBean.appInfoBean;
        if (appInfo == null || !appInfoBean.moveEnable) {
            return;
        }
        // If the popup menu is not initialized, initialize it
        if (this.popupMenu == null) {
            this.popupMenu = new AppActionPopup(this.activity, this.rootView);
            // On dismissal, scheduleHide(-1) runs only if neither actionTaken nor appMoved is set,
            // and closeCallback only if actionTaken is not set. actionTaken is then cleared for
            // the next menu.
            this.popupMenu.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (!AppGridController.this.actionTaken) {
                        if (!AppGridController.this.appMoved) {
                            AppGridController.this.scheduleHide(-1);
                        }
                        if (AppGridController.this.closeCallback != null) {
                            AppGridController.this.closeCallback.onClose();
                        }
                    }
                    AppGridController.this.actionTaken = false;
                }
            });
        }
        if (this.popupMenu.isShowing()) {
            // If the popup menu is already visible, exit
            return;
        }
        // Item flags: move, classify, remove, lock settings, then the rest disabled
        int[] flags = new int[]{
            this.getMenuType(),
            0,
            (this.isGameOrRadio(appInfo.packageName) ? 0 : 1) ^ 1,
            0,
            0,
            0,
            0,
            0,
            0
        };
        // Only the first label is set, and the other eight stay null. The remove flag above is 1
        // for the game and radio entries and 0 for anything else: isGameOrRadio true gives 0 ^ 1 =
        // 1, and false gives 1 ^ 1 = 0.
        String[] items = new String[9];
        items[0] = this.activity.getResources().getString(R.string.calvatix_launcher_popup_app_control_btn_label_sort);
        // The virtual game entry also gets the fourth item
        if (appInfo.packageName.equals("com.calvatix.launcher.virtual.package.game")) {
            flags[3] = (1);
        }
        // The flags and labels are applied before hideAlert and show, so the popup shows this
        // app's settings and sends selections to menuListener.
        this.popupMenu.applyItems(flags, items);
        this.hideAlert();
        this.popupMenu.show(appInfo, this.menuListener);
    }

    public void showFolderPage(int folderIndex, int clickPosition) {
        // Runs first, so the page starts hiding even when the folder turns out to be empty.
        this.scheduleHide(-1);
        LauncherServiceClient appData = AppGlobal.instance.getAppData();
        AppBean[] items = null;
        String title = "";
        // The folder index is not the type code passed to getAppInfoByType: 1→2, 2→1, 3→0, 4→4,
        // 5→6, 6→7, 7→8, 8→14. Any other index leaves items null, so nothing is shown.
        switch (folderIndex) {
            default:
                break;
            case 7:
                title = this.activity.getString(R.string.calvatix_list_header_collect);
                items = appData.getAppInfoByType(8);
                break;
            case 6:
                title = this.activity.getString(R.string.calvatix_list_header_education);
                items = appData.getAppInfoByType(7);
                break;
            case 8:
                title = this.activity.getString(R.string.calvatix_list_header_tool);
                items = appData.getAppInfoByType(14);
                break;
            case 5:
                title = this.activity.getString(R.string.calvatix_list_header_music);
                items = appData.getAppInfoByType(6);
                break;
            case 4:
                title = this.activity.getString(R.string.calvatix_list_header_system);
                items = appData.getAppInfoByType(4);
                break;
            case 3:
                title = this.activity.getString(R.string.calvatix_list_header_soft);
                items = appData.getAppInfoByType(0);
                break;
            case 2:
                title = this.activity.getString(R.string.calvatix_list_header_game);
                items = appData.getAppInfoByType(1);
                break;
            case 1:
                title = this.activity.getString(R.string.calvatix_list_header_tv);
                items = appData.getAppInfoByType(2);
                break;
        }
        // The folder opens only when the view exists and the type has at least one app. Long-click
        // is turned off and the click position is stored before the data is set.
        if (this.folderView != null && (items != null) && items.length > 0) {
            this.folderView.setLongClickEnable(false);
            this.folderView.setClickPosition(clickPosition);
            this.folderView.setVisibility(View.VISIBLE);
            this.folderView.setTitle(title, folderIndex);
            this.folderView.setData(items, this.getAppDataManager());
        }
    }

    public void openWallPaperStore() {
        // Only the classical theme saves a screenshot here, with the flag true. onTouchEvent and
        // onKeyEvent save one for every other theme with the flag false.
        if (ThemeManager.getInstance().isClassicalTheme()) {
            LauncherUtils.saveScreenshot(getPresenter(), ThemeManager.getInstance().currentTheme.name(), true);
        }
        activity.startActivity(new Intent(activity, WallPaperHomeActivity.class));
    }

    public void openTypePage() {
        Bundle args = new Bundle();
        // RemoteDevicePage receives an int argument "type" with the value 1.
        args.putInt("type", 1);
        getPresenter().openFrame(RemoteDevicePage.class, args, null, true);
    }

    public void openRadioPage() {
        getPresenter().openFrame(RadioPage.class, null, null, true);
    }

    @Override
    public String toString() {
        // Returns the runtime subclass's simple name, so string conversion names the concrete page
        // rather than this base class.
        return this.getClass().getSimpleName();
    }

    @Override
    public void attachView(ViewGroup viewGroup, Bundle args) {
        // The base attach runs first. If the arguments ask for the top float controller,
        // onFloatControllerShow is posted to the current thread's looper, so it runs after
        // attachView returns.
        super.attachView(viewGroup, args);
        // Check if the top float controller was requested
        if (args != null && args.getBoolean("request_show_top_float_controller")) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    AppGridController.this.onFloatControllerShow();
                }
            });
        }
    }

    public void showAppMenuDialog() {
        // Only a click on the default sort view is handled: it restores the default theme and
        // notifies the activity of the change. The other items have no branch here.
        FocusAlertTitleView sortTitleView = new FocusAlertTitleView(activity, new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int id = view.getId();
                if (id == R.id.tv_sort_default) {
                    // Switch back to the default theme
                    Theme type = ThemeManager.getInstance().getDefaultTheme();
                    ThemeManager.getInstance().setCurrentTheme(type);
                    ThemeManager.getInstance().notifyThemeChanged(activity);
                }
            }
        });

        // The title and the three items are filled from resources before the dialog is shown.
        CharSequence sugestions = activity.getText(R.string.calvatix_launcher_sort_move_alert_title);
        sortTitleView.titleView.setText(sugestions);
        CharSequence default_theme = activity.getText(R.string.calvatix_launcher_sort_move_alert_content);
        sortTitleView.firstItem.setText(default_theme);
        CharSequence custom = activity.getText(R.string.calvatix_launcher_sort_move_alert_positive);
        sortTitleView.secondItem.setText(custom);
        CharSequence customwall = activity.getText(R.string.calvatix_launcher_sort_move_alert_Negative);
        sortTitleView.thirdItem.setText(customwall);
        sortTitleView.dialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Saves a screenshot on every touch when the theme is not classical, then returns false so
        // the event is not consumed here.
        if (!ThemeManager.getInstance().isClassicalTheme()) {
            LauncherUtils.saveScreenshot(this.getPresenter(), ThemeManager.getInstance().currentTheme.name(), false);
        }
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Same screenshot step as onTouchEvent, but the result comes from the base class.
        if (!ThemeManager.getInstance().isClassicalTheme()) {
            LauncherUtils.saveScreenshot(this.getPresenter(), ThemeManager.getInstance().currentTheme.name(), false);
        }
        return super.onKeyEvent(keyEvent);
    }

    public void openSecondaryPage() {
        this.getPresenter().openFrame(WeatherPositionFragment.class, null, null, true);
    }

    // onAppItemClick triggers actions based on the validity of the package
    public void onAppItemClick(final AppBean appInfo) {
        // A null item is ignored.
        if (appInfo == null) {
           return;
        }
        final LauncherServiceClient appData = AppGlobal.instance.getAppData();
        boolean installed = AppHelper.isPackageInstalled(this.activity, appInfo.packageName);
        // For an app that is not installed, a download is reported for the package. A progress
        // dialog keyed by package and apkPath is shown only when apkPath is set, and the method
        // then returns without launching.
        if (!installed) {
            installed = AppHelper.isPackageInstalled(this.activity, appInfo.packageName);
            if (!installed) {
                String path = appInfo.apkPath;
                reportDownload(appInfo.packageName);
                if (path != null) {
                    loadingDialog = KeyedProgressDialog.getInstance(activity, appInfo.packageName, path);
                    StringBuilder sb = new StringBuilder();
                    CommonUtils.appendResourceString(activity, R.string.calvatix_home_big_recommend_download, sb);
                    // The title is the download prefix followed by the item's label, and the
                    // dialog's appName gets the localized label.
                    String message = CommonUtils.appendActivityValue(activity, appInfo.label, sb);
                    loadingDialog.titleView.setText(message);
                    loadingDialog.appName = AppHelper.localize(activity, appInfo.label);
                    loadingDialog.show();
                }
            }
            return;
        }
        boolean hasUpdate = false;
        HttpAppInfoBean update;
        // Update prompts are checked only when automatic update notification is on. Otherwise
        // update stays null and the app launches normally.
        if (LauncherUtils.isAutoNotifyUpdate(this.activity)) {
            update = appData.getHttpAppInfoBean(true, appInfo.packageName);
            if (update != null && update.enabled) {
                // The update entry's downloadCount is compared, as a version number, with the code
                // stored as not to be notified again. -1 is used when the service is unbound or
                // the call fails. For example, downloadCount 5 with a stored 3 shows the prompt;
                // once showUpdateFlow stores 5, the next click sees 5 > 5 as false and launches
                // directly. A downloadCount of 0 or less never prompts.
                int upgradeVersion = update.downloadCount;
                int unNotifyVersion;
                if (appData.bound && appData.launcherService != null) {
                    try {
                        unNotifyVersion = appData.launcherService.getAppUpdateUnNotifyVersionCode(appInfo.packageName);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        unNotifyVersion = -1;
                    }
                } else {
                    unNotifyVersion = -1;
                }
                hasUpdate = upgradeVersion > 0 && upgradeVersion > unNotifyVersion;
            }
        } else {
            update = null;
        }
        // When an update is pending, the notice replaces the direct launch, behind the host's
        // confirmation if one is needed. The app itself starts when the notice is closed.
        if (hasUpdate && update != null) {
            final HttpAppInfoBean updateCopy = update;
            if (canLaunchPackage(appInfo.packageName, appInfo.className)) {
                            launchActivityWithCallback(appInfo.packageName, appInfo.className, new BaseActivity.ConfirmCallback() {
                                 @Override
                                 public void onConfirm(Object unused) {
                                  showUpdateFlow(appInfo, updateCopy);
                               }

                                @Override
                                public void onCancel() {
                            }
                         });
            } else {
                    showUpdateFlow(appInfo, updateCopy);
            }
        } else {
            // hideAlert runs before the confirmation is shown. A cancel calls scheduleHide(-1),
            // while a confirm launches the AppBean the host passes back.
            if (this.canLaunchPackage(appInfo.packageName, appInfo.className)) {
                    this.hideAlert();
                    this.launchActivityWithCallback(appInfo.packageName, appInfo.className, new BaseActivity.ConfirmCallback() {

                        @Override
                        public void onCancel() {
                           AppGridController.this.scheduleHide(-1);
                      }

                       @Override
                       public void onConfirm(final Object object) {
                           // The confirm result has to be an AppBean. It shadows the outer
                           // appInfo, and its package and class are what get launched.
                           final AppBean appInfo = (AppBean) object;      
                             AppGridController.this.sendActivityEvent(appInfo.packageName, appInfo.className);
                       }
                  });
               } else {
                     // No confirmation is needed, so the launch request goes out at once through
                     // sendActivityEvent.
                     this.sendActivityEvent(appInfo.packageName, appInfo.className);
            }
        }
    }

    // This method shows the update notice, then launches the app once it is dismissed
    public final void showUpdateFlow(final AppBean appInfo, final HttpAppInfoBean updateInfo) {
        // Obtains a mode 3 dialog from getInstance. Both listeners are set before start().
        AppInstallDialog dialog = AppInstallDialog.getInstance(
                activity,
                updateInfo,
                3
        );
        dialog.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // On dismissal, the update's downloadCount is stored as this package's code not to
                // be notified again, so onAppItemClick stops prompting for that version. The app
                // is then launched whether or not anything was downloaded.
                LauncherServiceClient appData = AppGlobal.instance.getAppData();
                String packageName = appInfo.packageName;
                int versionCode = updateInfo.downloadCount;
                if (appData.bound && appData.launcherService != null) {
                    try {
                        appData.launcherService.setAppUpdateUnNotifyVersionCode(packageName, versionCode);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // After dismissal, launch
                sendActivityEvent(appInfo.packageName, appInfo.className);
            }
        };
        // A file downloaded during the notice is recorded for onResume, which installs it if the
        // package is still missing.
        dialog.callback = new AppInstallDialog.OnDownloadedListener() {

            @Override
            public void onApkDownloaded(String string, File file) {
                pendingFileName = string;
                pendingFile = file;
            }
        };
        dialog.start();
    }

    @Override
    public void onStart() {
        // After the base start, closes any popup menu or settings dialog still open. Failures are
        // logged and ignored.
        super.onStart();
        try {
            // Dismiss popup menu if it is currently showing
            if (this.popupMenu != null && this.popupMenu.isShowing()) {
                this.popupMenu.popupWindow.dismiss();
            }
            // Dismiss any currently showing action dialog
            if (this.actionDialog != null && this.actionDialog.isShowing()) {
                this.actionDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs only when a package name and an existing file are pending, the package is not
        // yet installed, and installApkChecked returns 0; a toast then names the app by its label.
        // For example, a pending "a.b" with an existing file starts the install, but if "a.b" was
        // installed in the meantime nothing happens.
        if (!TextUtils.isEmpty(this.pendingFileName) && 
        this.pendingFile != null && this.pendingFile.exists()) {
          if (!AppHelper.isPackageInstalled(this.activity, this.pendingFileName) &&
          AppHelper.installApkChecked(this.activity, this.pendingFileName,
              this.pendingFile.getPath(),
              new OwnerMessageHandler(this)) == 0) {
          String message = this.activity.getString(R.string.calvatix_app_silence_install_toast,
              AppHelper.getAppLabel(this.activity, this.pendingFileName));
          LauncherUtils.showToast(message);
          }
        }
        // Both pending fields are cleared on every resume, so a file that was missing or failed to
        // install is not tried again.
        this.pendingFile = null;
        this.pendingFileName = null;
    }

    /**
     * Empty hook that attachView posts when the top float controller is requested.
     */
    public void onFloatControllerShow() {

    }

    // Function showAppActionMenu displays the appropriate app menu based on the app installation state.
    public void showAppActionMenu(final AppBean appInfo, boolean noMove) {
        if (appInfo != null) { // Ensure that the provided app info is not null
            // Installation state picks the menu: the reduced remove-only menu with removeListener,
            // or the full nine-item menu with menuListener.
            boolean installed = AppHelper.isPackageInstalled(this.activity, appInfo.packageName);
            if (!installed) {
                // If the app is not installed, show a minimal menu with a "remove" option only.
                if (this.popupMenu == null) {
                    this.popupMenu = new AppActionPopup(this.activity, this.rootView);
                    // This listener is attached only if the popup is first created here. A popup
                    // created earlier keeps the listener it already has.
                    this.popupMenu.popupWindow.setOnDismissListener(new PopupDismissListener(this));
                }
                if (this.popupMenu.isShowing()) {
                    return;
                }
                AppActionPopup menu = this.popupMenu;
                // The reduced menu sets the popup's buttons directly: the first becomes the
                // remove-recommendation action, and the other four are disabled and hidden.
                menu.firstButton.setEnabled(true);
                menu.firstButton.setLabel(menu.context.getResources().getString(R.string.calvatix_launcher_popup_app_control_btn_label_remove_recommend));
                menu.firstButton.setIcon(R.drawable.app_action_remove);
                menu.secondButton.setEnabled(false);
                menu.secondButton.setVisibility(View.GONE);
                menu.thirdButton.setEnabled(false);
                menu.thirdButton.setVisibility(View.GONE);
                menu.startTabButton.setEnabled(false);
                menu.startTabButton.setVisibility(View.GONE);
                menu.endTabButton.setEnabled(false);
                menu.endTabButton.setVisibility(View.GONE);
                this.hideAlert();
                this.popupMenu.show(appInfo, this.removeListener);
            } else { // App is installed
                if (this.popupMenu == null) { // 如果菜单未初始化，则创建新的菜单
                    this.popupMenu = new AppActionPopup(this.activity, this.rootView);
                    this.popupMenu.popupWindow.setOnDismissListener(
                        new PopupWindow.OnDismissListener() { // 设置菜单关闭监听
                            @Override
                            public void onDismiss() {
                                if (!AppGridController.this.actionTaken) {
                                    if (!AppGridController.this.appMoved) {
                                        AppGridController.this.scheduleHide(-1);
                                    }
                                    if (AppGridController.this.closeCallback != null) {
                                        AppGridController.this.closeCallback.onClose();
                                    }
                                }
                                AppGridController.this.actionTaken = false;
                            }
                        });
                }
                LauncherServiceClient appData = AppGlobal.instance.getAppData();
                // Configuration happens only when the popup is not already showing, so a second
                // request while it is open is ignored.
                if (!this.popupMenu.isShowing()) { // 如果菜单未显示，则配置并显示菜单
                    // Construct a visibility array that indicates which menu items to show
                    int[] visibility = new int[]{
                            (noMove ? 0 : this.getMenuType()), // move
                            1, // classify
                            1, // uninstall
                            1, // lock settings
                            1, // manage whitelist
                            1, // set as home app
                            1, // app details
                            1, // update
                            1 // download and install
                    };
                    // Only labels 0, 4 and 5 are set, and the rest stay null.
                    String[] labels = new String[9];
                    labels[0] = this.activity.getResources().getString(R.string.calvatix_launcher_popup_app_control_btn_label_sort);

                    // Update label for menu item based on whitelist membership
                    if (appData.inWhiteList(appInfo.packageName)) {
                        // The label shows the action the toggle in menu position 4 will take: the
                        // "out" text for a package already in the white list, and the "in" text
                        // otherwise.
                        labels[4] = this.activity.getResources()
                            .getString(R.string.calvatix_white_list_float_btn_state_out);
                    } else {
                        labels[4] = this.activity.getResources()
                            .getString(R.string.calvatix_white_list_float_btn_state_in);
                    }
                    // Determine label for set home item based on current home app
                    String currentDefault = Analytics.getBootPackage(this.activity);
                    // Same comparison as menu position 5, so the current home app gets the cancel
                    // label.
                    if (currentDefault.equals(appInfo.packageName)) {
                        labels[5] = this.activity.getResources()
                            .getString(R.string.calvatix_app_auto_start_cancel);
                    } else {
                        labels[5] = this.activity.getResources()
                            .getString(R.string.calvatix_app_auto_start);
                    }
                    // Hide the set home item when that mode is off
                    if (CommonParams.getHomeSetMode(this.activity) == 0) {
                        // Any mode other than 0 leaves the item visible. Menu position 5 asks for
                        // confirmation only in mode 2.
                        visibility[5] = 0;
                    }
                    // Hide the app detail item if intent is null
                    Intent detailIntent = AppHelper.getAppDetailsIntent(this.activity, appInfo.packageName);
                    if (detailIntent == null) {
                        visibility[6] = 0;
                    }
                    // The selector cannot be uninstalled
                    if ("com.calvatix.selector".equals(appInfo.packageName)) {
                        visibility[2] = 0;
                    }
                    // Hide the update item if no update is available from the server
                    HttpAppInfoBean bean = appData.getHttpAppInfoBean(true, appInfo.packageName);
                    // The same update entry and enabled check control menu position 7, so the item
                    // and its action agree.
                    if (bean == null || !bean.enabled) {
                        visibility[7] = 0;
                    }
                    // Hide the download item if the server entry has no icon URL
                    HttpAppInfoBean beanInstall = appData.getHttpAppInfoBean(false, appInfo.packageName);
                    // Whether the download item is shown depends on a non-empty iconUrl, while
                    // menu position 8 itself only needs the entry to exist.
                    if (beanInstall == null || TextUtils.isEmpty(beanInstall.iconUrl)) {
                        visibility[8] = 0;
                    }
                    // call method "applyItems" to update the menu content
                    this.popupMenu.applyItems(visibility, labels);
                    // hideAlert runs just before the popup is shown with menuListener, in the same
                    // order as showAppMenu.
                    this.hideAlert();
                    this.popupMenu.show(appInfo, this.menuListener);
                }
            }
        }
    }

    /**
     * The StatsReporter class is a Runnable task used to send HTTP stats POST requests to a remote server.
     */
    public class StatsReporter implements Runnable {
        // packageName represents an application ID
        public String packageName;

        public StatsReporter(String pkg) {
            this.packageName = pkg;
        }

        @Override
        public void run() {
            // Runs on a pool thread. The request body is "id=" plus the package and a millisecond
            // timestamp, so package a.b at time 1700 gives id=a.b&_=1700. The result of fetch is
            // not used.
            HttpClient httpClient = new HttpClient();
            String builder = CommonUtils.newBuilder("id=").
                append(packageName).
                append("&_=").append(System.currentTimeMillis()).
                toString();
            httpClient.fetch("http://stats.launcher.example/i/launcher_promo_app_dl", builder);
        }
    }

    public void reportDownload(String packageName) {
        // Every download prompt calls this before showing its dialog. The request runs on
        // ThreadPool's executor, so the caller never waits for the network.
        ThreadPool.getExecutor().execute(new StatsReporter(packageName));
    }

}
