/*
 * Reads the total memory once from /proc/meminfo in the constructor and keeps it as a fallback for
 * queryMemory, which returns the available and total bytes from ActivityManager.
 * killBackgroundApps asks ActivityManager to kill the background packages of running processes. It
 * skips this app, packages that match a prefix in the given list, and system apps.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemoryMonitor {

    public Context context;
    public ActivityManager activityManager;
    public long totalMemory;
    public PackageManager packageManager;
    /**
     * Reused by each queryMemory call, so its contents are overwritten every time.
     */
    public MemoryInfo memoryInfo = new MemoryInfo();

    public MemoryMonitor(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = this.context.getPackageManager();
        long total = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String rawMem = br.readLine();
            // A line such as "MemTotal:  2048000 kB" splits into "MemTotal:", "2048000" and "kB",
            // so index 1 is the number; 2048000 times 1024L gives 2,097,152,000 bytes as a long.
            String[] datas = rawMem.split("\\s+");
            for (String data : datas) {

            }
            // the first line holds the total in kB
            total = Integer.valueOf(datas[1]).intValue() * 1024L;
            br.close();
        } catch (IOException e) {
        }
        // Stays 0 when reading the file throws an IOException.
        totalMemory = total;
        List<String> hiddenAppList = new ArrayList<String>();
    }

    /**
     * Kills background processes except this app, packages starting with a listed prefix and system apps.
     */
    public void killBackgroundApps(List<String> hiddenAppList) {
        List<RunningAppProcessInfo> processes = null;
        try {
            // A failing or null process list ends the method without killing anything.
            processes = activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (processes == null)
            return;

        for (int i = 0; i < processes.size(); i++) {
            RunningAppProcessInfo runningAppProcessInfo = processes.get(i);
            // Larger importance values mean less important, so foreground processes are never
            // killed here.
            if (runningAppProcessInfo.importance > RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String[] pkgList = runningAppProcessInfo.pkgList;
                // Each package in a qualifying process is checked on its own.
                for (int j = 0; j < pkgList.length; j++) {
                    String pkg = pkgList[j];
                    if (pkg != null && !"".equals(pkg)
                            && !context.getPackageName().equals(pkg)) {
                        boolean hit = false;
                        if (hiddenAppList != null) {
                            for (int k = 0; k < hiddenAppList.size(); k++) {
                                // Entries are prefixes, so an entry "com.example" also protects
                                // "com.example.app"; null entries are skipped, and a null list
                                // protects nothing.
                                if (hiddenAppList.get(k) != null
                                        && pkg.startsWith(hiddenAppList.get(k))) {
                                    hit = true;
                                    break;
                                }
                            }
                        }
                        if (!hit) {
                            // system apps are left alone
                            boolean isSystemApp = false;
                            try {
                                PackageInfo packageInfo = packageManager
                                        .getPackageInfo(pkg, 0);
                                if (packageInfo != null) {
                                    isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                                            || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0;
                                }
                            } catch (Exception e) {
                                // A package that cannot be looked up counts as non-system and is
                                // killed.
                                isSystemApp = false;
                            }
                            if (!isSystemApp) {
                                // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                                // permission.
                                activityManager.killBackgroundProcesses(pkg);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the available and the total memory in bytes.
     */
    public long[] queryMemory() {
        activityManager.getMemoryInfo(memoryInfo);
        long memory[] = new long[2];
        // Index 0 is the available memory and index 1 the total.
        memory[0] = memoryInfo.availMem;
        try {
            memory[1] = memoryInfo.totalMem;
        } catch (Exception ex) {
            // The total from /proc/meminfo, which may be 0, is used when reading totalMem throws
            // an Exception.
            memory[1] = totalMemory;
        }
        return memory;
    }
}
