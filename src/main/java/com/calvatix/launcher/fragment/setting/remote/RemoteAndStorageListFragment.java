/*
 * Builds a horizontally scrolling row of network-share and local-storage tiles for a D-pad driven
 * screen. onCreate submits a HostProbeTask for each saved network share and an IpScanTask for
 * every other address of the Wi-Fi subnet to a 50-thread pool, then queues local storage
 * directories. addNetworkItem, addStorageItem and addLocalStorages only put ListItems into
 * pendingItems, which getPendingItems exposes, while addPreferenceView and removePreferenceView
 * turn items into tile views and take them out again. onResume schedules message 0 on the handler
 * after 500 ms, onPause removes it, and onStop shuts the pool down. Left and right keys move the
 * container's selectedIndex and scroll the selected tile into view, and Enter clicks it.
 */
package com.calvatix.launcher.fragment.setting.remote;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.AnimationLinearLayout;
import com.calvatix.launcher.view.preference.RemoteAndStoragePreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.HorizontalScrollContainer;
import unnamed.HostProbeTask;
import unnamed.IpScanTask;
import unnamed.ListItem;
import unnamed.PreferenceClickListener;
import unnamed.RemoteAndStorageHandler;
import unnamed.ScreenScale;
import unnamed.StorageUtils;

public class RemoteAndStorageListFragment extends BaseFragment {

