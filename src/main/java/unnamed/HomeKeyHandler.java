package unnamed;

import android.content.Context;
import android.content.Intent;

import com.calvatix.launcher.HomeLauncherSelectorAct;

/**
 * Home key without root: opens the launcher chooser from the service's context.
 */
public class HomeKeyHandler {

    public final Context context;

    public HomeKeyHandler(Context context) {
        this.context = context;
    }

    public void handle() {
        Intent intent = new Intent(context, HomeLauncherSelectorAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
