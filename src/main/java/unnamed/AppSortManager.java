/*
 * Keeps a per-package display order for the launcher's desktop pages in the app_sort table. It
 * turns that order, together with the app lists of each type, into the item arrays those pages
 * show. buildItems picks a layout by activity class name: fixed placeholders and category groups
 * come first, then either the stored order (loadSortedPackages, then sortItems) or a default order
 * when nothing is stored. Virtual tiles such as game and clear are items whose package name is a
 * marker string, so they are stored and reordered like real packages. saveSortOrder writes an
 * array's order back, and addToType, addToSort and removeFromSort keep the table in step with type
 * 3.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses members it does not declare (database, context, the receivers and filters, getAppsByType,
 * handler), so they come from ApplicationManager or above.
 */
public class AppSortManager extends ApplicationManager {
    public AppSortManager(Context mContext) {
        super(mContext);
    }

    //加到排序列表里，排序列表是有序的（桌面）
    public final boolean addToSort(String packagename) {
        // This one package is never added to the order, and the call returns false.
        if (TextUtils.equals("com.calvatix.radioproxy", packagename)) return false;
        // -1 means no row was found. With the positive check below, an empty table gets no insert,
        // so pages keep using their default layout until saveSortOrder has run.
        int sort_default = -1;
        Cursor cursor = null;
        try {
            // Descending order puts the highest position in the first row. For example, a stored
            // maximum of 7 gives the new package position 8.
            cursor = Analytics.query(database.getReadableDatabase(), "app_sort", new String[] {
                "sort_default"
            }, null, null, null, null, "sort_default DESC");
            if (cursor != null && cursor.moveToNext()) {
                sort_default = cursor.getInt(cursor.getColumnIndex("sort_default"));
                sort_default++;
                cursor.close();
            }
            // Only positive positions are inserted. An empty table (-1 stays -1) returns false. A
            // maximum of 0, the first index saveSortOrder writes, yields 1 and is inserted.
            if (sort_default > 0) {
                ContentValues cv = new ContentValues();
                cv.put("packagename", packagename);
                cv.put("sort_default", sort_default);
                // CONFLICT_REPLACE is passed as the conflict mode, and a non-negative result
                // counts as success.
                long result = Analytics.insert(database.getWritableDatabase(), "app_sort", cv, SQLiteDatabase.CONFLICT_REPLACE);
                return result >= 0;
            }
        } catch (Exception e) {
            // Any failure is printed, and the method falls through to return false.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Makes a fixed placeholder identified only by its flag (1001 to 1006 in buildItems). It
     * cannot be moved and holds no app or group, so saveSortOrder never stores it.
     */
    public final AppInfoBean createItem(int index) {
        AppInfoBean special = new AppInfoBean();
        special.flag = index;
        special.moveEnable = false;
        special.appInfoBean = null;
        special.appInfoBeans = null;
        return special;
    }

    /**
     * Returns the items for the page whose activity class name is given. It returns null when the
     * name matches none of the handled pages or the list ends up empty. Every branch except
     * PlainPage starts with the same eight category groups, then uses the stored order if
     * loadSortedPackages returns entries, and a per-page default otherwise.
     */
    public AppInfoBean[] buildItems(String activityname) {
        if (MainFrame.class.getName().equals(activityname)) {
            List<AppInfoBean> items = new ArrayList<>();
            AppInfoBean group;
            {
                // Each pair is (type passed to getAppsByType, flag stored on the group). A type
                // with no apps yields null and is left out, so a page shows between zero and eight
                // groups.
                group = createGroup(8, 7);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(2, 1);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(1, 2);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(0, 3);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(6, 5);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(7, 6);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(4, 4);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(14, 8);
                if (group != null) {
                    items.add(group);
                }
            }
            // An empty list means nothing was saved, or the read failed. Either case selects the
            // default layout below.
            List<SortEntry> sort = loadSortedPackages();
            if (sort.size() == 0) {
                // The default uses type-5 apps in getAppsByType order, and the app that
                // AppHelper.isLauncherPackage accepts is held back to go first. If several pass,
                // only the last one found is kept as home.
                AppBean infos[] = getAppsByType(5);
                List<AppInfoBean> apps = new ArrayList<>();
                AppInfoBean home = null;
                if (infos != null && infos.length > 0) {
                    AppInfoBean app;
                    for (AppBean info : infos) {
                        app = new AppInfoBean();
                        app.flag = 0;
                        app.moveEnable = true;
                        app.appInfoBean = info;
                        app.appInfoBeans = null;
                        if (AppHelper.isLauncherPackage(context, info.packageName)) {
                            home = app;
                        } else {
                            apps.add(app);
                        }
                    }
                }
                if (home != null) {
                    items.add(home);
                }
                // The game tile is null unless its widget is enabled. The clear tile always
                // exists, so it is added unchecked. The resulting default order is home, game,
                // clear, then the other apps.
                AppInfoBean vitemw = createVirtualItem(1);
                if (vitemw != null) {
                    items.add(vitemw);
                }
                items.add(createVirtualItem(2));
                items.addAll(apps);
            } else {
                // With a stored order, sortItems keeps the game and clear tiles for this page and
                // drops the setting tile.
                items.addAll(sortItems(sort, MainFrame.class.getName()));
            }


            // An empty list gives null rather than a zero-length array.
            if (items.size() > 0) {
                AppInfoBean[] apps = new AppInfoBean[items.size()];
                items.toArray(apps);
                return apps;
            }
            return null;
        }
        // Same groups as MainFrame, but the default order has no clear tile: home, game, then the
        // other apps. sortItems drops both clear and setting for this page.
        if (IosMainFrame.class.getName().equals(activityname)) {
            List<AppInfoBean> items = new ArrayList<>();
            AppInfoBean group;
            {
                group = createGroup(8, 7);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(2, 1);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(1, 2);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(0, 3);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(6, 5);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(7, 6);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(4, 4);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(14, 8);
                if (group != null) {
                    items.add(group);
                }
            }
            List<SortEntry> sort = loadSortedPackages();
            if (sort.size() == 0) {
                AppBean infos[] = getAppsByType(5);
                List<AppInfoBean> apps = new ArrayList<>();
                AppInfoBean home = null;
                if (infos != null && infos.length > 0) {
                    AppInfoBean app;
                    for (AppBean info : infos) {
                        app = new AppInfoBean();
                        app.flag = 0;
                        app.moveEnable = true;
                        app.appInfoBean = info;
                        app.appInfoBeans = null;
                        if (AppHelper.isLauncherPackage(context, info.packageName)) {
                            home = app;
                        } else {
                            apps.add(app);
                        }
                    }
                }
                if (home != null) {
                    items.add(home);
                }
                AppInfoBean vitemw = createVirtualItem(1);
                if (vitemw != null) {
                    items.add(vitemw);
                }

                items.addAll(apps);
            } else {
                items.addAll(sortItems(sort, IosMainFrame.class.getName()));
            }


            if (items.size() > 0) {
                AppInfoBean[] apps = new AppInfoBean[items.size()];
                items.toArray(apps);
                return apps;
            }
            return null;
        }
        // Same layout and the same sortItems filtering as the IosMainFrame branch.
        if (SimpleHomeFrame.class.getName().equals(activityname)) {
            List<AppInfoBean> items = new ArrayList<>();
            AppInfoBean group;
            {
                group = createGroup(8, 7);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(2, 1);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(1, 2);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(0, 3);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(6, 5);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(7, 6);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(4, 4);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(14, 8);
                if (group != null) {
                    items.add(group);
                }
            }
            List<SortEntry> sort = loadSortedPackages();
            if (sort.size() == 0) {
                AppBean infos[] = getAppsByType(5);
                List<AppInfoBean> apps = new ArrayList<>();
                AppInfoBean home = null;
                if (infos != null && infos.length > 0) {
                    AppInfoBean app;
                    for (AppBean info : infos) {
                        app = new AppInfoBean();
                        app.flag = 0;
                        app.moveEnable = true;
                        app.appInfoBean = info;
                        app.appInfoBeans = null;
                        if (AppHelper.isLauncherPackage(context, info.packageName)) {
                            home = app;
                        } else {
                            apps.add(app);
                        }
                    }
                }
                if (home != null) {
                    items.add(home);
                }
                AppInfoBean vitemw = createVirtualItem(1);
                if (vitemw != null) {
                    items.add(vitemw);
                }

                items.addAll(apps);
            } else {
                items.addAll(sortItems(sort, SimpleHomeFrame.class.getName()));
            }


            if (items.size() > 0) {
                AppInfoBean[] apps = new AppInfoBean[items.size()];
                items.toArray(apps);
                return apps;
            }
            return null;
        }
        // On this page and the dream page (which leaves out 1005), six fixed placeholders with
        // flags 1001 to 1006 come before the category groups.
        if (AppleTvHomePage.class.getName().equals(activityname) || DreamFrame.class.getName().equals(activityname)) {
            List<AppInfoBean> items = new ArrayList<>();

            items.add(createItem(1001));
            items.add(createItem(1002));
            items.add(createItem(1003));
            items.add(createItem(1004));
            if (!DreamFrame.class.getName().equals(activityname)) {
                items.add(createItem(1005));
            }
            items.add(createItem(1006));
            AppInfoBean group;
            {
                group = createGroup(8, 7);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(2, 1);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(1, 2);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(0, 3);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(6, 5);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(7, 6);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(4, 4);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(14, 8);
                if (group != null) {
                    items.add(group);
                }
            }
            List<SortEntry> sort = loadSortedPackages();
            if (sort.size() == 0) {
                AppBean infos[] = getAppsByType(5);
                List<AppInfoBean> apps = new ArrayList<>();
                AppInfoBean home = null;
                if (infos != null && infos.length > 0) {
                    AppInfoBean app;
                    for (AppBean info : infos) {
                        app = new AppInfoBean();
                        app.flag = 0;
                        app.moveEnable = true;
                        app.appInfoBean = info;
                        app.appInfoBeans = null;
                        if (AppHelper.isLauncherPackage(context, info.packageName)) {
                            home = app;
                        } else {
                            apps.add(app);
                        }
                    }
                }
                if (home != null) {
                    items.add(home);
                }
                AppInfoBean vitemw = createVirtualItem(1);
                if (vitemw != null) {
                    items.add(vitemw);
                }

                items.addAll(apps);
            } else {
                // The AppleTvHomePage name is passed for both pages, so the dream page gets the
                // same tile filtering: clear and setting are dropped.
                items.addAll(sortItems(sort, AppleTvHomePage.class.getName()));
            }

            if (items.size() > 0) {
                AppInfoBean[] apps = new AppInfoBean[items.size()];
                items.toArray(apps);
                return apps;
            }
            return null;

        }
        // The default order starts with the setting tile, then home, game and the other apps. With
        // a stored order, sortItems keeps setting (at the head) and game but drops clear.
        if (HomePage.class.getName().equals(activityname)) {
            List<AppInfoBean> items = new ArrayList<>();
            AppInfoBean group;
            {
                group = createGroup(8, 7);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(2, 1);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(1, 2);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(0, 3);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(6, 5);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(7, 6);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(4, 4);
                if (group != null) {
                    items.add(group);
                }
            }
            {
                group = createGroup(14, 8);
                if (group != null) {
                    items.add(group);
                }
            }
            List<SortEntry> sort = loadSortedPackages();
            if (sort.size() == 0) {
                AppBean infos[] = getAppsByType(5);
                List<AppInfoBean> apps = new ArrayList<>();
                AppInfoBean home = null;
                if (infos != null && infos.length > 0) {
                    AppInfoBean app;
                    for (AppBean info : infos) {
                        app = new AppInfoBean();
                        app.flag = 0;
                        app.moveEnable = true;
                        app.appInfoBean = info;
                        app.appInfoBeans = null;
                        if (AppHelper.isLauncherPackage(context, info.packageName)) {
                            home = app;
                        } else {
                            apps.add(app);
                        }
                    }
                }
                AppInfoBean vitemw = createVirtualItem(3);
                if (vitemw != null) {
                    items.add(vitemw);
                }
                if (home != null) {
                    items.add(home);
                }
                vitemw = createVirtualItem(1);
                if (vitemw != null) {
                    items.add(vitemw);
                }


                items.addAll(apps);
            } else {
                items.addAll(sortItems(sort, HomePage.class.getName()));
            }

            if (items.size() > 0) {
                AppInfoBean[] apps = new AppInfoBean[items.size()];
                items.toArray(apps);
                return apps;
            }
            return null;
        }
        // This page uses no category groups and no stored order. Each build lists type-3 apps in
        // this order: home, setting tile, game tile if enabled, then the rest.
        if (PlainPage.class.getName().equals(activityname)) {
            List<AppInfoBean> items = new ArrayList<>();
            AppBean infos[] = getAppsByType(3);
            List<AppInfoBean> apps = new ArrayList<>();
            AppInfoBean home = null;
            if (infos != null && infos.length > 0) {
                AppInfoBean app;
                for (AppBean info : infos) {
                    app = new AppInfoBean();
                    app.flag = 0;
                    app.moveEnable = true;
                    app.appInfoBean = info;
                    app.appInfoBeans = null;
                    if (AppHelper.isLauncherPackage(context, info.packageName)) {
                        home = app;
                    } else {
                        apps.add(app);
                    }
                }
            }

            if (home != null) {
                items.add(home);
            }
            AppInfoBean vitemw = createVirtualItem(3);
            if (vitemw != null) {
                items.add(vitemw);
            }
            vitemw = createVirtualItem(1);
            if (vitemw != null) {
                items.add(vitemw);
            }
            items.addAll(apps);

            if (items.size() > 0) {
                AppInfoBean[] _apps = new AppInfoBean[items.size()];
                items.toArray(_apps);
                return _apps;
            }
            return null;

        }
        return null;
    }

    /**
     * Wraps every app of one type in a single non-movable group item carrying the given flag.
     * Returns null when the type has no apps, so callers can skip it.
     */
    public final AppInfoBean createGroup(int types, int flag) {
        AppBean infos[] = getAppsByType(types);
        if (infos != null && infos.length > 0) {
            AppInfoBean group = new AppInfoBean();
            group.flag = flag;
            group.moveEnable = false;
            group.appInfoBean = null;
            group.appInfoBeans = infos;
            return group;
        }
        return null;
    }

    /**
     * Reads the stored order as package names sorted by ascending position. Only the list index
     * carries the order, so positions need not be consecutive. Never returns null: a null cursor
     * yields an empty list, and an exception yields whatever was read before it.
     */
    public final List<SortEntry> loadSortedPackages() {
        List<SortEntry> total = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = Analytics.query(database.getReadableDatabase(), "app_sort",
                    new String[]{
                            "packagename",
                            "sort_default"
                    }, null, null, null, null, "sort_default ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final SortEntry entry = new SortEntry();
                    entry.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
                    cursor.getInt(cursor.getColumnIndex("sort_default"));
                    total.add(entry);
                }
                cursor.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Builds a virtual tile. Index 0 (radio) and 1 (game) exist only when their widget is enabled,
     * 2 (clear) and 3 (setting) always exist, and any other index gives null. The marker package
     * name in the AppBean is what saveSortOrder stores and sortItems matches.
     */
    public final AppInfoBean createVirtualItem(int index) {
        switch (index) {
            case 0:
                if (LauncherUtils.isRadioWidgetEnabled(context)) {
                    AppInfoBean vitemw = new AppInfoBean();
                    vitemw.flag = 0;
                    vitemw.moveEnable = true;
                    vitemw.appInfoBean = new AppBean("com.calvatix.launcher.virtual.package.radio",
                            "com.calvatix.launcher.virtual.package.radio.classname");
                    vitemw.appInfoBeans = null;

                    return vitemw;
                }
                break;

            case 1:
                if (LauncherUtils.isGameWidgetEnabled(context)) {
                    AppInfoBean vitemw = new AppInfoBean();
                    vitemw.flag = 0;
                    vitemw.moveEnable = true;
                    vitemw.appInfoBean = new AppBean("com.calvatix.launcher.virtual.package.game",
                            "com.calvatix.launcher.virtual.package.game.classname");
                    vitemw.appInfoBeans = null;

                    return vitemw;
                }
                break;

            case 2: {
                AppInfoBean vitemw = new AppInfoBean();
                vitemw.flag = 0;
                vitemw.moveEnable = true;
                vitemw.appInfoBean = new AppBean("com.calvatix.launcher.virtual.package.clear",
                        "com.calvatix.launcher.virtual.package.clear.classname");
                vitemw.appInfoBeans = null;

                return vitemw;
            }

            case 3: {
                AppInfoBean vitemw = new AppInfoBean();
                vitemw.flag = 0;
                // Of the four tiles, only setting is not movable. So saveSortOrder never stores
                // it, and sortItems always re-inserts it at index 0.
                vitemw.moveEnable = false;
                vitemw.appInfoBean = new AppBean("com.calvatix.launcher.virtual.package.setting",
                        "com.calvatix.launcher.virtual.package.setting.classname");
                vitemw.appInfoBeans = null;

                return vitemw;
            }

        }
        return null;
    }

    /**
     * Orders type-5 apps and virtual tiles by the stored entries. Stored packages come first in
     * stored order, then apps missing from the stored list in getAppsByType order, then any game
     * and clear tiles still pending; the setting tile goes to index 0. Example: stored [A, game,
     * B], apps [B, C, A], MainFrame page, game enabled gives [A, game, B, C, clear].
     */
    public final List<AppInfoBean> sortItems(final List<SortEntry> sort, final String activityName) {
        final List<AppInfoBean> items = new ArrayList<>();
        final AppBean infos[] = getAppsByType(5);
        // This is a mutable copy of the apps. Each matched app is removed, so a duplicate entry
        // later finds nothing, and whatever remains at the end is the unstored apps.
        final List<AppBean> apps = new ArrayList<>();
        if (infos != null) {
            for (AppBean info : infos) {
                apps.add(info);
            }
        }
        // vg, vc and vs mean "tile still to be placed". Null means the tile is not shown on this
        // page or was already placed. vg is also null when the game widget is off.
        AppInfoBean vg = createVirtualItem(1);
        AppInfoBean vc = createVirtualItem(2);
        AppInfoBean vs = createVirtualItem(3);
        // Per page: MainFrame drops setting; IosMainFrame, SimpleHomeFrame and AppleTvHomePage
        // drop clear and setting; HomePage drops clear; any other name keeps all three.
        if (MainFrame.class.getName().equals(activityName)) {
            vs = null;
        } else if (IosMainFrame.class.getName().equals(activityName) || SimpleHomeFrame.class.getName().equals(activityName) ||
                AppleTvHomePage.class.getName().equals(activityName)) {
            vc = null;
            vs = null;
        } else if (HomePage.class.getName().equals(activityName)) {
            vc = null;
        }
        for (int index = 0; index < sort.size(); index++) {
            final SortEntry entry = sort.get(index);
            // Entries with a null or empty package name are skipped.
            if (entry != null && !TextUtils.isEmpty(entry.packageName)) {
                AppInfoBean virtualItem = null;
                final String packageName = entry.packageName;
                // Marker names are rebuilt through createVirtualItem. That yields null when the
                // tile's widget is disabled, and such an entry then goes to the package search
                // below.
                if ("com.calvatix.launcher.virtual.package.radio".equals(packageName)) {
                    virtualItem = createVirtualItem(0);
                } else if ("com.calvatix.launcher.virtual.package.game".equals(packageName)) {
                    virtualItem = createVirtualItem(1);
                } else if ("com.calvatix.launcher.virtual.package.clear".equals(packageName)) {
                    virtualItem = createVirtualItem(2);
                } else if ("com.calvatix.launcher.virtual.package.setting".equals(packageName)) {
                    virtualItem = createVirtualItem(3);
                }

                // A tile is placed at its stored position only while still pending, and is then
                // cleared. A repeated marker is therefore ignored, and the tile is not appended
                // again at the end. Only the game, clear and setting markers are placed here.
                if (virtualItem != null) {
                    if ("com.calvatix.launcher.virtual.package.game".equals(entry.packageName)) {
                        if (vg != null) {
                            items.add(virtualItem);
                            vg = null;
                        }
                    } else if ("com.calvatix.launcher.virtual.package.clear".equals(entry.packageName)) {
                        if (vc != null) {
                            items.add(virtualItem);
                            vc = null;
                        }
                    } else if ("com.calvatix.launcher.virtual.package.setting".equals(entry.packageName)) {
                        if (vs != null) {
                            items.add(virtualItem);
                            vs = null;
                        }
                    }
                } else {

                    // An entry whose package is no longer among the type-5 apps matches nothing
                    // and adds no item.
                    int matchIndex = -1;
                    for (int i = 0; i < apps.size(); i++) {
                        AppBean info = apps.get(i);
                        if (info != null && entry.packageName.equals(info.packageName)) {
                            AppInfoBean bean = new AppInfoBean();
                            bean.flag = 0;
                            bean.moveEnable = true;
                            bean.appInfoBean = info;
                            bean.appInfoBeans = null;
                            items.add(bean);
                            matchIndex = i;
                            break;
                        }
                    }
                    if (matchIndex >= 0 && matchIndex < apps.size()) {
                        apps.remove(matchIndex);
                    }
                }
            }
        }

        // Apps that were never stored follow the stored ones, in getAppsByType order.
        if (apps.size() > 0) {
            for (AppBean info : apps) {
                AppInfoBean bean = new AppInfoBean();
                bean.flag = 0;
                bean.moveEnable = true;
                bean.appInfoBean = info;
                bean.appInfoBeans = null;
                items.add(bean);
            }
        }
        // Game and clear tiles not placed from the stored order go last, game before clear.
        if (vg != null) {
            items.add(vg);
        }
        if (vc != null) {
            items.add(vc);
        }
        //头部插入设置，就不用很多判断
        if (vs != null) {
            // Index 0 puts the setting tile ahead of every item built above.
            items.add(0, vs);
        }
        return items;
    }


    /**
     * Registers packageReceiver for the package, mount and update filters, then scans launcher
     * apps. It reloads from the database only when ClassifyPrefs.isLauncherClassifyNew is true,
     * creates the blacklist and whitelist managers, and finally schedules message 1.
     */
    public void initialize() {
        context.registerReceiver(packageReceiver, packageFilter);
        context.registerReceiver(packageReceiver, mountFilter);
        context.registerReceiver(packageReceiver, updateFilter);

        scanLauncherApps();

        if (ClassifyPrefs.isLauncherClassifyNew(context)) {
            reloadFromDatabase();
            classifying = false;
        }

        classifyConfig = new BlackListManager(database, context);
        whitelist = new WhiteListManager(database);

        // 3600 * 24 * 1000 = 86,400,000 ms, so message 1 arrives one day after initialization. The
        // L suffix makes the product a long.
        handler.sendEmptyMessageDelayed(1, 3600 * 24 * 1000L);
    }

    /**
     * Deletes the package's row from the stored order, returning Analytics.delete's result, or
     * false if it throws. Remaining positions are not renumbered, and loading only relies on their
     * relative order.
     */
    public final boolean removeFromSort(String packagename) {
        try {
            return Analytics.delete(database.getWritableDatabase(), "app_sort", "packagename=?", new String[]{packagename});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the order of an item array. Only movable items with a package name are kept, which
     * excludes groups, placeholders and the setting tile. Each kept item gets its 0-based index
     * among the kept items: [group, setting, A, game, B] gives A=0, game=1, B=2. A null or empty
     * array writes nothing, and failures are printed.
     */
    public void saveSortOrder(final AppInfoBean[] items) {
        if (items != null && items.length != 0) {

            List<SortEntry> apps = new ArrayList<>();

            for (AppInfoBean item : items) {
                if (item != null && item.moveEnable && item.appInfoBean != null && !TextUtils.isEmpty(item.appInfoBean.packageName)) {
                    SortEntry e = new SortEntry();
                    e.packageName = item.appInfoBean.packageName;
                    apps.add(e);
                }
            }

            ContentValues[] vs = new ContentValues[apps.size()];
            for (int i = 0; i < apps.size(); i++) {
                SortEntry e = apps.get(i);
                vs[i] = new ContentValues();
                vs[i].put("packagename", e.packageName);
                vs[i].put("sort_default", i);
            }

            try {
                Analytics.bulkInsert(database.getWritableDatabase(), "app_sort", vs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the package between types through moveToType. Only if that succeeds does it update the
     * stored order: entering type 3 appends the package, and leaving type 3 deletes its row. The
     * return value is moveToType's result, whatever the sort updates do.
     */
    @Override
    public boolean addToType(String packageName, int oldType, int newType) {
        boolean moved = moveToType(null, packageName, oldType, newType);
        if (moved) {
            if (newType == 3) {
                addToSort(packageName);
            }

            if (oldType == 3) {
                removeFromSort(packageName);
            }
        }
        return moved;
    }

    /**
     * Holds only a package name; its position is given by the entry's index in its list.
     */
    public class SortEntry {
        public String packageName;
    }
}
