package com.calvatix.game;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calvatix.game.download.IDownloadListener;
import com.calvatix.game.frame.IHomeRecommendListener;
import com.calvatix.game.gamelist.IGameCategeryCallback;
import com.calvatix.game.gamelist.IGameListCallback;
import com.calvatix.game.gamelist.ILocalGameListCallback;
import com.calvatix.game.http.task.CategeryTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AppItem;
import unnamed.DownloadInfo;
import unnamed.FileDownloader;
import unnamed.GameCategory;
import unnamed.GameListRequest;
import unnamed.GameRecommendInfo;
import unnamed.KindRecommendContent;
import unnamed.ListItemData;
import unnamed.RecommendSet;
import unnamed.RequestManager;

/**
 * The game center's service (bound by GameServiceClient): loads the categories, the game lists
 * and the recommendations from the game server, keeps the list of installed games and the time
 * each was last opened, and downloads games.
 *
 * Download status codes sent to the listeners: 6 queued, 1 downloading, 4 finished, 5 failed,
 * 3 cancelled.
 */
public class CalvatixGameService extends Service {
    /** base address of the game server */
    public static final String SERVER = "https://game.launcher.example/api/";
    public static final String RECOMMEND_CACHE = "gameRecommend.cache";
    public static final String OPEN_TIME_PREFS = "calvatix_game_open_time";

    public RecommendSet recommendSet;
    public ILocalGameListCallback localListener;
    public final Map<String, DownloadInfo> downloads = new HashMap<String, DownloadInfo>();
    public final Map<String, IDownloadListener> downloadListeners = new HashMap<String, IDownloadListener>();
    /** each package's last transfer thread, which a cancelled download leaves running */
    public final Map<String, Thread> transfers = new HashMap<String, Thread>();

