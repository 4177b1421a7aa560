/*
 * Counts down idle time and asks the launcher to show its screensaver when the time runs out. A
 * delayed message 0 on the handler acts as the timer: resetTimer restarts it, cancelTimer drops
 * it, and initTimer reloads the timeout from preferences before restarting it. When the message
 * arrives, the broadcast is sent only if the saver is enabled, not already shown, and the app is
 * in the foreground.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

public class ScreensaverManager {
    /**
     * getInstance keeps the first Context it receives; later calls return the same object and
     * ignore their argument.
     */
    public static ScreensaverManager instance;
    
    public Context context;
    public boolean enabled = true;
    /**
     * initTimer, which the constructor runs, replaces this default with the stored value.
     */
    public long timeout = 10 * 60 * 1000;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && enabled && !screensaverShown && AppHelper.isAppInForeground(context)) {
                context.sendBroadcast(new Intent("com.calvatix.launcher.show.screensaver"));
            }
        }
    };
    public boolean screensaverShown = false;
    
    public ScreensaverManager(Context context) {
        this.context = context;
        initTimer();
    }
    
    public static ScreensaverManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreensaverManager(context);
        }
        
        return instance;
    }
    
    public void resetTimer() {
        // Removing pending messages first keeps only one countdown alive at a time.
        handler.removeMessages(0);
        if (enabled) {
            handler.sendEmptyMessageDelayed(0, timeout);
        }
    }
    
    public void cancelTimer() {
        handler.removeMessages(0);
    }
    
    public void initTimer() {
        SharedPreferences shared = context.getSharedPreferences("calvatix_launcher_screensaver", Context.MODE_PRIVATE);
        // Defaults to 300000 ms (five minutes) when nothing is stored; a stored 0 disables the
        // timer.
        timeout = shared.getInt("screen_proteted_TIME", 300000);
        if (timeout == 0) {
            enabled = false;
        } else {
            enabled = true;
        }
        
        screensaverShown = false;
        handler.removeMessages(0);
        if (enabled) {
            handler.sendEmptyMessageDelayed(0, timeout);
        }
    }

}
