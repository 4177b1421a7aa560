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

/**
 * Runs the home screen's startup work: starts a DNS request task, then builds the update-check
 * dialog for the given activity.
 */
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
        // An already assigned task is reused; a new one is created only when none is set.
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
        progressDialog.pluginLabel = dialogPackageName;
        progressDialog.pluginDir = dialogChannel;
        progressDialog.pluginManager = new PluginManager(context.getApplicationContext());
        progressDialog.packageManager = progressDialog.context.getPackageManager();
        // The update check thread starts before the dialog and its views are assigned below.
        new Thread(new GgListLoader(progressDialog)).start();
        progressDialog.dialog = new Dialog(activity, 2131493220);
        View view = LayoutInflater.from(activity).inflate(2131361915, null);
        // The show listener gets the inflated view; the view is then scaled before its children
        // are looked up.
        progressDialog.dialog.setOnShowListener(new DialogShowListener(progressDialog, view));
        ScreenScaler.instance.scaleView(view, false);
        progressDialog.titleView = (TextView) view.findViewById(2131231069);
        progressDialog.iconView = (ImageView) view.findViewById(2131231063);
        progressDialog.summaryView = (TextView) view.findViewById(2131231058);
        progressDialog.detailView = (TextView) view.findViewById(2131231060);
        progressDialog.positiveButton = (Button) view.findViewById(2131231062);
        progressDialog.negativeButton = (Button) view.findViewById(2131231059);
        progressDialog.progressBar = (ProgressBar) view.findViewById(2131231065);
        progressDialog.buttonLayout = (LinearLayout) view.findViewById(2131231064);
        progressDialog.contentLayout = (LinearLayout) view.findViewById(2131231067);
        progressDialog.progressText = (TextView) view.findViewById(2131231066);
        progressDialog.percentText = (TextView) view.findViewById(2131231068);
        // The progress drawable is sized at 810 by 27 units, scaled for the current screen.
        Drawable drawable = DownloadProgressDialog.createScaledDrawable(activity.getResources().getDrawable(2131165394), false,
                new Rect(0, 0, ScreenScaler.instance.scaleWidth(810), ScreenScaler.instance.scaleHeight(27)));
        progressDialog.progressBar.setProgressDrawable(drawable);
    }
}