    /**
     * Reports installed and removed games to the local game listener.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            ILocalGameListCallback listener = localListener;
            if (data == null || listener == null) {
                return;
            }
            String pkg = data.getSchemeSpecificPart();
            try {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    AppItem item = createLocalItem(pkg);
                    if (item != null && isGame(pkg)) {
                        listener.onAppAdd(item);
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    AppItem item = new AppItem();
                    item.packageName = pkg;
                    listener.onAppDelete(item);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    public final IGameService.Stub binder = new IGameService.Stub() {

        @Override
        public RecommendSet getHomeRecommendBean(final IHomeRecommendListener listener) {
            if (recommendSet == null) {
                try {
                    recommendSet = parseRecommendSet(new JSONObject(Analytics.readCacheFile(getCacheDir().getAbsolutePath(), RECOMMEND_CACHE)));
                } catch (Exception e) {
                    // no cache yet
                }
            }
            RequestManager.getInstance().getJson(SERVER + "recommend", new RequestManager.ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        RecommendSet set = parseRecommendSet(new JSONObject((String) response));
                        recommendSet = set;
                        Analytics.writeCacheFile(getCacheDir().getAbsolutePath(), RECOMMEND_CACHE, (String) response);
                        if (listener != null) {
                            listener.onLoadOver(set);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
            return recommendSet;
        }

        @Override
        public DownloadInfo getFileSeed(String packageName) {
            synchronized (downloads) {
                return downloads.get(packageName);
            }
        }

        @Override
        public void downloadFile(DownloadInfo info, IDownloadListener listener) {
            startDownload(info, listener);
        }

        @Override
        public void cancelDownload(DownloadInfo info) {
            if (info == null) {
                return;
            }
            DownloadInfo current;
            IDownloadListener listener;
            synchronized (downloads) {
                current = downloads.get(info.packageName);
                listener = downloadListeners.get(info.packageName);
            }
            // the transfer runs out in the background, its reports are dropped
            if (current != null) {
                synchronized (current) {
                    if (current.status == 6 || current.status == 1) {
                        current.status = 3;
                        notifyStatus(listener, 3);
                    }
                }
            }
        }

        @Override
        public void updateAppOpenTime(String packageName) {
            if (packageName != null) {
                getSharedPreferences(OPEN_TIME_PREFS, MODE_PRIVATE).edit()
                        .putLong(packageName, System.currentTimeMillis()).apply();
            }
        }

        @Override
        public void registerLocalGameListener(ILocalGameListCallback callback) {
            localListener = callback;
        }

        @Override
        public void getMyGameList() throws RemoteException {
            ILocalGameListCallback listener = localListener;
            if (listener != null) {
                listener.onCallback(loadLocalGames());
            }
        }

        @Override
        public void getGameCategery(IGameCategeryCallback callback) {
            final CategeryTask task = new CategeryTask(CalvatixGameService.this, callback);
            RequestManager.getInstance().getJson(SERVER + "categery", new RequestManager.ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        task.onSuccess(new JSONArray((String) response));
                    } catch (JSONException e) {
                        task.onError(new VolleyError(e));
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    task.onError(error);
                }
            });
        }

        @Override
        public void getGameList(final GameListRequest request, final IGameListCallback callback) {
            if (request == null || callback == null) {
                return;
            }
            Uri.Builder url = Uri.parse(SERVER + "list").buildUpon()
                    .appendQueryParameter("categery", request.categeryKey == null ? "" : request.categeryKey)
                    .appendQueryParameter("hid", request.hid == null ? "" : request.hid)
                    .appendQueryParameter("offset", String.valueOf(request.offset));
            RequestManager.getInstance().getJson(url.toString(), new RequestManager.ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    List<AppItem> items = new ArrayList<AppItem>();
                    List<GameRecommendInfo> recommends = null;
                    try {
                        JSONObject json = new JSONObject((String) response);
                        request.total = json.optInt("total", 0);
                        JSONArray list = json.optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            items.add(parseAppItem(list.getJSONObject(i)));
                        }
                        // recommendations come with the first page only
                        JSONArray recommend = json.optJSONArray("recommend");
                        if (request.offset == 0 && recommend != null) {
                            recommends = new ArrayList<GameRecommendInfo>();
                            for (int i = 0; i < recommend.length(); i++) {
                                recommends.add(parseRecommendInfo(recommend.getJSONObject(i)));
                            }
                        }
                    } catch (Exception e) {
                        onError(new VolleyError(e));
                        return;
                    }
                    try {
                        callback.onCallback(1, request, items, recommends);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    try {
                        callback.onCallback(0, request, null, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Downloads info.url into the games folder as <package>.apk. A package that is already
     * queued or downloading is not started again.
     */
    public void startDownload(DownloadInfo info, final IDownloadListener listener) {
        if (info == null || info.packageName == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        final DownloadInfo current;
        final Thread previous;
        synchronized (downloads) {
            DownloadInfo exist = downloads.get(info.packageName);
            if (exist != null && (exist.status == 6 || exist.status == 1)) {
                return;
            }
            // a record of its own, so a restarted download never shares it with the cancelled one
            current = new DownloadInfo(info.packageName, info.url, info.title, info.iconUrl);
            downloads.put(info.packageName, current);
            downloadListeners.put(info.packageName, listener);
            previous = transfers.get(info.packageName);
        }
        current.status = 6;
        notifyStatus(listener, 6);
        File dir = getExternalFilesDir("games");
        if (dir == null) {
            dir = new File(getFilesDir(), "games");
        }
        final FileDownloader downloader = new FileDownloader();
        downloader.url = current.url;
        downloader.directory = dir.getAbsolutePath();
        downloader.fileName = current.packageName + ".apk";
        final File apk = new File(dir, downloader.fileName);
        downloader.listener = new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int total, int downloaded) {
                // a cancelled download runs out without reporting
                if (current.status != 1 || !isCurrent(current)) {
                    return;
                }
                current.totalSize = total;
                current.downloadedSize = downloaded;
                try {
                    if (listener != null) {
                        listener.onDownloading(downloaded, total);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int status, String path) {
                synchronized (current) {
                    if (current.status == 3 || !isCurrent(current)) {
                        return;
                    }
                    if (status == 1) {
                        current.status = 1;
                    } else if (status == 2 || status == -1) {
                        current.filePath = path;
                        current.status = 4;
                    } else {
                        current.status = 5;
                    }
                    notifyStatus(listener, current.status);
                }
            }
        };
        Thread transfer = new Thread(new Runnable() {
            @Override
            public void run() {
                // a cancelled transfer of the same file ends before this one deletes and rewrites it
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                apk.delete();
                downloader.run();
                // a transfer that ends without a result (network error) failed
                synchronized (current) {
                    if ((current.status == 1 || current.status == 6) && isCurrent(current)) {
                        current.status = 5;
                        notifyStatus(listener, 5);
                    }
                }
            }
        }, "game-download");
        synchronized (downloads) {
            transfers.put(current.packageName, transfer);
        }
        transfer.start();
    }

    /**
     * False once the package's download was cancelled and started again.
     */
    public boolean isCurrent(DownloadInfo info) {
        synchronized (downloads) {
            return downloads.get(info.packageName) == info;
        }
    }

    public static void notifyStatus(IDownloadListener listener, int status) {
        try {
            if (listener != null) {
                listener.onDownloadStatusChange(status);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installed games with a launcher activity: the last opened first, the never opened after
     * them in name order.
     */
    public List<AppItem> loadLocalGames() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppItem> games = new ArrayList<AppItem>();
        List<String> seen = new ArrayList<String>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            String pkg = info.activityInfo.packageName;
            if (seen.contains(pkg) || !isGame(pkg)) {
                continue;
            }
            seen.add(pkg);
            AppItem item = createLocalItem(pkg);
            if (item != null) {
                games.add(item);
            }
        }
        Collections.sort(games, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                if (a.lastUseTime != b.lastUseTime) {
                    return a.lastUseTime > b.lastUseTime ? -1 : 1;
                }
                return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
            }
        });
        return games;
    }

