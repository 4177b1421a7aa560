/*
 * Shows either network devices (pageType 0) or mounted storage directories (pageType 1) as tiles
 * in a horizontal list. onResume fills pendingQueue and, for network pages, starts connection
 * tasks for saved history entries and login probes for the rest of the Wi-Fi subnet on workerPool.
 * uiHandler runs on the UI thread every 500 ms, taking one queued item per tick and either adding
 * a tile (action 1) or removing one (action 2). The restoring and needsReload flags, set in
 * createView and onStart, decide whether the next onResume rebuilds the list. A USB mount
 * broadcast clears the list and requeues the storage directories.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.UsbMountReceiver;
import com.calvatix.launcher.frame.view.AnimationLinearLayout;
import com.calvatix.launcher.view.preference.RemoteAndStoragePreference;
import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class RemoteDevicePage extends BasePage {
  public int pageType;
  /**
   * The queue is a LinkedBlockingQueue, so it can be filled from worker threads while the UI
   * handler drains it.
   */
  public Queue<QueueItem> pendingQueue = new LinkedBlockingQueue<QueueItem>();
  /**
   * This fixed pool of 50 threads is replaced on each reloading onResume, because onStart calls
   * shutdownNow on it whenever a reload is pending, and a shut-down pool rejects new tasks.
   */
  public ExecutorService workerPool = Executors.newFixedThreadPool(50);
  public AnimationLinearLayout deviceContainer;
  public TextView emptyHint;
  public boolean restoring = false;
  /**
   * This flag starts true, so the first onResume after createView always rebuilds the list.
   */
  public boolean needsReload = true;
  public View refreshButton;
  public ScreenScaler scaler;
  public UsbMountReceiver usbReceiver;
  public boolean fromWallpaperStore = false;

  public RemoteDevicePage(Activity activity) {
    super(activity);
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    View v = inflater.inflate(R.layout.remote_device_page, parent, false);
    // When the mount state changes, every tile is removed and the directories are queued again;
    // emptyHint stays visible until the first tile is added.
    usbReceiver = new UsbMountReceiver(context) {
      @Override
      public void onMountChanged() {
        deviceContainer.removeAllViews();
        loadStorageDirectories();
      }
    };
    // The view with id back is stored as refreshButton; clicking it goes back, and it takes focus
    // at the end of onResume.
    refreshButton = v.findViewById(R.id.back);
    refreshButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        RemoteDevicePage.this.getCallback().goBack();
      }
    });
    this.emptyHint = (TextView)v.findViewById(R.id.hint);
    DensityUtils.ScreenScaler.apply(v, false);
    // Sizes are scaled from a 1280x720 reference layout, as used for the 298x434 tiles below.
    this.scaler = DensityUtils.forScreen(1280, 720);
    HorizontalScrollView sv = (HorizontalScrollView)v.findViewById(R.id.layout_setting_storage_device_scrollview);
    deviceContainer = (AnimationLinearLayout)v.findViewById(R.id.layout_setting_storage_device_listview);
    deviceContainer.setScrollView(sv);
    this.needsReload = true;
    this.restoring = false;
    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Removing message 0 first keeps a single polling chain running, and polling restarts even
    // when the list is not rebuilt.
    if (uiHandler != null) {
      uiHandler.removeMessages(0);
      uiHandler.sendEmptyMessageDelayed(0, 500L);
    }
    if (!this.needsReload) {
      return;
    }
    // Arguments are read only on a rebuild; otherwise pageType keeps its previous value.
    if (arguments != null) {
      this.pageType = arguments.getInt("type");
      this.emptyHint.setVisibility(View.GONE);
      this.fromWallpaperStore = arguments.getBoolean("from_wallpaperstore", false);
    }
    this.workerPool = Executors.newFixedThreadPool(50);
    deviceContainer.removeAllViews();
    deviceContainer.setGravity(Gravity.CENTER);
    pendingQueue.clear();
    switch (this.pageType) {
    case 0:
      // The help tile is queued first; its type 1 means it is appended at the end of the list.
      pendingQueue.offer(new QueueItem(1, context.getString(R.string.calvatix_setting_storage_help), "help", 1));
      ArrayList<String> loggedInHosts = new ArrayList<String>();
      String cachedDevices;
      // The history string is read from the calvatix_launcher_remotedevice preferences while
      // holding a lock on RemoteDevicePrefs.class.
      synchronized (RemoteDevicePrefs.class) {
        cachedDevices = context.getSharedPreferences("calvatix_launcher_remotedevice", Context.MODE_PRIVATE).getString(
            "remote_device_history", null);
      }
      if (!TextUtils.isEmpty(cachedDevices)) {
        for (String line : cachedDevices.split(":=:")) {
          if (TextUtils.isEmpty(line)) {
            continue;
          }
          // the last character of each history entry is not part of the address
          String entry = line.substring(0, line.length() - 1);
          String name = null;
          if (entry.contains("@")) {
            name = entry.substring(entry.lastIndexOf("@") + 1);
          } else if (entry.contains("/")) {
            name = entry.substring(entry.lastIndexOf("/") + 1);
          }
          if (name != null) {
            // Recording the host lets the subnet scan below skip addresses that already have a
            // connection task.
            loggedInHosts.add(name);
            if (workerPool != null) {
              workerPool.execute(new RemoteDeviceConnectTask(this, line, name));
            }
          }
        }
      }
      WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
      DhcpInfo dhcpInfo = wifi.getDhcpInfo();
      // DhcpInfo stores the first octet in the lowest byte, which is the order that
      // Formatter.formatIpAddress and ipToBytes both expect.
      int ipAddr = dhcpInfo.ipAddress;
      int netmask = dhcpInfo.netmask;
      int startIp = ipAddr & netmask;// network address
      int endIp = ipAddr | (~netmask);// broadcast address
      String ip = Formatter.formatIpAddress(ipAddr);
      String mask = Formatter.formatIpAddress(dhcpInfo.netmask);
      try {
        // The validator is built only to check the address and netmask; if it throws, the scan is
        // abandoned, but the help item and history tasks are already queued.
        IpAddressValidator validator = new IpAddressValidator(ip, mask);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        refreshButton.requestFocus();
        return;
      }
      int[] octetsStart = ipToBytes(startIp);
      int[] octetsEnd = ipToBytes(endIp);
      // probe every address of the local subnet that is not already known
      for (int a = octetsStart[0]; a <= octetsEnd[0]; a++) {
        for (int b = octetsStart[1]; b <= octetsEnd[1]; b++) {
          for (int cd = octetsStart[2]; cd <= octetsEnd[2]; cd++) {
            // Each octet is looped independently between its start and end values; a /24 network
            // therefore gives 256 SmbLoginTasks, including the network and broadcast addresses.
            for (int d = octetsStart[3]; d <= octetsEnd[3]; d++) {
              String host = a + "." + b + "." + cd + "." + d;
              if (loggedInHosts.contains(host)) {
                continue;
              }
              if (workerPool != null) {
                workerPool.execute(new SmbLoginTask(this, host));
              }
            }
          }
        }
      }
      break;
    case 1:
      loadStorageDirectories();
      // The mounted flag tracks whether the receiver is registered, so it is registered at most
      // once and unregistered only when set.
      if (usbReceiver.mounted == false) {
        usbReceiver.context.registerReceiver(usbReceiver, new IntentFilter("com.calvatix.launcher.mnt.change"));
        usbReceiver.mounted = true;
      }
      break;
    }
    refreshButton.requestFocus();
  }

  @Override
  public void onPause() {
    if (usbReceiver.mounted == true) {
      usbReceiver.context.unregisterReceiver(usbReceiver);
      usbReceiver.mounted = false;
    }
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    // A restoring start keeps the current list; any other start marks it for a rebuild on the next
    // onResume.
    if (this.restoring) {
      this.needsReload = false;
      this.restoring = false;
    } else {
      this.needsReload = true;
      this.restoring = false;
    }
    // This stops the polling chain until onResume restarts it.
    uiHandler.removeMessages(0);
    if (usbReceiver.mounted == true) {
      usbReceiver.context.unregisterReceiver(usbReceiver);
      usbReceiver.mounted = false;
    }
    if (this.needsReload) {
      // shutdownNow interrupts the running tasks for this list; onResume creates a fresh pool
      // before queuing new work.
      this.workerPool.shutdownNow();
    }
  }

  @Override
  public boolean isBackHandled() {
    // When opened from the wallpaper store, back opens WallPaperHomeActivity on its local tab and
    // finishes this page after 500 ms; returning true consumes the back event.
    if (fromWallpaperStore) {
      Intent intent = new Intent(context, WallPaperHomeActivity.class);
      int type = WallPaperHomeActivity.defaultTab;
      intent.putExtra("jumpto_local_tab", true);
      context.startActivity(intent);
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          RemoteDevicePage.this.getCallback().finishPage(null);
        }
      }, 500L);
      return true;
    } else {
    return false;
    }
  }

  public Handler uiHandler = new Handler() {
    public void handleMessage(Message msg) {
      // Each tick handles at most one queued item and then schedules the next tick, so tiles
      // appear one at a time at 500 ms intervals.
      if (msg.what == 0) {
        QueueItem qi = pendingQueue.poll();
        if (qi != null) {
          switch (qi.action) {
          case 1:
            RemoteAndStoragePreference raPf = new RemoteAndStoragePreference(context);
            raPf.setType(qi.type);
            raPf.setTitle(qi.path);
            raPf.setOnClickListener(new ItemClickListener(RemoteDevicePage.this, qi));
            // Tiles are 298x434 with a 20 left margin, all scaled by the same factor.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaler.scale(298), scaler.scale(434));
            params.leftMargin = scaler.scale(20);
            switch (qi.type) {
            case 1:
              deviceContainer.addViewAnimated(raPf, -1, params);
              break;
            case 2:
              // Storage tiles are titled with the last path segment, so "/mnt/usb/sda1" becomes
              // "sda1"; a path ending in "/" yields an empty segment and keeps the full path as
              // the title. These tiles are inserted at index 0.
              String displayName = qi.path, s = qi.path;
              int lastIndexOf = s.lastIndexOf("/");
              displayName = s.substring(lastIndexOf + 1);
              if (!TextUtils.isEmpty(displayName)) {
                raPf.setTitle(displayName);
              }
              deviceContainer.addViewAnimated(raPf, 0, params);
              break;
            }
            // The hint is hidden as soon as any tile is added.
            emptyHint.setVisibility(View.GONE);
            break;
          // Removal handles only type 2. It deletes the first tile whose title equals the path's
          // last segment, and the loop stops once a tile has been removed.
          case 2:
            switch (qi.type) {
            case 2:
              if (deviceContainer != null) {
                if (deviceContainer.getChildCount() > 0) {
                  for (int i = 0; i < deviceContainer.getChildCount(); i++) {
                    View child = deviceContainer.getChildAt(i);
                    if (child != null) {
                      if (child instanceof RemoteAndStoragePreference) {
                        RemoteAndStoragePreference pref = (RemoteAndStoragePreference)child;
                        String path = qi.path;
                        String displayName = path.substring(path.lastIndexOf("/") + 1);
                        if ((displayName == null) || (!displayName.equals(pref.titleView.getText().toString()))) {
                          continue;
                        }
                        deviceContainer.removeView(child);
                        break;
                      }
                    }
                  }
                }
              }
              break;
            }
            break;
          }
        }
        // Removing before re-sending keeps exactly one pending tick.
        uiHandler.removeMessages(0);
          uiHandler.sendEmptyMessageDelayed(0, 500L);
      }
    }
  };

  /**
   * The lowest byte becomes the first octet, so 0x1701A8C0 gives [192, 168, 1, 23].
   */
  public final int[] ipToBytes(int ip) {
    int[] octets = new int[4];
    octets[0] = (ip & 0xFF);
    octets[1] = ((ip >> 8) & 0xFF);
    octets[2] = ((ip >> 16) & 0xFF);
    octets[3] = ((ip >> 24) & 0xFF);
    return octets;
  }

  /**
   * A pending list change: action 1 adds a tile and action 2 removes one. Type 1 tiles are
   * appended and type 2 tiles are inserted at the front, and path supplies the title.
   */
  public class QueueItem {
    public int action;
    public int type;
    public String path;
    public String alias;
    public boolean fromHistory;

    public QueueItem(int type, String path, int action) {
      this.type = type;
      this.path = path;
      alias = null;
      this.action = action;
      fromHistory = false;
    }

    public QueueItem(int type, String path, String alias, int action) {
      this.type = type;
      this.path = path;
      this.alias = alias;
      this.action = action;
      fromHistory = false;
    }

    public QueueItem(int type, String path, int action, boolean fromHistory) {
      this.type = type;
      this.path = path;
      alias = null;
      this.action = action;
      this.fromHistory = fromHistory;
    }
  }

  /**
   * Shows the hint, then queues a type 2 add for each mount point that exists, is a directory and
   * returns a non-null listFiles result; a null mount-point list queues nothing.
   */
  public final void loadStorageDirectories() {
    this.emptyHint.setVisibility(View.VISIBLE);
    List<String> storagePaths = getAppService().getMountPoints();
    if (storagePaths != null) {
      for (String path : storagePaths) {
        if (TextUtils.isEmpty(path)) {
          continue;
        }
        File f = new File(path);
        if ((f.exists()) && (f.isDirectory()) && (f.listFiles() != null)) {
          pendingQueue.offer(new QueueItem(2, path, 1));
        }
      }
    }
  }
}
