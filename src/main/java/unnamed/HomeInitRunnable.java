/*
 * Starts home-screen background work. It launches a DNS request tagged with the package name and
 * channel, then builds a DownloadProgressDialog. The dialog's context, plugin manager and package
 * manager are assigned before a PluginPromptLoader thread starts. Its views are then looked up
 * from the inflated update layout, which is scaled to the screen first. The Dialog is created here
 * but not shown, and a DialogShowListener is attached to it with the inflated view.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.CalvatixHomeAct;

public class HomeInitRunnable implements Runnable {
    public final CalvatixHomeAct activity;

    public HomeInitRunnable(CalvatixHomeAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DnsRequest dnsRequest = new DnsRequest(this.activity.getApplicationContext());
        String packageName = this.activity.getPackageName();
        String channel = AppGlobal.channel;
        Log.d("DNSManager", "requestDNSInfo " + packageName + "  channel " + channel);
        dnsRequest.packageName = packageName;
        dnsRequest.channel = channel;
        // Creates the request task only if DnsRequest has none yet, then starts it with an empty
        // argument array.
        if (dnsRequest.task == null) {
            dnsRequest.task = dnsRequest.new RequestTask(null);
        }
        dnsRequest.task.execute(new Void[0]);
        DownloadProgressDialog progressDialog = new DownloadProgressDialog();
        CalvatixHomeAct activity = this.activity;
        String dialogPackageName = activity.getPackageName();
        String dialogChannel = AppGlobal.channel;
        // The dialog keeps the application context for its plugin manager and package manager, while the
        // Dialog and inflater below use the activity itself.
        Context context = progressDialog.context = activity.getApplicationContext();
        // The package name and channel are reused as the dialog's plugin label and plugin
        // directory.
        progressDialog.pluginLabel = dialogPackageName;
        progressDialog.pluginDir = dialogChannel;
        progressDialog.pluginManager = new PluginManager(context.getApplicationContext());
        progressDialog.packageManager = progressDialog.context.getPackageManager();
        // The loader runs on its own thread, concurrently with the view setup that follows.
        new Thread(new PluginPromptLoader(progressDialog)).start();
        progressDialog.dialog = new Dialog(activity, R.style.DownloadDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_launcher_update, null);
        // The show listener receives both the dialog wrapper and the inflated view.
        progressDialog.dialog.setOnShowListener(new DialogShowListener(progressDialog, view));
        // Scaling the root before lookups sizes the whole inflated tree to the screen.
        ScreenScaler.instance.scaleView(view, false);
        progressDialog.titleView = (TextView) view.findViewById(R.id.calvatix_adv_dialog_title);
        progressDialog.iconView = (ImageView) view.findViewById(R.id.calvatix_adv_dialog_icon);
        progressDialog.summaryView = (TextView) view.findViewById(R.id.calvatix_adv_dialog_app_name);
        progressDialog.detailView = (TextView) view.findViewById(R.id.calvatix_adv_dialog_content);
        progressDialog.positiveButton = (Button) view.findViewById(R.id.calvatix_adv_dialog_download_btn);
        progressDialog.negativeButton = (Button) view.findViewById(R.id.calvatix_adv_dialog_cancel_btn);
        progressDialog.progressBar = (ProgressBar) view.findViewById(R.id.calvatix_adv_dialog_progress_bar);
        progressDialog.buttonLayout = (LinearLayout) view.findViewById(R.id.calvatix_adv_dialog_operation_linear);
        progressDialog.contentLayout = (LinearLayout) view.findViewById(R.id.calvatix_adv_dialog_progress_linear);
        progressDialog.progressText = (TextView) view.findViewById(R.id.calvatix_adv_dialog_progress_current);
        progressDialog.percentText = (TextView) view.findViewById(R.id.calvatix_adv_dialog_progress_total);
        // The progress drawable's bounds start from 810 by 27 and are converted by ScreenScaler's
        // width and height scaling.
        Drawable drawable = DownloadProgressDialog.createScaledDrawable(activity.getResources().getDrawable(R.drawable.update_progress_bar), false,
                new Rect(0, 0, ScreenScaler.instance.scaleWidth(810), ScreenScaler.instance.scaleHeight(27)));
        progressDialog.progressBar.setProgressDrawable(drawable);
    }
}