    /**
     * A game is a package that declares itself one, or one the game center downloaded or opened.
     */
    public boolean isGame(String pkg) {
        if (getSharedPreferences(OPEN_TIME_PREFS, MODE_PRIVATE).contains(pkg)) {
            return true;
        }
        synchronized (downloads) {
            if (downloads.containsKey(pkg)) {
                return true;
            }
        }
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(pkg, 0);
            if ((app.flags & ApplicationInfo.FLAG_IS_GAME) != 0) {
                return true;
            }
            return Build.VERSION.SDK_INT >= 26 && app.category == ApplicationInfo.CATEGORY_GAME;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public AppItem createLocalItem(String pkg) {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
            AppItem item = new AppItem();
            item.packageName = pkg;
            item.title = String.valueOf(app.loadLabel(pm));
            item.path = app.sourceDir;
            item.lastUseTime = getSharedPreferences(OPEN_TIME_PREFS, MODE_PRIVATE).getLong(pkg, 0);
            return item;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * {"first": [...], "second": [...], "third": [...]}: the large, medium and small tiles.
     */
    public static RecommendSet parseRecommendSet(JSONObject json) throws JSONException {
        RecommendSet set = new RecommendSet();
        set.first = parseRecommendArray(json.optJSONArray("first"));
        set.second = parseRecommendArray(json.optJSONArray("second"));
        set.third = parseRecommendArray(json.optJSONArray("third"));
        return set;
    }

    public static GameRecommendInfo[] parseRecommendArray(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        GameRecommendInfo[] infos = new GameRecommendInfo[array.length()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = parseRecommendInfo(array.getJSONObject(i));
        }
        return infos;
    }

    /**
     * A recommendation points at an app ("app") or at a category of games ("kind").
     */
    public static GameRecommendInfo parseRecommendInfo(JSONObject json) throws JSONException {
        GameRecommendInfo info = new GameRecommendInfo();
        info.imageUrl = json.optString("image", null);
        info.largeIconUrl = json.optString("large_icon", null);
        info.backColor = json.optString("back_color", null);
        info.bottomColor = json.optString("bottom_color", null);
        ListItemData data = null;
        if (json.has("app")) {
            data = parseAppItem(json.getJSONObject("app"));
        } else if (json.has("kind")) {
            JSONObject kind = json.getJSONObject("kind");
            KindRecommendContent content = new KindRecommendContent();
            content.key = kind.getString("key");
            content.title = kind.optString("title", null);
            data = content;
        }
        info.itemData = data;
        return info;
    }

    public static AppItem parseAppItem(JSONObject json) throws JSONException {
        AppItem item = new AppItem();
        item.packageName = json.getString("package_name");
        item.title = json.optString("title", null);
        item.iconUrl = json.optString("icon", null);
        item.downloadUrl = json.optString("download_url", null);
        item.version = json.optString("version", null);
        item.size = json.optLong("size", 0);
        item.rating = json.optInt("rating", 0);
        String color = json.optString("bg_color", null);
        if (!TextUtils.isEmpty(color)) {
            try {
                item.backgroundColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // an unknown colour leaves the tile's own
            }
        }
        item.controllers = toStrings(json.optJSONArray("controllers"));
        item.tags = toStrings(json.optJSONArray("tags"));
        item.thumbnails = toStrings(json.optJSONArray("thumbnails"));
        return item;
    }

    public static String[] toStrings(JSONArray array) {
        // a missing list is an empty one: the item's readers take its length
        String[] values = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }
}
