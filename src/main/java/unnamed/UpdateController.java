/*
 * Compares a fetched update description with the installed app's version code, shows an update
 * dialog, downloads the package and hands it to the system installer. Work from any thread reaches
 * the UI through UpdateHandler, which runs on the main looper and dispatches on message codes.
 * Code 0 carries a fetched update bean, 1 a failed check, 2 a failed MD5 check with its bean, and
 * 3 an installable file path. The dialog's confirm button drives ConfirmClickListener, whose
 * DownloadCallback reports progress to the view and posts code 2 or 3 when a download finishes.
 * Callers learn the check outcome through callback and learn of dialog actions through the
 * optional updateListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calvatix.update.bean.CalvatixUpdateBean;
import com.calvatix.update.data.StaticData;
import com.calvatix.update.view.UpdateView;

import java.io.File;

public class UpdateController {

    /**
     * Status values passed to UpdateCallback.onUpdateResult; EXIT marks a forced update, which
     * also makes the dialog non-cancelable.
     */
    static final int UPDATE_STATUS_NEW = 0;
    static final int UPDATE_STATUS_NONE = 1;
    static final int UPDATE_STATUS_EXIT = 2;
    static final int UPDATE_STATUS_ERROR = 3;

    private static final String SAFA_UPDATE_TAG = "CalvatixUpdateImpl";

    public UpdateListener updateListener = null;
    /**
     * Built in the field initializer with this controller, so messages sent from download or check
     * threads are handled on the main thread.
     */
    public UpdateHandler handler = new UpdateHandler(this);
    public Context context;
    public UpdateCallback callback;

    public UpdateController(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Bound to the main looper, so the toasts, dialogs and startActivity calls in handleMessage
     * run on the UI thread whatever thread posted the message.
     */
    public static class UpdateHandler extends Handler {

        public UpdateController protector;

        public UpdateHandler(UpdateController protector) {
            super(Looper.getMainLooper());
            this.protector = protector;
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops every message once the controller reference is missing.
            if (protector == null) return;

            switch (msg.what) {
                // Code 0 carries the fetched update bean, or null, in obj; status starts as ERROR
                // so that a null bean is reported as an error.
                case 0:
                    int status = UPDATE_STATUS_ERROR;
                    final CalvatixUpdateBean update = (CalvatixUpdateBean) msg.obj;


                    if (protector.context == null) {
                        throw new NullPointerException("context is null");
                    }

                    if (update == null) {
                        if (protector.callback != null)
                            protector.callback.onUpdateResult(status, update);

                        return;
                    }

                    // Installed version 5 against offered 7 gives EXIT when the bean is forced and
                    // NEW otherwise, while installed 7 or 8 gives NONE. A failed lookup of the
                    // app's own package is also reported as NONE.
                    PackageManager pm = protector.context.getPackageManager();
                    try {
                        int available = pm.getPackageInfo(protector.context.getPackageName(), 0).versionCode;
                        if (available < update.getVersionCode()) {
                            status = update.isForce() ? UPDATE_STATUS_EXIT : UPDATE_STATUS_NEW;
                        } else if (available >= update.getVersionCode()) {
                            status = UPDATE_STATUS_NONE;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        status = UPDATE_STATUS_NONE;
                    }

                    // The callback hears the status before any dialog appears, and it is told even
                    // when dialogs are switched off.
                    if (protector.callback != null)
                        protector.callback.onUpdateResult(status, update);

                    // Dialogs appear only while GlobalConfig.enabled is set, and only for NEW and
                    // EXIT.
                    if (GlobalConfig.enabled) {
                        switch (status) {
                            case UPDATE_STATUS_EXIT:
                                protector.showUpdateDialog(update, UPDATE_STATUS_EXIT);
                                break;
                            case UPDATE_STATUS_NEW:
                                // Passing 1 rather than EXIT makes showUpdateDialog build a
                                // cancelable dialog that is not marked as forced.
                                protector.showUpdateDialog(update, 1);
                                break;
                            case UPDATE_STATUS_ERROR:
                            case UPDATE_STATUS_NONE:
                                // Do nothing
                                break;
                        }
                    }
                    break;
                // Code 1 means the check itself failed, so the callback gets ERROR with no bean.
                case 1:
                    // 升级检查异常
                    if (protector.callback != null) {
                        protector.callback.onUpdateResult(UPDATE_STATUS_ERROR, null);
                    }
                    break;
                // Code 2 follows a failed MD5 check: the user sees a long toast, and when the bean
                // names a report URL, a BackgroundRequest for it is queued on TaskExecutor.
                case 2:
                    if (protector.context != null) {
                        Toast.makeText(protector.context, "文件校验失败，请重试或联系我们获取支持", Toast.LENGTH_LONG)
                                .show();

                        if (msg.obj != null && (msg.obj instanceof CalvatixUpdateBean)) {
                            final CalvatixUpdateBean sub = (CalvatixUpdateBean) msg.obj;

                            final String reportUrl = sub.getReportUrl();
                            if (!TextUtils.isEmpty(reportUrl)) {
                                TaskExecutor.execute(new BackgroundRequest(protector, reportUrl));
                            }
                        }
                    }
                    break;
                // Code 3 carries the downloaded file's absolute path and opens the package
                // installer for it.
                case 3:
                    String path = (String) msg.obj;
                    File file = new File(path);
                    // 安装
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets startActivity run from a Context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From Android N on, file URIs cannot be handed to other apps. The file is
                        // therefore exposed through a FileProvider whose authority is the package
                        // name plus .provider, with read permission granted to the receiver. Older
                        // versions use the plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(protector.context, protector.context.getPackageName() + ".provider", file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        }
                        protector.context.startActivity(intent);
                        Log.d(SAFA_UPDATE_TAG, "start install " + file.getAbsolutePath() + " " + Thread.currentThread());
                    } catch (Exception e) {
                        Log.d(SAFA_UPDATE_TAG, "install error " + e.toString());
                        e.printStackTrace();
                    }

                    break;
            }
        }

    }


    /**
     * Builds a dialog around an UpdateView and creates a fresh BackgroundDownloader for this
     * dialog alone. Status EXIT marks the view as forced and makes the dialog non-cancelable.
     */
    public void showUpdateDialog(final CalvatixUpdateBean bean, final int status) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        final BackgroundDownloader dl = new BackgroundDownloader();
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Shown first; its content is then replaced by the update view, and its width is set to
        // 640 scaled through StaticData with a height that wraps the content.
        dialog.show();
        final UpdateView v = new UpdateView(context);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(params);
        v.setIsForce(status == UPDATE_STATUS_EXIT);
        dialog.setContentView(v);
        dialog.getWindow().setLayout(StaticData.getInstance(context).scaleWidth(640), WindowManager.LayoutParams.WRAP_CONTENT);
        // Starts in the button state; the confirm handler swaps this for the progress layout.
        v.buttonLayout.setVisibility(View.VISIBLE);
        v.progressLayout.setVisibility(View.GONE);
        dialog.setCancelable(status != UPDATE_STATUS_EXIT);
        v.setContent(bean.getUpdateInfo());

        v.setOnConfirmBtnListener(new ConfirmClickListener(dialog, bean, v, dl));

        // Cancel closes the dialog and tells updateListener that the user declined this bean.
        v.setOnCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();

                if (updateListener != null)
                    updateListener.onUpdateCanceled(bean);
            }
        });
        v.confirmButton.requestFocus();
        // Every dismissal, whether by cancel, the back key or a finished download, sets the
        // downloader's downloading flag to true.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dismissedDialog) {
                if (dl != null)
                    dl.downloading = true;
            }
        });

    }

    /**
     * Handles the confirm button: it picks a file name from the URL and starts the download
     * through the dialog's BackgroundDownloader. Progress and completion are routed through one
     * DownloadCallback created up front.
     */
    private class ConfirmClickListener implements View.OnClickListener {
        private final AlertDialog dialog;
        private final CalvatixUpdateBean bean;
        private final UpdateView v;
        private final BackgroundDownloader dl;
        private BackgroundDownloader.DownloadCallback callback;

        ConfirmClickListener(AlertDialog dialog, CalvatixUpdateBean bean, UpdateView v, BackgroundDownloader dl) {
            this.dialog = dialog;
            this.bean = bean;
            this.v = v;
            this.dl = dl;
            this.callback = new DownloadCallback(this);
        }

        /**
         * Reaches back to the listener for the dialog, bean and view, and posts its results to
         * handler so that UI work runs on the main thread.
         */
        private class DownloadCallback implements BackgroundDownloader.DownloadCallback {

            private final ConfirmClickListener listener;

            DownloadCallback(ConfirmClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onDownloaded(File file) {
                // Results that arrive after the context is gone are ignored.
                if (context == null)
                    return;
                if (listener.dialog != null && listener.dialog.isShowing()) {
                    listener.dialog.dismiss();
                }

                // The MD5 check runs only when the bean asks for it and supplies a non-empty hash.
                // The comparison is exact string equality with Md5Hasher's output, so case and
                // format must match.
                if (listener.bean != null && listener.bean.isNeedMd5() && !TextUtils.isEmpty(listener.bean.getMd5())) {
                    try {
                        String md5 = Md5Hasher.computeMd5(file.getAbsolutePath());
                        if (!listener.bean.getMd5().equals(md5)) {
                            Log.e(SAFA_UPDATE_TAG, "md5 = " + md5);
                            Log.e(SAFA_UPDATE_TAG, "sub.getMd5() = " + listener.bean.getMd5());
                            // MD5校验失败
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.obj = listener.bean;
                            handler.sendMessage(msg);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // MD5校验失败
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = listener.bean;
                        handler.sendMessage(msg);
                        return;
                    }
                }

                // Installation is requested only if the file still exists; otherwise nothing
                // further happens.
                if (file.exists()) {
                    // 安装文件
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.obj = file.getAbsolutePath();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDownloading(int current, int total) {
                // 有时候会出现current的值小于零的情况
                if (context == null)
                    return;
                // Clamps current into the range 0 to total before a percentage is computed.
                if (current < 0) {
                    current = 0;
                }

                current = current > total ? total : current;

                // The long cast keeps current * 100 from overflowing int once current passes about
                // 21.4 million. For example, 30,000,000 of 60,000,000 gives 3,000,000,000 /
                // 60,000,000 = 50.
                int progress = (int) ((long) current * 100 / total);
                if (listener.dialog != null && listener.dialog.isShowing()) {
                    // The view is updated only while the dialog is showing.
                    listener.v.setProgressAsync(progress);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (context == null)
                return;

            // Switches the view from buttons to the progress bar while the dialog is up.
            if (dialog.isShowing()) {
                this.v.buttonLayout.setVisibility(View.GONE);
                this.v.progressLayout.setVisibility(View.VISIBLE);
            }
            // 开始下载
            String url = bean.getUpdateUrl();
            // With no URL there is nothing to download, so the buttons come back and nothing else
            // happens.
            if (TextUtils.isEmpty(url)) {
                // 下载连接为空
                this.v.buttonLayout.setVisibility(View.VISIBLE);
                this.v.progressLayout.setVisibility(View.GONE);
                return;
            }
            // 获得下载地址中URL
            String suffix = null;
            try {
                suffix = url.substring(url.lastIndexOf("/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(suffix)) {
                suffix = "CalvatixUpdate.apk";
            }

            // 判断sdCard是否可读写
            boolean isExternalStorageStateReadable = false;
            boolean isExternalStorageStateWrittable = false;
            try {
                // Both flags stay false when storage is not mounted or the check throws.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    isExternalStorageStateReadable = sd.canRead();
                    isExternalStorageStateWrittable = sd.canWrite();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The last startDownload argument is true only when the external storage root is both
            // readable and writable.
            if (isExternalStorageStateReadable && isExternalStorageStateWrittable) {
                //下载任务
                dl.startDownload(context, url, suffix, callback, true);
            } else {
                dl.startDownload(context, url, suffix, callback, false);
            }

            // updateListener hears of the start as soon as the download is requested, not when it
            // completes.
            if (updateListener != null)
                updateListener.onUpdateStarted(bean);
        }

    }


}
