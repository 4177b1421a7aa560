/*
 * Leaves the loading screen for the home activity and passes on any pending event code from the
 * intent that launched it.
 */
package unnamed;

import android.content.Intent;

import com.calvatix.launcher.LoadingAct;
import com.calvatix.launcher.CalvatixHomeAct;

public class StartHomeRunnable implements Runnable {
    public final LoadingAct activity;

    public StartHomeRunnable(LoadingAct activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // -1 when the intent has no event extra. The code is stored on ThemeManager before the
        // home activity starts, and 10000 also asks it to jump to RadioPage.
        int pendingRequest = this.activity.getIntent().getIntExtra("event", -1);
        ThemeManager.getInstance().pendingRequest = pendingRequest;
        Intent intent = new Intent(this.activity, CalvatixHomeAct.class);
        if (pendingRequest == 10000) {
            intent.putExtra("jumpTo", RadioPage.class.getName());
        }
        this.activity.startActivity(intent);
        // Finishing after startActivity removes the loading screen from the back stack.
        this.activity.finish();
    }
}
