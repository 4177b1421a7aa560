package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Asks before the apps are sorted into their default categories again. The launcher service
 * reloads and classifies the app list, then the home pages are told that the apps changed.
 */
public class LauncherResetPage extends BasePage {
    public View okButton;
    public View cancelButton;

    public LauncherResetPage(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.page_launcher_reset, container, false);
        okButton = view.findViewById(R.id.launcher_reset_ok);
        cancelButton = view.findViewById(R.id.launcher_reset_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCategories();
                getCallback().goBack();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback().goBack();
            }
        });
        ScreenScaler.instance.scaleView(view, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        cancelButton.requestFocus();
    }

    public final void resetCategories() {
        LauncherServiceClient client = getAppService();
        if (client.bound && client.launcherService != null) {
            try {
                client.launcherService.resetClassfyList();
                client.launcherService.classfyApplications();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        activity.sendBroadcast(new Intent("com.calvatix.launcher.app.change"));
        LauncherUtils.showToastResId(activity, R.string.launcher_reset_done);
    }
}