    /**
     * Receives message 0, which is posted 500 ms after each onResume and cleared in onPause; it is
     * set to null in onDestroy, so getHandler returns null after that.
     */
    private Handler remoteAndStorageHandler = new RemoteAndStorageHandler(this);
    private AnimationLinearLayout itemContainer;
    private HorizontalScrollView scrollView;
    /**
     * A thread-safe queue, so items can be offered from the pool's worker threads as well as from
     * the UI thread.
     */
    private Queue<ListItem> pendingItems = new LinkedBlockingQueue();
    /**
     * Replaced by a fresh pool in onCreate and stopped with shutdownNow in onStop; at most 50
     * probe tasks run at once.
     */
    ExecutorService executor = Executors.newFixedThreadPool(50);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = Executors.newFixedThreadPool(50);
        List<String> knownIps = new ArrayList<String>();
        String networkStorages = StorageUtils.getNetworkShares(getActivity());
        if (!TextUtils.isEmpty(networkStorages)) {
            // Saved shares are joined by the ":=:" separator; empty pieces, such as one left by a
            // trailing separator, are skipped.
            for (String networkStorage : networkStorages.split(":=:")) {
                if (!TextUtils.isEmpty(networkStorage)) {
                    String network = networkStorage.substring(0, networkStorage.length() - 1);
                    String ip = null;
                    // '@' is tested first so that credentials in front of the host are cut off;
                    // the host is whatever follows the last '@', or else the last '/'.
                    if (network.contains("@")) {
                        ip = network.substring(network.lastIndexOf("@") + 1);
                    } else if (network.contains("/")) {
                        ip = network.substring(network.lastIndexOf("/") + 1);
                    }
                    if (ip != null) {
                        // Recorded so that the subnet scan below does not start a second task for
                        // a host already probed as a saved share.
                        knownIps.add(ip);
                        if (executor != null) {
                            executor.execute(new HostProbeTask(this, networkStorage, ip));
                        }
                    }
                }

            }
        }

        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ip = dhcpInfo.ipAddress & dhcpInfo.netmask;
        int mask = ~dhcpInfo.netmask;
        int last = ip | mask;
        int[] firstFields = toOctets(ip);
        int[] lastFields = toOctets(last);
        // Probe every address of the current subnet that is not already known
        for (int i = firstFields[0]; dhcpInfo.netmask != 0 && i <= lastFields[0]; i++) {
            for (int j = firstFields[1]; j <= lastFields[1]; j++) {
                for (int q = firstFields[2]; q <= lastFields[2]; q++) {
                    for (int l = firstFields[3]; l <= lastFields[3]; l++) {
                        StringBuilder host = new StringBuilder(String.valueOf(i)).append(".").append(j).append(".").append(q).append('.').append(l);
                        if (!knownIps.contains(host.toString()) && executor != null) {
                            executor.execute(new IpScanTask(this, host.toString()));
                        }
                    }
                }
            }
        }
        addLocalStorages();
    }

    // Splits a little-endian IPv4 address into its four octets, first octet first
    private static int[] toOctets(int ip) {
        // For example, 0x2501A8C0 yields {192, 168, 1, 37}; the & 0xFF after each arithmetic shift
        // keeps sign bits out when the top octet is above 127.
        return new int[]{
                ip & 0xFF,
                (ip >> 8) & 0xFF,
                (ip >> 16) & 0xFF,
                (ip >> 24) & 0xFF};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scroll view is built in code, and the row inside it is an AnimationLinearLayout
        // whose selectedIndex and highlight are driven by the key handlers.
        scrollView = new HorizontalScrollContainer(this, getActivity());
        scrollView.setHorizontalScrollBarEnabled(false);

        itemContainer = new AnimationLinearLayout(getActivity());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Fills the scroll view and starts out centered; onResume and onVisibilityChanged switch
        // gravity to LEFT once the row is wider than the view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        scrollView.addView(itemContainer, layoutParams);

        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removes any pending message first, so repeated resumes leave at most one message 0
        // waiting.
        if (remoteAndStorageHandler != null) {
            remoteAndStorageHandler.removeMessages(0);
            remoteAndStorageHandler.sendEmptyMessageDelayed(0, 500);
        }

        if (itemContainer != null && itemContainer.getChildCount() > 0) {
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                itemContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
            // A row wider than the viewport is pinned to the LEFT so that scrolling starts at its
            // first tile, and a narrower row stays centered; both widths are 0 before the first
            // layout, so the row is centered then.
            if (itemContainer.getWidth() > scrollView.getWidth()) {
                layoutParams.gravity = Gravity.LEFT;
            } else {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            }
            itemContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (itemContainer != null && itemContainer.getChildCount() > 0) {
                for (int i = 0; i < itemContainer.getChildCount(); i++) {
                    itemContainer.getChildAt(i).setVisibility(View.VISIBLE);
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
                if (itemContainer.getWidth() > scrollView.getWidth()) {
                    layoutParams.gravity = Gravity.LEFT;
                } else {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                }
                itemContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        remoteAndStorageHandler.removeMessages(0);

    }

    @Override
    public void onStop() {
        super.onStop();
        // shutdownNow drops queued probe tasks and interrupts running ones; the pool is recreated
        // only by onCreate.
        executor.shutdownNow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        remoteAndStorageHandler = null;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        return itemContainer.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onKeyCodeEvent(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of center, enter, left and right is consumed here; every other action
        // and key goes to the base class.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        View child = itemContainer.getSelectedChild();
                        if (child != null) {
                            child.performClick();
                        }
                        // Consumed even when no tile is selected, so Enter never reaches the base
                        // class.
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // selectedIndex is clamped to 0..childCount-1; at either end the key is
                        // still consumed, and only the scroll check and the highlight refresh run.
                        if (itemContainer.selectedIndex < itemContainer.getChildCount() - 1) {
                            itemContainer.selectedIndex++;
                        }
                        scrollIntoView(View.FOCUS_RIGHT);
                        itemContainer.refreshHighlight();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (itemContainer.selectedIndex > 0) {
                            itemContainer.selectedIndex--;
                        }
                        scrollIntoView(View.FOCUS_LEFT);
                        itemContainer.refreshHighlight();
                        return true;
                }
                break;
        }
        return super.onKeyCodeEvent(keyCode, event);
    }

    /**
     * Compares the selected tile's on-screen x against 0 and against ScreenScale's width, and
     * scrolls just far enough to bring the edge on the given side onto the screen; returns whether
     * it scrolled.
     */
    private boolean scrollIntoView(int direction) {
        boolean scrolled = false;

        View selectedView = itemContainer.getSelectedChild();
        if (selectedView != null) {
            int[] xy = new int[2];
            selectedView.getLocationOnScreen(xy);

            switch (direction) {
                case View.FOCUS_LEFT:
                    // A negative x means the tile starts off the left edge; scrolling by that
                    // negative amount moves its left edge to 0.
                    if (xy[0] < 0) {
                        int distance = xy[0];
                        scrollView.smoothScrollBy(distance, 0);
                        scrolled = true;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    // With x at 1800, a tile width of 298 and a width of 1920, the tile overflows
                    // by 178, so the view scrolls 178 pixels right and the tile's right edge meets
                    // the screen edge.
                    if (xy[0] + selectedView.getWidth() > ScreenScale.getInstance().width) {
                        int distance = (int) (xy[0] + selectedView.getWidth() - ScreenScale.getInstance().width);
                        scrollView.smoothScrollBy(distance, 0);
                        scrolled = true;
                    }
                    break;
            }
        }

        return scrolled;
    }

    public final void addNetworkItem(String path) {
        // Only enqueues; no view is touched here.
        pendingItems.offer(new ListItem(this, 2, path, 1));
    }

    public final void addStorageItem(String path) {
        // Differs from addNetworkItem only in the last ListItem argument.
        pendingItems.offer(new ListItem(this, 2, path, 2));
    }

    public static void addPreferenceView(RemoteAndStorageListFragment fragment, ListItem item) {
        RemoteAndStoragePreference view = new RemoteAndStoragePreference(fragment.getActivity());
        view.setType(item.type);
        view.setTitle(item.text);

        view.setFocusable(true);
        view.setOnClickListener(new PreferenceClickListener(fragment, item));
        // setOnClickListener makes the view clickable, so clickable is switched off afterwards;
        // performClick from the Enter key still runs the listener.
        view.setClickable(false);

        // The tile's 298 by 434 size and its 20 left margin are passed through ScreenScale.scale.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenScale.getInstance().scale(298), ScreenScale.getInstance().scale(434));
        layoutParams.leftMargin = ScreenScale.getInstance().scale(20);
        switch (item.type) {
            case 1:
                fragment.itemContainer.addViewAnimated(view, layoutParams);
                break;
            case 2:
                String ip = item.text.substring(item.text.lastIndexOf("/") + 1);
                if (!TextUtils.isEmpty(ip)) {
                    view.setTitle(ip);
                }
                fragment.itemContainer.insertViewAnimated(view, 0, layoutParams);
                break;
        }
    }

    /**
     * Only type 2 items are removed. It removes the first tile whose title equals the text after
     * the last '/', which is the title addPreferenceView gave it, and it breaks at that match, so
     * no index shifts while the loop runs.
     */
    public static void removePreferenceView(RemoteAndStorageListFragment fragment, ListItem item) {
        switch (item.type) {
            case 2:
                if (fragment.itemContainer != null && fragment.itemContainer.getChildCount() > 0) {
                    for (int i = 0; i < fragment.itemContainer.getChildCount(); i++) {
                        View child = fragment.itemContainer.getChildAt(i);
                        if (child != null && child instanceof RemoteAndStoragePreference) {
                            RemoteAndStoragePreference view = (RemoteAndStoragePreference) child;

                            String ip = item.text.substring(item.text.lastIndexOf("/") + 1);
                            if (ip != null && ip.equals(view.getTitle())) {
                                fragment.itemContainer.removeView(child);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    public static Queue getPendingItems(RemoteAndStorageListFragment fragment) {
        return fragment.pendingItems;
    }

    /**
     * Queues each ':'-separated local path that exists and is a directory whose listing is not
     * null, so paths that cannot be listed are left out.
     */
    private void addLocalStorages() {
        String localStorages = StorageUtils.getLocalStorages(getActivity());
        if (!TextUtils.isEmpty(localStorages)) {
            for (String localStorage : localStorages.split(":")) {
                if (!TextUtils.isEmpty(localStorage)) {
                    File file = new File(localStorage);
                    if (file.exists()
                            && file.isDirectory()
                            && file.listFiles() != null) {
                        pendingItems.offer(new ListItem(this, 2, localStorage, 1));
                    }
                }
            }
        }
    }

    public static Handler getHandler(RemoteAndStorageListFragment fragment) {
        return fragment.remoteAndStorageHandler;
    }
}
