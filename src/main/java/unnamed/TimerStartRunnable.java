/*
 * Runs a ClockTask synchronously and stores its offset as the global NTP offset, then notifies the
 * time-tick listener. Nothing happens when the owner has no listener.
 */
package unnamed;

import android.os.SystemClock;

public class TimerStartRunnable implements Runnable {

    public final NtpRequest owner;

    public final ClockTask task;

    public TimerStartRunnable(NtpRequest owner, ClockTask task) {        this.owner = owner;

        this.task = task;
    }

    @Override
    public void run() {
        NtpRequest.NtpListener listener = owner.listener;
        if (listener != null) {
            final ClockTask syncTask = task;
            TimeUtils.NtpSyncListener syncListener = (TimeUtils.NtpSyncListener) listener;
            try {
                syncTask.execute();

                long offset = syncTask.offset;
                TimeUtils.useNtpTime = true;
                // Stores wall time plus offset minus elapsed realtime, e.g. 1000 + 50 - 400 = 650.
                TimeUtils.ntpOffset = System.currentTimeMillis() + offset - SystemClock.elapsedRealtime();
                TimeTickListener timeTickListener = syncListener.timeTickListener;
                if (timeTickListener != null) {
                    timeTickListener.onTimeTick();
                }
            } catch (Throwable t){
                // A failing task leaves useNtpTime and ntpOffset as they were, since both are set
                // only after execute returns.
                t.printStackTrace();
            }
        }
    }


}
