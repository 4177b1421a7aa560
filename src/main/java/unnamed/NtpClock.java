/*
 * Gives the current time in milliseconds. After a successful NTP sync it is the elapsed-realtime
 * clock plus a stored offset from a server, and before that it is the system wall clock. sync
 * reorders the server list, runs an NtpRequest on a new thread with a main-looper handler, and on
 * success stores the offset and sets useNtpTime. The fields are volatile because the success
 * callback writes them while now() reads them from any thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public final class NtpClock {

    public static volatile long ntpOffset;
    public static volatile boolean useNtpTime;
    public static volatile String[] servers = new String[]{
            "ntp.api.bz",
            "ntp.sjtu.edu.cn",
            "s2f.time.edu.cn",
            "s2g.time.edu.cn",
            "133.100.11.8",
            "203.117.180.36",
            "time.asia.apple.com",
            "130.149.17.21",
            "clock.via.net",
            "time.windows.com",
            "cn.ntp.org.cn",
            "tw.ntp.org.cn",
            "us.ntp.org.cn",
            "sgp.ntp.org.cn",
            "kr.ntp.org.cn",
            "de.ntp.org.cn",
            "jp.ntp.org.cn",
    };

    public static long now() {
        // The offset ties server time to elapsedRealtime, which user changes to the wall clock do
        // not affect. For example, if the server reported 900,000 when elapsedRealtime was 50,000,
        // the offset is 850,000, and at elapsedRealtime 60,000 this returns 910,000.
        return useNtpTime ? ((SystemClock.elapsedRealtime() + ntpOffset)) : System.currentTimeMillis();
    }

    public static void sync(final TimeTickListener listener) {
        // random comparator shuffles the server order
        Arrays.sort(servers, new Comparator() {
            private Random random = new Random();

            @Override
            public int compare(Object first, Object second) {
                return random.nextInt(3) - 1;
            }
        });
        final NtpRequest ntpRequest = new NtpRequest(new Handler(Looper.getMainLooper()), servers);
        ntpRequest.listener = new NtpRequest.NtpListener() {

            // A failure changes nothing, so now() keeps whichever source it used before.
            @Override
            public void onFailedRequest(final Exception e) {
            }

            @Override
            public void onSuccess(final long responseTimeInMs, final long ntpMessageTime) {
                final long nowMyDevice = SystemClock.elapsedRealtime();
                // The offset is measured against elapsedRealtime at the moment the callback runs.
                ntpOffset = ntpMessageTime - nowMyDevice;
                useNtpTime = true;
                if (listener != null) {
                    listener.onTimeTick();
                }
            }
        };
        new Thread(ntpRequest).start();
    }
}
