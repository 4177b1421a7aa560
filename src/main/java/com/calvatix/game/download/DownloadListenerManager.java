/*
 * Keeps, for each download tag, one IDownloadListener.Stub and a list of weakly held progress
 * listeners, and passes each status or progress event from that stub on to whichever listeners are
 * still alive. getOrCreateEntry builds the entry and its stub on first use, addListener and
 * removeListener grow and shrink the callback list, and an empty entry is dropped unless its
 * persistent flag is set. A status of 4 ends the entry for its tag and starts installing the
 * package that the game service records for that tag.
 */
package com.calvatix.game.download;

import com.calvatix.launcher.AppGlobal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppHelper;
import unnamed.DownloadInfo;
import unnamed.DownloadProgressListener;

/**
 * 进行监听列表管理，用于进行通知的接收和分发
 */
public class DownloadListenerManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static DownloadListenerManager instance;
    public HashMap<String, ListenerEntry> listeners
            = new HashMap<String, ListenerEntry>();

    public static DownloadListenerManager getInstance() {
        if (instance == null) {
            instance = new DownloadListenerManager();
        }
        return instance;
    }

    /**
     * The stub captures only the tag and looks the entry up again on every event, so listeners
     * added after the stub was built are still reached.
     */
    public final ListenerEntry getOrCreateEntry(final String tag) {
        ListenerEntry entry = listeners.get(tag);
        if (entry == null) {
            entry = new ListenerEntry(new IDownloadListener.Stub() {
                @Override
                public void onDownloadStatusChange(int status) {
                    // If the entry has been removed, for example after a status of 4, the event
                    // reaches no listener.
                    ListenerEntry current = listeners.get(tag);
                    if (current != null) {
                        for (WeakReference<DownloadProgressListener> ref : current.callbacks) {
                            DownloadProgressListener callback = ref.get();
                            if (callback != null) {
                                callback.onDownloadStatusChange(status);
                            }
                        }
                    }
                    // status 4: download finished, install the downloaded package
                    if (status == 4) {
                        // The entry is removed before installing, so later events on this stub
                        // find nothing, and the next addListener for the tag builds a fresh entry
                        // and stub.
                        listeners.remove(tag);
                        if (tag != null) {
                            DownloadInfo info = AppGlobal.instance.getGameService().getFileSeed(tag);
                            if (info != null) {
                                AppHelper.installApkChecked(AppGlobal.instance, info.packageName, info.filePath, null);
                            }
                        }
                    }
                }

                @Override
                public void onDownloading(int progress, int total) {
                    ListenerEntry current = listeners.get(tag);
                    if (current != null) {
                        for (WeakReference<DownloadProgressListener> ref : current.callbacks) {
                            DownloadProgressListener callback = ref.get();
                            if (callback != null) {
                                callback.onDownloading(progress, total);
                            }
                        }
                    }
                }
            });
            listeners.put(tag, entry);
        }
        return entry;
    }

    /**
     * 当需要监听某个项目时，将其listener添加进管理器
     * @param id 需要监听对象的id
     * @param listener 用于通讯的listener
     */
    public void addListener (String id, DownloadProgressListener listener) {
        if (id == null || listener == null) {
            return;
        }

        ListenerEntry entry = getOrCreateEntry(id);
        // Adding the same listener twice keeps a single weak reference, because indexOfCallback
        // finds the first one.
        if (indexOfCallback(entry, listener) < 0) {
            entry.callbacks.add(new WeakReference<DownloadProgressListener>(listener));
        }
    }

    /**
     * 不再监听对象时，移除其listener
     * @param id 需要监听对象的id
     * @param listener 用于通讯的listener
     */
    public void removeListener (String id, DownloadProgressListener listener) {
        if (id == null || listener == null) {
            return;
        }

        ListenerEntry entry = listeners.get(id);
        if (entry != null && indexOfCallback(entry, listener) >= 0) {
            // indexOfCallback runs a second time here, and only the first match is removed.
            entry.callbacks.remove(indexOfCallback(entry, listener));
        }
        // An entry whose last listener is gone is dropped unless persistent was set; the
        // constructor starts it as false.
        if (entry != null && entry.callbacks.size() == 0 && !entry.persistent) {
            listeners.remove(id);
        }

    }

    /**
     * Linear search using listener.equals on each referent; a cleared reference yields null, which
     * never matches, so dead entries are skipped rather than matched.
     */
    private int indexOfCallback(ListenerEntry entry, DownloadProgressListener listener) {
        for (int i = 0; i < entry.callbacks.size(); i++) {
            if (listener.equals(entry.callbacks.get(i).get())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pairs the stub registered for a tag with the weak callbacks it forwards to.
     */
    public class ListenerEntry {
        public IDownloadListener.Stub stub;
        public List<WeakReference<DownloadProgressListener>> callbacks;
        public boolean persistent;

        public ListenerEntry(IDownloadListener.Stub callback) {
            stub = callback;
            callbacks = new ArrayList<WeakReference<DownloadProgressListener>>();
            persistent = false;
        }
    }
}
