package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Packages kept alive by the memory clean: an in-memory copy of the white_list table, loaded once
 * in the constructor; adds and removes are mirrored to the database.
 */
public class WhiteListManager {
    public LauncherDbHelper dbHelper;
    public ArrayList<String> packages = new ArrayList<String>();

    public WhiteListManager(LauncherDbHelper dbHelper) {
        this.dbHelper = dbHelper;
        Cursor cursor = Analytics.query(dbHelper.getReadableDatabase(), "white_list", new String[] {"packagename"},
                null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    public synchronized boolean add(String pkg) {
        if (TextUtils.isEmpty(pkg) || packages.contains(pkg)) {
            return false;
        }
        packages.add(pkg);
        ContentValues values = new ContentValues();
        values.put("packagename", pkg);
        return Analytics.insert(dbHelper.getWritableDatabase(), "white_list", values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    public synchronized boolean contains(String pkg) {
        return packages.contains(pkg);
    }

    public synchronized boolean remove(String pkg) {
        if (!packages.remove(pkg)) {
            return false;
        }
        return Analytics.delete(dbHelper.getWritableDatabase(), "white_list", "packagename = ?", new String[] {pkg});
    }

    public synchronized ArrayList<String> getPackages() {
        return new ArrayList<String>(packages);
    }
}
