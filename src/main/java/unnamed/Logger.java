/*
 * Writes image loader messages to the Android log under the loader's tag, filling in format
 * arguments and appending a throwable's stack trace.
 */
package unnamed;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {

    public static volatile boolean debug = false;

    public static void logWithLevel(int level, Throwable error, String messageFormat, Object... args) {
        //格式化要记录的消息字符串
        if (args.length > 0) {
            messageFormat = String.format(messageFormat, args);
        }
        if (error != null) {
            // With no message, as when called from logError, the throwable's own message is used,
            // and that may itself be null.
            if (messageFormat == null) {
                messageFormat = error.getMessage();
            }
            messageFormat = String.format("%1$s\n%2$s", messageFormat, android.util.Log.getStackTraceString(error));
        }
        Log.println(level, ImageLoader.TAG, messageFormat);
    }

    public static void logDebug(String messageFormat, Object... args) {
        // Debug messages are dropped unless the volatile debug flag is set.
        if (debug) {
            logWithLevel(Log.DEBUG, null, messageFormat, args);
        }
    }

    public static void logError(Throwable throwable) {
        logWithLevel(Log.ERROR, throwable, null);
    }
}
