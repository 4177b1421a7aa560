package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Small helpers of the home screens: the mode of the "home app" menu item, the focus chain of a
 * row of buttons, the page arrows' animation and the shell query of StatusChecker.
 */
public class CommonParams {

    /**
     * Whether the box starts an app at boot, as the device service answered: 1 yes (the item sets
     * it at once), 0 no (the item is hidden), 2 unknown (the item asks first, also before any
     * answer).
     */
    public static int getHomeSetMode(Context context) {
        return context.getSharedPreferences("calvatix_launcher_defaultlauncher", Context.MODE_MULTI_PROCESS)
                .getInt("auto_start_state", 2);
    }

    /**
     * Links the views left to right for D-pad focus; loop joins the two ends. Hidden or disabled
     * views are skipped.
     */
    public static void setupFocusChain(List<View> views, boolean loop) {
        View first = null;
        View previous = null;
        for (View view : views) {
            if (view == null || view.getVisibility() != View.VISIBLE || !view.isEnabled()) {
                continue;
            }
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            if (first == null) {
                first = view;
            }
            if (previous != null) {
                previous.setNextFocusRightId(view.getId());
                view.setNextFocusLeftId(previous.getId());
            }
            previous = view;
        }
        if (loop && first != null && previous != first) {
            previous.setNextFocusRightId(first.getId());
            first.setNextFocusLeftId(previous.getId());
        }
    }

    /**
     * A page arrow bouncing sideways, repeated while it shows.
     */
    public static Animation createArrowAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(600L);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /**
     * The command as it is run; no text is decoded here.
     */
    public static String encode(String command) {
        return command;
    }

    /**
     * Runs the shell command (through su when asRoot) and gives its exit code as index and its
     * output as label; -1 when there is no command or it cannot run.
     */
    public static ItemEntry queryItem(boolean asRoot, String command) {
        if (command == null || command.length() == 0) {
            return new ItemEntry(-1, null, null);
        }
        Process process = null;
        try {
            process = new ProcessBuilder(asRoot ? "su" : "sh", "-c", command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new ItemEntry(process.waitFor(), out.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ItemEntry(-1, null, null);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
