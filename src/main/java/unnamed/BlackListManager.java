/*
 * Keeps package/class pairs in an in-memory list that mirrors the black_list table. The
 * constructor loads every row once. After that, add and remove update the list and the table
 * together, while contains reads only the list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class BlackListManager {
	public LauncherDbHelper mDbHelper;
    public ArrayList<AppBean> entries;
	
	/**
	 * A null cursor leaves the list empty. The context argument is not used.
	 */
	public BlackListManager(LauncherDbHelper dbHelper, Context context) {
		mDbHelper = dbHelper;
        entries = new ArrayList<AppBean>();
        entries.clear();
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = Analytics.query(db, "black_list", new String[] { "packagename", "classname" }, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AppBean entry = new AppBean();
				entry.packageName = cursor.getString(0);
				entry.className = cursor.getString(1);
				entries.add(entry);
			}
			cursor.close();
		}
	}
	
	/**
	 * Returns false for an empty name or a pair that is already present, and in those cases the
	 * database is not touched. A new pair is added to the list before the insert, so it stays in
	 * memory even when the insert reports 0 or less and false is returned.
	 */
	public boolean add(String pkg, String cls) {
		if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
			return false;
		}
		
		int pos = -1;
		for (int i = 0; i < entries.size(); i++) {
            AppBean entry = entries.get(i);
			if (pkg.equals(entry.packageName) && cls.equals(entry.className)) {
				pos = i;
				break;
			}
		}
		
		if (pos == -1) {
            AppBean entry = new AppBean();
			entry.packageName = pkg;
			entry.className = cls;
			entries.add(entry);
			ContentValues values = new ContentValues();
			values.put("packagename", pkg);
			values.put("classname", cls);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			if (Analytics.insert(db, "black_list", values, 5)> 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks only the in-memory list, with no database read.
	 */
	public boolean contains(String pkg, String cls) {
		int pos = -1;
		for (int i = 0; i < entries.size(); i++) {
            AppBean entry = entries.get(i);
			if (pkg.equals(entry.packageName) && cls.equals(entry.className)) {
				pos = i;
				break;
			}
		}
		
		return pos != -1;
	}
	
	/**
	 * Removes the first matching pair from the list, then deletes every matching row, and returns
	 * the delete result. An absent pair returns false.
	 */
	public boolean remove(String pkg, String cls) {
		if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
			return false;
		}
		
		int pos = -1;
		for (int i = 0; i < entries.size(); i++) {
            AppBean entry = entries.get(i);
			if (pkg.equals(entry.packageName) && cls.equals(entry.className)) {
				pos = i;
				break;
			}
		}
		
		if (pos != -1) {
			entries.remove(pos);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			boolean rtn = Analytics.delete(db, "black_list", "packagename = ? AND classname = ? ",
								new String[] { pkg, cls });
			
			return rtn;
		}
		
		return false;
	}
}
