/*
 * Lists running processes that are receiving network data, with the connected Wi-Fi name and an
 * overall receive speed in the header. onResume takes the running processes, builds a baseline
 * snapshot of per-uid received bytes, fills the visible list, attaches the adapter and schedules
 * message 0 after one second, and onPause cancels it. Later snapshots come from loadStatsSnapshot,
 * which compares each process with the previous snapshot held in previousStats. The static
 * setters, refreshVisibleStats and triggerSort expose these steps to code outside the instance.
 */
package com.calvatix.launcher.fragment.setting.usage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.FormatUtils;
import unnamed.ProcessComparator;
import unnamed.ProcessTrafficAdapter;
import unnamed.ProcessTrafficInfo;
import unnamed.ScreenScale;
import unnamed.TrafficStatsHandler;

public class CalvatixTrafficStatsFragment extends BaseFragment
{

    private View headerView;

    private LinearLayout container;
    private TextView titleText, speedText;
    private View dividerView;
    private ListView listView;

    /**
     * Starts empty and is set from the Wi-Fi connection on each resume.
     */
    private String ssid = "";
    private List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    private List<ProcessTrafficInfo> previousStats;
    /**
     * The active subset of previousStats, rebuilt in place by updateVisibleStats and sorted in
     * place by sortVisibleStats.
     */
    private List<ProcessTrafficInfo> visibleStats;

    private ProcessTrafficAdapter adapter;

    /**
     * Created with the fragment itself and set to null in onDestroy.
     */
    private Handler handler = new TrafficStatsHandler(this);

    /**
     * Total received bytes at the last reading; set on resume and replaced through
     * setLastTotalRxBytes.
     */
    private long lastTotalRxBytes = 0;
    private long trafficRate = 0;

    public CalvatixTrafficStatsFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_calvatix_traffic_stats, container, false);
        headerView = view.findViewById(R.id.header);
        this.container = (LinearLayout) view.findViewById(R.id.list_container);
        titleText = (TextView) view.findViewById(R.id.title);
        speedText = (TextView) view.findViewById(R.id.speed);
        dividerView = view.findViewById(R.id.divider);
        listView = (ListView) view.findViewById(R.id.list_view);

        scaleViewLayout(view);
        scaleViewLayout(headerView);
        scaleViewLayout(this.container);
        scaleViewLayout(titleText);
        scaleViewLayout(speedText);
        scaleViewLayout(listView);
        // The one-unit stroke is scaled to the screen and clamped to at least 1 pixel, since the
        // int cast turns any result under 1 into 0; a scaled 0.75 becomes 0 and then 1.
        int stroke = (int) ScreenScale.getInstance().scale(1.0F);
        if (stroke <= 0)
            stroke = 1;
        listView.setDividerHeight(stroke);

        // Divider
        ViewGroup.LayoutParams layoutParams = dividerView.getLayoutParams();
        // Only the width is scaled; the height becomes the same stroke used for the list dividers.
        layoutParams.width = ScreenScale.getInstance().scale(layoutParams.width);
        layoutParams.height = stroke;
        dividerView.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        runningProcesses = fetchRunningProcesses();
        // The baseline is loaded with beginning true, so every entry has rate 0 and is inactive,
        // and the visible list stays empty until a later snapshot finds traffic.
        previousStats = loadStats(true);
        updateVisibleStats();
        adapter = new ProcessTrafficAdapter(this);
        listView.setAdapter(adapter);
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        ssid = info.getSSID();
        // trafficRate holds whatever was last stored, so the first text after a resume shows the
        // previous rate, or 0 if it was never set.
        speedText.setText(ssid + " " + FormatUtils.formatSpeed(trafficRate));
        // The total received byte count is recorded as the reference for the next speed reading.
        lastTotalRxBytes = TrafficStats.getTotalRxBytes();
        // Removing any queued message 0 before posting keeps only one delayed message pending
        // after repeated resumes.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    };

    @Override
    public void onPause()
    {
        super.onPause();
        handler.removeMessages(0);
    };

    public static Handler getHandler(CalvatixTrafficStatsFragment fragment) {
        return fragment.handler;
    }

    public static void setLastTotalRxBytes(CalvatixTrafficStatsFragment fragment, long lastTotalRxBytes) {
        fragment.lastTotalRxBytes = lastTotalRxBytes;
    }

    public static long getLastTotalRxBytes(CalvatixTrafficStatsFragment fragment){
        return fragment.lastTotalRxBytes;
    }

    public static void setTrafficRate(CalvatixTrafficStatsFragment fragment, long trafficRate) {
        fragment.trafficRate = trafficRate;
    }

    public static TextView getSpeedText(CalvatixTrafficStatsFragment fragment) {
        return fragment.speedText;
    }

    public static long getTrafficRate(CalvatixTrafficStatsFragment fragment) {
        return fragment.trafficRate;
    }

    public static void refreshVisibleStats(CalvatixTrafficStatsFragment fragment) {
        fragment.updateVisibleStats();
    }

    public static ProcessTrafficAdapter getAdapter(CalvatixTrafficStatsFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Synchronized like the other list methods on this fragment, so rebuilding, sorting and
     * loading do not interleave.
     */
    private synchronized void updateVisibleStats(){
        if(visibleStats == null){
            visibleStats = new ArrayList<ProcessTrafficInfo>();
        }

        visibleStats.clear();

        // Iterates previousStats, so that list must already have been set by loadStats or
        // setPreviousStats.
        for(ProcessTrafficInfo info:previousStats){
            if(info.active)
                visibleStats.add(info);
        }
    }

    public static void triggerSort(CalvatixTrafficStatsFragment fragment) {
        fragment.sortVisibleStats();
    }

    private synchronized void sortVisibleStats(){
        if(visibleStats != null){
            // Sorts the shown list in place with a ProcessComparator built for this fragment; a
            // null list is left alone.
            Collections.sort(visibleStats, new ProcessComparator(this));
        }
    }

    public static void setPreviousStats(CalvatixTrafficStatsFragment fragment, List previousStats) {
        fragment.previousStats = previousStats;
    }

    public static List loadStatsSnapshot(CalvatixTrafficStatsFragment fragment) {
        return fragment.loadStats(false);
    }

    /**
     * Builds one entry per running process whose uid receive count is supported; with beginning
     * false each entry's rate is its received bytes minus those of the matching entry in
     * previousStats.
     */
    private synchronized List<ProcessTrafficInfo> loadStats(boolean beginning){
        List<ProcessTrafficInfo> list = new ArrayList<>();
        if(runningProcesses != null){
            Iterator iterator=runningProcesses.iterator();
            while(iterator.hasNext()){
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)iterator.next();
                try{
                    ProcessTrafficInfo item = new ProcessTrafficInfo(this);
                    item.uid = info.uid;
                    item.rxBytes = TrafficStats.getUidRxBytes(info.uid);
                    // Uids for which TrafficStats reports UNSUPPORTED are left out of the snapshot
                    // entirely.
                    if(item.rxBytes != TrafficStats.UNSUPPORTED){
                        item.processName = info.processName;
                        item.rate = 0;
                        item.active = false;
                        // get info for icon and label
                        PackageInfo pkgInfo =  getActivity().getPackageManager().getPackageInfo(item.processName, 16384);
                        item.icon = pkgInfo.applicationInfo.loadIcon(getActivity().getPackageManager());
                        item.label = pkgInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                        // get rate
                        if(!beginning){
                            ProcessTrafficInfo previousInfo = null;
                            // indexOf finds the previous entry by ProcessTrafficInfo's own
                            // equality; a process absent from the previous snapshot keeps rate 0
                            // and stays inactive.
                            int index = previousStats.indexOf(item);
                            if(index != -1)
                                previousInfo = previousStats.get(index);

                            if(null != previousInfo){
                                item.rate = item.rxBytes - previousInfo.rxBytes;
                                // An entry is active when it received data in this interval or the
                                // previous one, so a process stays visible for one snapshot after
                                // going quiet: rate 500 then 0 stays active, while 0 then 0 drops
                                // it.
                                if(previousInfo.rate != 0 || item.rate != 0)
                                    item.active = true;
                                else
                                    item.active = false;
                            }
                        }
                        list.add(item);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
        return list;
    }

    private synchronized List<ActivityManager.RunningAppProcessInfo> fetchRunningProcesses(){
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the ActivityManager list as is; loadStats turns a null result into an empty
        // snapshot.
        return activityManager.getRunningAppProcesses();
    }

    public static List getVisibleStats(CalvatixTrafficStatsFragment fragment) {
        return fragment.visibleStats;
    }

    public static String getSsid(CalvatixTrafficStatsFragment fragment) {
        return fragment.ssid;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The handler is dropped after onPause has already cleared message 0; getHandler returns
        // null afterwards.
        handler = null;
    }
}
