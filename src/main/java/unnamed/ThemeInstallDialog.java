/*
 * Full-screen dialog that installs a theme while showing progress. onCreate shows the progress
 * state and calls loadThemeData. That method installs the given resource data at once or, without
 * it, fetches the theme list and picks the entry named like the current theme. After 3 s of
 * progress, timeoutTask offers an abort button; an abort or any failure goes through showError,
 * which offers two choices. A successful install is shown no earlier than 3 s after progress
 * started.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvatix.launcher.frame.dialog.DlProgressBar;
import com.calvatix.launcher.style.Theme;
import com.calvatix.themer.Config;
import com.calvatix.themer.InstallEngine;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

public class ThemeInstallDialog extends AlertDialog
{

    public ThemeInstallDialog(Context context, ThemeResourceBeanArray.ThemeResourceData resourceData)
    {
        super(context, 0);
        // Posted 3 s after showProgress; it turns the negative button into abort, whose press sets
        // cancelled so a later install success is ignored, then shows the error state.
        timeoutTask = new Runnable() {

            public void run()
            {
                progressBar.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(R.string.theme_update_btn_abort);
                negativeButton.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view)
                    {
                        cancelled = true;
                        showError(ThemeInstallDialog.this, R.string.theme_update_msg_abord);
                    }

                });
                negativeButton.requestFocus();
            }

        };
        handler = new Handler();
        themeData = resourceData;
        // The back key cannot dismiss this dialog.
        setCancelable(false);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_theme_update, null);
        View dialogRoot = view.findViewById(R.id.theme_update_dialog_rootview);
        positiveButton = (Button)dialogRoot.findViewById(R.id.calvatix_theme_update_btn1);
        negativeButton = (Button)dialogRoot.findViewById(R.id.calvatix_theme_update_btn2);
        // Both buttons start hidden; they appear only through the timeout, an error or completion.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        titleText = (TextView)dialogRoot.findViewById(R.id.calvatix_theme_update_title);
        titleText.setText(R.string.theme_update_title);
        messageText = (TextView)dialogRoot.findViewById(R.id.calvatix_theme_update_msg);
        progressBar = (DlProgressBar)dialogRoot.findViewById(R.id.calvatix_theme_update_progress);
        ScreenScaler.defaultInstance.scaleView(dialogRoot, false);
        setContentView(view);
        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen.
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.theme_update_progress));
        // showProgress uses the views found above and posts the 3 s timeout, so it must run after
        // the lookups.
        showProgress();
        startTime = SystemClock.uptimeMillis();
        loadThemeData();
    }

    /**
     * Removes a pending timeout so the abort offer cannot replace this state, then shows the error
     * message with two buttons: the positive one gets CancelDialogClickListener and the negative
     * one ActionClickListener, with focus on the positive one.
     */
    public static void showError(ThemeInstallDialog dialog, int messageResId)
    {
        dialog.handler.removeCallbacks(dialog.timeoutTask);
        dialog.progressBar.setVisibility(View.GONE);
        dialog.messageText.setText(messageResId);
        dialog.positiveButton.setVisibility(View.VISIBLE);
        dialog.positiveButton.setText(R.string.theme_update_btn_godefault);
        dialog.positiveButton.setOnClickListener(new CancelDialogClickListener(dialog));
        dialog.negativeButton.setVisibility(View.VISIBLE);
        dialog.negativeButton.setText(R.string.theme_update_btn_reupdate);
        dialog.negativeButton.setOnClickListener(new ActionClickListener(dialog));
        dialog.positiveButton.requestFocus();
    }

    public final void installTheme()
    {
        // Without resource data nothing is installed; the theme and its install config are built
        // from the data's fields, with the author field wrapped as an HTTP URI.
        if(themeData == null)
            return;
        Theme theme = new Theme(themeData.name, themeData.packageName, themeData.previewUrl, themeData.versionName, themeData.md5, themeData.filePath, themeData.timestamp, themeData.tags);
        Config config = Config.create(theme, Config.Scheme.HTTP.wrapUri(themeData.author), themeData.description, getContext());
        ThemeHelper.getInstance().install(getContext(), config, new com.calvatix.themer.InstallEngine.InstallListener() {

            public void onSuccess(Config installedConfig)
            {
                // A result that arrives after the user aborted is dropped, leaving the error state
                // in place.
                if(cancelled)
                    return;
                handler.removeCallbacks(timeoutTask);
                long elapsed = SystemClock.uptimeMillis() - startTime;
                long delay = 0L;
                // Keeps the progress visible for at least 3 s from startTime: an elapsed 1200 ms
                // gives a delay of 1800 ms, and an elapsed 4000 ms gives none.
                if(elapsed < 3000L)
                    delay = 3000L - elapsed;
                handler.postDelayed(new Runnable() {

                    public void run()
                    {
                        handler.removeCallbacks(timeoutTask);
                        positiveButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        messageText.setText(R.string.theme_update_msg_complete);
                        negativeButton.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.calvatix_guide_entrance);
                        negativeButton.requestFocus();
                        negativeButton.setOnClickListener(new FinishClickListener(ThemeInstallDialog.this));
                        negativeButton.requestFocus();
                    }

                }, delay);
            }

            public void onFailure(InstallEngine.InstallException e)
            {
                // Failure shows the same error screen as an abort, with its own message.
                showError(ThemeInstallDialog.this, R.string.theme_update_msg_failed);
            }

        });
    }

    /**
     * Resets for a new attempt: clears cancelled, restarts the clock used by the 3 s minimum and
     * schedules the abort offer for 3 s later.
     */
    public final void showProgress()
    {
        startTime = SystemClock.uptimeMillis();
        cancelled = false;
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(R.string.theme_update_msg_updating);
        handler.postDelayed(timeoutTask, 3000L);
    }

    public final void loadThemeData()
    {
        // Data given to the constructor is installed directly. Otherwise the theme list is
        // fetched: a failed fetch shows the error, and only an entry named like the current theme
        // with a nonzero status is installed, so a missing or zero-status entry starts no install.
        if(themeData != null)
        {
            installTheme();
        } else
        {
            String themeListUrl = Analytics.getThemeListUrl();
            ThemeListHttpRequest.ThemeListCallback listCallback = new ThemeListHttpRequest.ThemeListCallback() {

                public void onThemeListLoaded(ThemeResourceBeanArray themeList)
                {
                }

                public void onThemeListUpdated(ThemeResourceBeanArray themeList, boolean failed)
                {
                    // A failed fetch or a null list counts as failure.
                    if(failed || themeList == null)
                    {
                        showError(ThemeInstallDialog.this, R.string.theme_update_msg_failed);
                    } else
                    {
                        ThemeResourceBeanArray.ThemeResourceData resourceData = themeList.findByName(ThemeManager.getInstance().currentTheme.name());
                        if(resourceData != null && resourceData.status != 0)
                        {
                            themeData = resourceData;
                            installTheme();
                        }
                    }
                }

            };
            ThemeHelper.getInstance().fetchTheme(getContext(), themeListUrl, listCallback);
        }
    }

    /**
     * Set by the abort button and cleared by showProgress; while it is set, install success is
     * ignored.
     */
    public boolean cancelled;
    public long startTime;
    public ThemeResourceBeanArray.ThemeResourceData themeData;
    public Button positiveButton, negativeButton;
    public TextView titleText, messageText;
    public DlProgressBar progressBar;
    public Runnable timeoutTask;
    public Handler handler;
}
