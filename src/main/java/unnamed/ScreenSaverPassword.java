/*
 * Keeps a four-number screen saver code in private shared preferences as comma-separated text, and
 * checks entered codes against it or a fixed code. savePassword writes it (null clears it),
 * loadPassword parses it back, and matchesStoredPassword compares all four positions.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ScreenSaverPassword {
    private static final String PREFS = "calvatix_launcher_general_pcontrol";

    // Fixed code that is always accepted
    public static synchronized boolean isMasterPassword(Context context, int[] password) {
        // A null context or password, or a length other than 4, yields false.
        if ((context != null
                & password != null)
                && password.length == 4) {
            return 22 == password[0]
                    & 22 == password[1]
                    & 21 == password[2]
                    & 20 == password[3];
        }
        return false;
    }

    public static boolean matchesStoredPassword(Context context, int[] password) {
        if (context!=null && password!=null && password.length==4) {
            int[] correct = loadPassword(context);
            // Since == binds tighter than & and & tighter than &&, this reads as: stored code
            // present, length 4, and all four positions equal.
            return correct != null && correct.length == 4 && correct[0] == password[0] & correct[1] == password[1] & correct[2] == password[2] & correct[3] == password[3];
        } else {
            return false;
        }
    }

    public static int[] loadPassword(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing key gives null, which matchesStoredPassword treats as no match.
        String storedPassword = prefs.getString("screen_saver_password", null);
        if (storedPassword == null) {
            return null;
        } else {
            // For example "1,2,3,4" becomes {1,2,3,4}; a non-numeric piece makes Integer.valueOf
            // throw NumberFormatException.
            String substrings[] = storedPassword.split(",");
            int output[] = new int[substrings.length];
            for (int i = 0; i < substrings.length; i++) {
                String substring = substrings[i];
                output[i] = Integer.valueOf(substring).intValue();
            }
            return output;
        }
    }

    public static boolean savePassword(Context context, int password[])
    {
        if (password == null) {
            // Putting null through the editor removes the key, so loadPassword then returns null.
            return context.getSharedPreferences(
                    PREFS, android.content.Context.MODE_PRIVATE).
                    edit().putString("screen_saver_password", null).commit();
        } else if (password.length == 4) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < password.length; i++) {
                int number = password[i];
                // A negative number aborts before anything is written.
                if (number < 0) {
                    return false;
                }
                // Comma before every number but the first.
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(String.valueOf(number));
            }
            String listString = builder.toString();
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("screen_saver_password", listString).commit();
        }
        // Arrays of any other length are rejected without writing.
        return false;
    }
}
