/*
 * Shows a dialog that downloads a file from a URL, reports its progress and then, depending on
 * mode, either uninstalls the named package or installs the downloaded file. One click listener
 * drives all of this through the state field: 0 is the opening prompt, 1 is downloading, 2 is
 * downloaded and 3 is a signature mismatch. setState switches the views and records the step, and
 * the positive button's action depends on both the state and the mode. The download callback
 * stores apkPath and moves the dialog to state 2 on the UI thread. In modes 2 and 3 it then clicks
 * the positive button itself, so the install follows the download without user input. Dialogs are
 * shared per URL through getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.calvatix.launcher.AppGlobal;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

public class AppInstallDialog extends BaseAppDialog {
   public boolean enabled = true;
   /**
    * Current step, 0 to 3. Only setState writes it, and the button listener reads it to choose
    * what the positive button does.
    */
   public int state;
   /**
    * Optional listener, told the package name and file when a download finishes, before the UI
    * moves to state 2.
    */
   public AppInstallDialog.OnDownloadedListener callback = null;
   public View.OnClickListener buttonListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // The negative button only dismisses. All other work hangs off the positive button, and
         // any other view id does nothing.
         switch(view.getId()) {
         case R.id.btn_negative:
            AppInstallDialog.this.dialog.dismiss();
            break;
         case R.id.btn_positive:
            switch(AppInstallDialog.this.state) {
            case 0:
               // Mode 3 opens on an update prompt with its own title, so accepting it swaps in the
               // download title.
               if(AppInstallDialog.this.mode == 3) {
                  AppInstallDialog.this.enabled = false;
                  AppInstallDialog.this.titleView.setText(AppInstallDialog.this.context.getString(R.string.calvatix_app_download_dlg_title, new Object[]{AppInstallDialog.this.appLabel}));
               }

               // The saved file name comes from the URL's hash, so one URL always maps to one
               // name. hashCode can be negative, giving names such as -123.apk.
               String lightIcon = AppInstallDialog.this.url.hashCode() + ".apk";
               // The state advances, and the link is fetched, only when the downloader reports
               // that it started. Otherwise the dialog stays in state 0 and the click can be
               // repeated.
               if(AppInstallDialog.this.downloader.startDownload(AppInstallDialog.this.context, AppInstallDialog.this.url, lightIcon, AppInstallDialog.this.downloadListener, AppHelper.isExternalStorageReady())) {
                  String link = AppInstallDialog.this.link;
                  if(!TextUtils.isEmpty(link)) {
                     // The detail link is requested on the thread pool, off the UI thread.
                     ThreadPool.getExecutor().execute(AppInstallDialog.this.new LinkOpener(link));
                  }

                  AppInstallDialog.this.setState(1);
               }
               break;
            case 1:
               // The download is under way here. Modes 2 and 3 only hide the dialog, so the
               // signature check can show the same dialog again later. Other modes dismiss it.
               if(AppInstallDialog.this.mode == 2 || AppInstallDialog.this.mode == 3) {
                  AppInstallDialog.this.dialog.hide();
               } else {
                  AppInstallDialog.this.dialog.dismiss();
               }
               break;
            case 2:
               // After a download, modes 0 and 1 uninstall the package named by packageName rather
               // than install the file. Modes 2 and 3 install the file after a signature check.
               // Any other mode does nothing.
               switch(AppInstallDialog.this.mode) {
               case 0:
                  AppInstallDialog.this.dialog.dismiss();
                  AppHelper.uninstallPackage(AppInstallDialog.this.context, AppInstallDialog.this.packageName);
                  break;
               case 1:
                  AppInstallDialog.this.dialog.dismiss();
                  AppHelper.uninstallPackage(AppInstallDialog.this.context, AppInstallDialog.this.packageName);
                  break;
               case 2:
               case 3:
                  Context context = AppInstallDialog.this.context;
                  String pkg = AppInstallDialog.this.packageName;
                  String apkPath = AppInstallDialog.this.apkPath;
                  // Stays false when the package name or the APK path is empty, so those cases go
                  // straight to install.
                  boolean diffSignature = false;
                  if(!TextUtils.isEmpty(pkg)) {
                     if(!TextUtils.isEmpty(apkPath)) {
                        try {
                           PackageManager packageManager = context.getPackageManager();
                           PackageInfo instPackageInfo = null;

                           try {
                              // Flags value 64 is PackageManager.GET_SIGNATURES, which fills the
                              // signatures field read below. A package that is not installed
                              // leaves this null and ends up counted as a match, so the file is
                              // simply installed.
                              instPackageInfo = packageManager.getPackageInfo(pkg, 64);
                           } catch (PackageManager.NameNotFoundException ignored) {
                           }

                           Signature[] instSignatures = null;
                           if(instPackageInfo != null) {
                              instSignatures = instPackageInfo.signatures;
                           }

                           Signature[] apkSignatures = null;

                           try {
                              // The downloaded archive is read with the same flag. A null result
                              // or an exception leaves apkSignatures null.
                              PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, 64);
                              if(archiveInfo != null) {
                                 apkSignatures = archiveInfo.signatures;
                              }
                           } catch (Exception e) {
                              e.printStackTrace();
                           }

                           // an installed package whose archive signatures can't be read counts as different
                           if(instSignatures != null) {
                              diffSignature = true;
                              if(apkSignatures != null) {
                                 // Both arrays become sets, so order and duplicates do not matter.
                                 // For example, [A,B] against [B,A] compares equal, but [A]
                                 // against [A,B] does not.
                                 HashSet<Signature> instSigSet = new HashSet<>();
                                 Signature[] signatures = instSignatures;
                                 int count = instSignatures.length;

                                 for(int index = 0; index < count; ++index) {
                                    Signature instSig = signatures[index];
                                    instSigSet.add(instSig);
                                 }

                                 HashSet<Signature> apkSigSet = new HashSet<>();
                                 signatures = apkSignatures;
                                 count = apkSignatures.length;

                                 for(int index = 0; index < count; ++index) {
                                    Signature apkSig = signatures[index];
                                    apkSigSet.add(apkSig);
                                 }

                                 diffSignature = !instSigSet.equals(apkSigSet);
                              }
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                           // Any unexpected failure during the check counts as a mismatch, which
                           // leads to the uninstall prompt.
                           diffSignature = true;
                        }
                     }
                  }

                  if(diffSignature) {
                     // The dialog may have been hidden during state 1, so it is shown again before
                     // asking to uninstall the installed copy.
                     if(!AppInstallDialog.this.dialog.isShowing()) {
                        AppInstallDialog.this.dialog.show();
                     }

                     AppInstallDialog.this.setState(3);
                  } else {
                     AppInstallDialog.this.dialog.dismiss();
                     // The handler is created on the click's thread, which is the UI thread, so
                     // its results arrive there. A return value of 0 is followed by a toast naming
                     // the app.
                     if(AppHelper.installApkChecked(AppInstallDialog.this.context, AppInstallDialog.this.packageName, AppInstallDialog.this.apkPath, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                           // Only messages with what 1000 are handled. arg1 0 picks the success
                           // toast and any other value the failure toast. In both cases the
                           // application's app data is refreshed, and a failure there is only
                           // logged.
                           if(msg.what == 1000) {
                              if(msg.arg1 == 0) {
                                 LauncherUtils.showToast(AppInstallDialog.this.context.getString(R.string.calvatix_app_silence_install_succeed, new Object[]{AppInstallDialog.this.appLabel}));
                              } else {
                                 LauncherUtils.showToast(AppInstallDialog.this.context.getString(R.string.calvatix_app_silence_install_failed, new Object[]{AppInstallDialog.this.appLabel}));
                              }

                              try {
                                 ((AppGlobal)AppInstallDialog.this.context.getApplicationContext()).getAppData().refresh();
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                           }

                        }
                     }) == 0) {
                        LauncherUtils.showToast(AppInstallDialog.this.context.getString(R.string.calvatix_app_silence_install_toast, new Object[]{AppInstallDialog.this.appLabel}));
                     }
                  }
                  break;
               }
               break;
            // Reached only after a signature mismatch: confirming dismisses the dialog and
            // uninstalls the installed package.
            case 3:
               AppInstallDialog.this.dialog.dismiss();
               AppHelper.uninstallPackage(AppInstallDialog.this.context, AppInstallDialog.this.packageName);
            default:
               break;
            }
         }

      }
   };
   public DialogInterface.OnDismissListener dismissListener = null;
   /**
    * Passed to the downloader on each start.
    */
   public BackgroundDownloader.DownloadCallback downloadListener = new BackgroundDownloader.DownloadCallback() {
      @Override
      public void onDownloaded(File apkFile) {
         // apkPath is set before the posted state change, so the install branch run by the click
         // below sees the file.
         AppInstallDialog.this.apkPath = apkFile.getPath();
         if(AppInstallDialog.this.callback != null) {
            AppInstallDialog.this.callback.onApkDownloaded(AppInstallDialog.this.packageName, apkFile);
         }

         // Posting to the title view runs the state change and any automatic click on the UI
         // thread, whichever thread delivers this callback.
         AppInstallDialog.this.titleView.post(new Runnable() {
            @Override
            public void run() {
               AppInstallDialog.this.setState(2);
               if(AppInstallDialog.this.mode == 2 || AppInstallDialog.this.mode == 3) {
                  // Stands in for the user's click in state 2, which starts the signature check
                  // and the install at once.
                  AppInstallDialog.this.positiveButton.performClick();
               }

            }
         });
      }

      @Override
      public void onDownloading(final int downloadedSize, final int totalSize) {
         // The product is taken as a long so large files do not overflow int: 30,000,000 times 100
         // is beyond the int range. For example, 512 of 2048 gives 25, and a total of 0 or less
         // shows 0.
         final int progress = totalSize > 0 ? (int)((long)downloadedSize * 100L / totalSize) : 0;
         AppInstallDialog.this.titleView.post(new Runnable() {
            @Override
            public void run() {
               AppInstallDialog.this.progressBar.setProgress(progress);
            }
         });
      }
   };
   /**
    * Dialogs keyed by URL. They are created lazily under the class lock, and the shown code only
    * adds entries.
    */
   public static volatile HashMap<String, AppInstallDialog> instances;
   public int mode;
   public String link;
   public BackgroundDownloader downloader;
   public String url;
   public String packageName;
   public String appLabel;
   public String apkPath;

   /**
    * Returns the dialog already registered for info.iconUrl, ignoring this call's context and
    * mode; otherwise it creates and registers one. Holding the class lock stops two callers from
    * creating two dialogs for one URL.
    */
   public static AppInstallDialog getInstance(Context context, HttpAppInfoBean info, int mode) {
      synchronized(AppInstallDialog.class) {
         AppInstallDialog dialog;
         if(instances == null) {
            instances = new HashMap<>();
            dialog = null;
         } else {
            dialog = (AppInstallDialog)instances.get(info.iconUrl);
         }

         if(dialog == null) {
            dialog = new AppInstallDialog(context, info, mode);
            instances.put(info.iconUrl, dialog);
         }

         return dialog;
      }
   }

   public AppInstallDialog(Context context, HttpAppInfoBean info, int mode) {
      super(context);
      // The download URL comes from iconUrl and the package name from title, and the label is
      // looked up from that package name.
      this.url = info.iconUrl;
      this.packageName = info.title;
      this.appLabel = AppHelper.getAppLabel(context, this.packageName);
      this.mode = mode;
      this.link = info.detailUrl;
      this.downloader = new BackgroundDownloader();
      this.positiveButton.setOnClickListener(this.buttonListener);
      this.negativeButton.setOnClickListener(this.buttonListener);
      // Dismissal goes to a DialogDismissListener bound to this dialog; the dismissListener field
      // is not used for it.
      DialogDismissListener dismissListener = new DialogDismissListener(this);
      this.dialog.setOnDismissListener(dismissListener);
      // Modes 0 to 2 hide the negative button and show the download title. Mode 3 keeps both
      // buttons and shows the update prompt. Any other mode keeps the base layout.
      switch(this.mode) {
      case 0:
         this.titleView.setText(context.getString(R.string.calvatix_app_download_dlg_title, new Object[]{this.appLabel}));
         this.hintView.setText(R.string.calvatix_app_repair_dlg_tips);
         this.negativeButton.setVisibility(View.GONE);
         break;
      case 1:
         this.titleView.setText(context.getString(R.string.calvatix_app_download_dlg_title, new Object[]{this.appLabel}));
         this.hintView.setText(R.string.calvatix_app_wash_dlg_tips);
         this.negativeButton.setVisibility(View.GONE);
         break;
      case 2:
         this.titleView.setText(context.getString(R.string.calvatix_app_download_dlg_title, new Object[]{this.appLabel}));
         this.negativeButton.setVisibility(View.GONE);
         break;
      case 3:
         this.titleView.setText(R.string.calvatix_app_update_title);
         this.messageView.setText(R.string.calvatix_app_update_content);
         this.positiveButton.setText(R.string.calvatix_app_update_btn_confirm);
         this.negativeButton.setText(R.string.calvatix_app_update_btn_cancel);
      }

      this.setState(0);
   }

   /**
    * Sets each view's visibility and text for the given step, then records the step. A value
    * outside 0 to 3 changes no views but is still stored.
    */
   public final void setState(int state) {
      switch(state) {
      case 0:
         this.messageView.setVisibility(View.VISIBLE);
         this.progressBar.setVisibility(View.GONE);
         this.hintView.setVisibility(View.GONE);
         break;
      case 1:
         this.messageView.setVisibility(View.GONE);
         this.progressBar.setVisibility(View.VISIBLE);
         this.hintView.setVisibility(View.VISIBLE);
         // During the download, modes 2 and 3 label the positive button as hide and other modes as
         // cancel, which matches the listener's state 1 branch.
         if(this.mode != 2 && this.mode != 3) {
            this.positiveButton.setText(R.string.calvatix_app_repair_dlg_btn_cancel);
         } else {
            this.positiveButton.setText(R.string.calvatix_update_dlg_btn_hide);
         }

         this.negativeButton.setVisibility(View.GONE);
         break;
      case 2:
         this.messageView.setVisibility(View.GONE);
         this.progressBar.setVisibility(View.VISIBLE);
         this.hintView.setVisibility(View.VISIBLE);
         this.positiveButton.setVisibility(View.VISIBLE);
         this.negativeButton.setVisibility(View.VISIBLE);
         this.positiveButton.setText(R.string.calvatix_app_uninstall_btn_confirm);
         this.negativeButton.setText(R.string.calvatix_app_uninstall_btn_cancel);
         // The bar is set to full here, whatever the last progress update reported.
         this.progressBar.setProgress(100);
         break;
      case 3:
         this.messageView.setVisibility(View.VISIBLE);
         this.progressBar.setVisibility(View.GONE);
         this.hintView.setVisibility(View.GONE);
         this.positiveButton.setVisibility(View.VISIBLE);
         this.negativeButton.setVisibility(View.VISIBLE);
         // Shows the uninstall prompt with both buttons, since earlier modes may have hidden the
         // negative one.
         this.titleView.setText(R.string.calvatix_app_update_uninstall_title);
         this.messageView.setText(R.string.calvatix_app_update_uninstall_content);
         this.positiveButton.setText(R.string.calvatix_app_uninstall_btn_confirm);
         this.negativeButton.setText(R.string.calvatix_app_uninstall_btn_cancel);
      }

      this.state = state;
   }

   /**
    * Modes 0 to 2 click the positive button at once, so from state 0 the download starts before
    * the dialog appears. Mode 3 waits for the user. The dialog is shown in every case.
    */
   public void start() {
      switch(this.mode) {
      case 0:
         this.positiveButton.performClick();
         break;
      case 1:
         this.positiveButton.performClick();
         break;
      case 2:
         this.positiveButton.performClick();
      }

      this.dialog.show();
   }

   public static interface OnDownloadedListener {
      void onApkDownloaded(String packageName, File apkFile);
   }

   /**
    * Requests the given link through HttpClient, passing null as the second argument and ignoring
    * any result.
    */
   public class LinkOpener implements Runnable {
      public String link;

      public LinkOpener(String link) {
         this.link = link;
      }

      @Override
      public void run() {
         HttpClient client = new HttpClient();
         client.fetch(this.link, null);
      }
   }
}
