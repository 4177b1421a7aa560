package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Mounted external storage of the launcher service. Mount points come from the system's media
 * broadcasts and from the status bar's mount scan (mountDevice); every change is broadcast as
 * com.calvatix.launcher.mnt.change.
 */
public class StorageManager {

    public final Context context;
    public final List<String> mountPoints = new ArrayList<String>();
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data == null || data.getPath() == null) {
                return;
            }
            String path = data.getPath();
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                mountDevice(path);
            } else {
                synchronized (mountPoints) {
                    mountPoints.remove(path);
                }
                notifyChanged();
            }
        }
    };

    public StorageManager(Context context) {
        this.context = context;
    }

    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, filter);
    }

    public void release() {
        try {
            context.unregisterReceiver(mediaReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mountDevice(String point) {
        File dir = new File(point);
        if (!dir.isDirectory()) {
            return;
        }
        synchronized (mountPoints) {
            if (mountPoints.contains(point)) {
                return;
            }
            mountPoints.add(point);
        }
        notifyChanged();
    }

    /**
     * The known mount points that still exist.
     */
    public List<String> getMountPoints() {
        List<String> points = new ArrayList<String>();
        synchronized (mountPoints) {
            for (String point : mountPoints) {
                if (new File(point).isDirectory()) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    /**
     * Asks the media scanner to index the mounted storage, so its pictures can be listed.
     */
    public void scanImages() {
        List<String> points = getMountPoints();
        if (!points.isEmpty()) {
            MediaScannerConnection.scanFile(context, points.toArray(new String[points.size()]), null, null);
        }
    }

    public void notifyChanged() {
        context.sendBroadcast(new Intent("com.calvatix.launcher.mnt.change"));
    }
}
