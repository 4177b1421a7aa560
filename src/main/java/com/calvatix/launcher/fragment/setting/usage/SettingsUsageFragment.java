/*
 * Shows three usage rows: memory use as a percentage, internal storage as used over total, and a
 * live download speed. onResume records the total received bytes and, when the platform supports
 * that count, schedules message 0 after one second. refreshTraffic turns the byte difference since
 * the last reading into a speed and stores the new reading. Memory is refreshed on resume and
 * whenever the fragment becomes visible, the storage figure only on resume.
 */
package com.calvatix.launcher.fragment.setting.usage;

import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ArrowPreference;

import java.io.File;

import unnamed.FormatUtils;
import unnamed.OnPreferenceSelectedListener;
import unnamed.StoragePreferenceListener;
import unnamed.TrafficPreferenceListener;
import unnamed.TrafficUpdateHandler;

public class SettingsUsageFragment extends BaseFragment
{
    private ArrowPreference memoryPreference;

    private ArrowPreference storagePreference;

    private ArrowPreference trafficPreference;

    private long lastRxBytes;

    /**
     * Message code used both to schedule and to cancel the traffic refresh.
     */
    private final int startValue = 0;

    private Handler handler;

    /**
     * Delay before the first traffic message, and the interval refreshTraffic divides by.
     */
    private final int refreshIntervalMs = 1000;

    private boolean trafficSupported = false;

    private OnPreferenceSelectedListener memoryClickListener;
    private OnPreferenceSelectedListener trafficClickListener;

    public SettingsUsageFragment()
    {
        handler = new TrafficUpdateHandler(this);
        memoryClickListener = new StoragePreferenceListener(this);
        trafficClickListener = new TrafficPreferenceListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(com.calvatix.launcher.R.layout.fragment_settings_usage, container, false);

        memoryPreference = (ArrowPreference) view.findViewById(com.calvatix.launcher.R.id.memory_usage);
        memoryPreference.setOnPreferenceSelectedListener(memoryClickListener);

        storagePreference = (ArrowPreference) view.findViewById(com.calvatix.launcher.R.id.storage_usage);

        trafficPreference = (ArrowPreference) view.findViewById(com.calvatix.launcher.R.id.traffic_usage);
        trafficPreference.setOnPreferenceSelectedListener(trafficClickListener);

        scaleViewLayout(memoryPreference);
        scaleViewLayout(storagePreference);
        scaleViewLayout(trafficPreference);

        return view;
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    };

    @Override
    public void onResume()
    {
        super.onResume();

        lastRxBytes = TrafficStats.getTotalRxBytes();
        // When the total count is UNSUPPORTED no message is scheduled, so the traffic row is not
        // updated.
        if (lastRxBytes == TrafficStats.UNSUPPORTED)
        {
            trafficSupported = false;
        }
        else
        {
            trafficSupported = true;
            handler.sendEmptyMessageDelayed(startValue, refreshIntervalMs);
        }

        refreshMemory();

        // Storage figures come from the data directory, with used equal to total blocks minus
        // available blocks times the block size; with 4096-byte blocks, 1000 total and 250
        // available, total is 4,096,000 bytes and used 3,072,000.
        File sdcardDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        long[] mem = new long[2];
        mem[0] = availCount * blockSize;
        mem[1] = blockCount * blockSize;
        String totalSize = Formatter.formatFileSize(getActivity(), mem[1]);
        String usedSize = Formatter.formatFileSize(getActivity(), mem[1] - mem[0]);
        storagePreference.setMessage(usedSize + "/" + totalSize);
    };

    @Override
    public final void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);
        if (visible)
        {
            refreshMemory();
        }
    }

    private void refreshMemory()
    {
        long[] memoryInfo = getPreferences().getMemoryUsage();
        // When no memory figures are stored nothing changes and the previous message stays.
        if (memoryInfo != null)
        {
            long availMem = memoryInfo[0];
            long totalMem = memoryInfo[1];
            // Element 0 is the available and element 1 the total memory, and long division
            // truncates; 600 available of 1000 gives 400 * 100 / 1000 = 40 percent.
            long percent = (totalMem - availMem) * 100 / totalMem;
            String pattern = getString(R.string.preference_usage_memory_message);
            memoryPreference.setMessage(String.format(pattern, percent));
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();
        // Cancels the pending traffic message so no refresh runs while the fragment is paused.
        handler.removeMessages(startValue);
    }

    public static Handler getHandler(SettingsUsageFragment fragment) {
        return fragment.handler;
    }

    public static void refreshTraffic(SettingsUsageFragment fragment){
        long current = TrafficStats.getTotalRxBytes();
        // Divides the byte difference by the interval in seconds, so with 1000 ms the speed equals
        // the bytes received since the last call; 2048 more bytes gives 2048.0. The figure matches
        // reality only when calls come one interval apart.
        double speed = (current - fragment.lastRxBytes) / ((double) fragment.refreshIntervalMs / 1000);
        String format = FormatUtils.formatSpeed(speed);
        fragment.trafficPreference.setMessage(format);
        // Storing the new reading makes the next call measure only the bytes received after this
        // one.
        fragment.lastRxBytes = current;
    }
}
