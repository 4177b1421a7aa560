/*
 * Holds the launcher's SQLite database, version 5 in file launcher_new.db, as a process-wide
 * singleton. On first creation it builds six tables and, if a launcher_app.db file sits in the
 * same directory, copies selected columns of app_list, black_list and city into the new tables.
 * onUpgrade brings older schemas up to the current table set, branching on the old version.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class LauncherDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Shared instance; only getInstance assigns it, under the class lock.
	 */
	public static LauncherDbHelper instance;
	
	public LauncherDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
	}
	
	public static LauncherDbHelper getInstance(Context context) {
		// Synchronizing on the class makes the null check and creation atomic, so concurrent
		// callers get one helper; the context of the first caller is the one kept.
		synchronized (LauncherDbHelper.class) {
			if (instance == null) {
				instance = new LauncherDbHelper(context, "launcher_new.db", null, 5);
			}
			
			return instance;
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase dbn) {
		Log.e("LauncherDBHelper", "on create");
		dbn.execSQL(" CREATE TABLE IF NOT EXISTS app_list ( packagename TEXT NOT NULL , type INTEGER DEFAULT -1 , installtime INTEGER , newinstall INTEGER DEFAULT 0, icon TEXT, downloadtimes INTEGER DEFAULT 0, kinds TEXT,  PRIMARY KEY ( packagename  ) ) ");
		dbn.execSQL(" CREATE TABLE IF NOT EXISTS children_recommend_app_list ( packagename TEXT NOT NULL , icon TEXT, title TEXT, apk_url TEXT,  PRIMARY KEY ( packagename  ) ) ");
		dbn.execSQL(new StringBuilder().append("CREATE TABLE IF NOT EXISTS city").append(" ( id INTEGER NOT NULL,  ").append("name TEXT NOT NULL,  ").append("parent_id INTEGER NOT NULL,  ").append(" PRIMARY KEY ( id ) ").append(" ) ").toString());
		dbn.execSQL(" CREATE TABLE IF NOT EXISTS black_list ( packagename TEXT NOT NULL , classname TEXT NOT NULL ,  PRIMARY KEY ( packagename  ,  classname  ) ) ");
		dbn.execSQL(" CREATE TABLE IF NOT EXISTS white_list ( packagename TEXT NOT NULL ,  PRIMARY KEY ( packagename  ) ) ");
		dbn.execSQL(" CREATE TABLE IF NOT EXISTS app_sort ( packagename TEXT NOT NULL , sort_default INTEGER DEFAULT -1,  PRIMARY KEY ( packagename ) ) ");
		// copy the data of the previous database file, if there is one
		String oldPath = new File(dbn.getPath()).getParent() + "/launcher_app.db";
		Log.d("DBCopy", "old " + oldPath + " new " + dbn);
		
		SQLiteDatabase oldDb = null;
		// If the file is absent, or opening it throws, oldDb stays null and nothing is copied,
		// leaving the new tables empty.
		if ((new File(oldPath)).exists()) {
			try {
				// Flag 1 is SQLiteDatabase.OPEN_READONLY, so the old file is only read.
				oldDb = SQLiteDatabase.openDatabase(oldPath, null, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String[] columns;
		if (oldDb != null) {
			Log.d("DBCopy", "null != old");
			// index is used only by the city loop further down.
			int index = 0;
			columns = new String[3];
			columns[0] = "packagename";
			columns[1] = "type";
			columns[2] = "newinstall";
			// Only these three columns are carried over; installtime, icon, downloadtimes and
			// kinds get their column defaults or null in the new rows.
			Cursor appCursor = Analytics.query(oldDb, "app_list", columns, null, null, null, null, null);
			ArrayList appList = new ArrayList();
			if (appCursor != null) {
				while (appCursor.moveToNext()) {
					AppBean bean = new AppBean();
					bean.packageName = appCursor.getString(0);
					bean.type = appCursor.getInt(1);
					bean.newInstall = appCursor.getInt(2);
					appList.add(bean);
				}
				appCursor.close();
			}
			Log.d("DBCopy", CommonUtils.newBuilder("cp list ").append(appList.size()).toString());
			// An empty old table skips the insert entirely; the same check guards the black_list
			// and city copies.
			if (appList.size() > 0) {
				int size = appList.size();
				ContentValues[] appValues = new ContentValues[size];
				for (int i = 0; i < size; i++) {
					ContentValues values = new ContentValues();
					AppBean bean = (AppBean) appList.get(i);
					values.put("packagename", bean.packageName);
					values.put("type", Integer.valueOf(bean.type));
					values.put("newinstall", Integer.valueOf(bean.newInstall));
					appValues[i] = values;
				}
				
				Analytics.bulkInsert(dbn, "app_list", appValues);
			}
			
			columns = new String[]{"packagename", "classname"};
			Cursor blackCursor = Analytics.query(oldDb, "black_list", columns, null, null, null, null, null);
			ArrayList blackList = new ArrayList();
			if (blackCursor != null) {
				while (blackCursor.moveToNext()) {
					AppBean bean = new AppBean();
					bean.packageName = blackCursor.getString(0);
					bean.className = blackCursor.getString(1);
					blackList.add(bean);
				}
				blackCursor.close();
			}
			
			Log.d("DBCopy", CommonUtils.newBuilder("cp list ").append(blackList.size()).toString());
			if (blackList.size() > 0) {
				int size = blackList.size();
				ContentValues[] blackValues = new ContentValues[size];
				for (int i = 0; i < size; i++) {
					ContentValues values = new ContentValues();
					AppBean bean = (AppBean) blackList.get(i);
					values.put("packagename", bean.packageName);
					values.put("classname", bean.className);
					blackValues[i] = values;
				}
				
				Analytics.bulkInsert(dbn, "black_list", blackValues);
			}
			
			columns = new String[]{"name", "parent_id", "id"};
			Cursor cityCursor = Analytics.query(oldDb, "city", columns, null, null, null, null, null);
			ArrayList cityList = new ArrayList();
			if (cityCursor != null) {
				while (cityCursor.moveToNext()) {
					// City rows reuse ParcelableEntry: label holds name, rank holds parent_id and
					// sortOrder holds id, and the insert loop below maps them back the same way.
					ParcelableEntry entry = new ParcelableEntry();
					entry.label = cityCursor.getString(0);
					entry.rank = cityCursor.getInt(1);
					entry.sortOrder = cityCursor.getInt(2);
					cityList.add(entry);
				}
				cityCursor.close();
			}
			
			Log.d("DBCopy", CommonUtils.newBuilder("cp list ").append(cityList.size()).toString());
			
			if (cityList.size() > 0) {
				int size = cityList.size();
				ContentValues[] cityValues = new ContentValues[size];
				for (; index < size; index++) {
					ContentValues values = new ContentValues();
					ParcelableEntry entry = (ParcelableEntry) cityList.get(index);
					values.put("name", entry.label);
					values.put("parent_id", Integer.valueOf(entry.rank));
					values.put("id", Integer.valueOf(entry.sortOrder));
					cityValues[index] = values;
				}
				
				Analytics.bulkInsert(dbn, "city", cityValues);
			}
			
			// The old database is closed only after all three copies; it is not deleted, so the
			// file stays on disk.
			oldDb.close();
		} else {
			Log.d("DBCopy", "null == old");
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase dbn, int oldVersion, int newVersion) {
		// Every branch except an unknown version falls through to the app_sort creation at the
		// end. Example: upgrading from 3 adds the KINDS column, creates
		// children_recommend_app_list, then app_sort; from 4 only app_sort is created; a version
		// above 4 returns with no change.
		if (oldVersion != 0 && oldVersion != 1) {
			if (oldVersion == 2) {
				// Dropping app_list discards all its rows; it is recreated without kinds and the
				// column is then added as KINDS, which SQLite matches case-insensitively to the
				// kinds used in onCreate.
				dbn.execSQL(" DROP TABLE IF EXISTS app_list");
				dbn.execSQL(" CREATE TABLE IF NOT EXISTS app_list ( packagename TEXT NOT NULL , type INTEGER DEFAULT -1 , installtime INTEGER , newinstall INTEGER DEFAULT 0, icon TEXT, downloadtimes INTEGER DEFAULT 0,  PRIMARY KEY ( packagename  ) ) ");
				dbn.execSQL("ALTER TABLE app_list ADD COLUMN KINDS TEXT");
				dbn.execSQL(" CREATE TABLE IF NOT EXISTS children_recommend_app_list ( packagename TEXT NOT NULL , icon TEXT, title TEXT, apk_url TEXT,  PRIMARY KEY ( packagename  ) ) ");
			} else if (oldVersion == 3) {
				dbn.execSQL("ALTER TABLE app_list ADD COLUMN KINDS TEXT");
				dbn.execSQL(" CREATE TABLE IF NOT EXISTS children_recommend_app_list ( packagename TEXT NOT NULL , icon TEXT, title TEXT, apk_url TEXT,  PRIMARY KEY ( packagename  ) ) ");
			} else if (oldVersion != 4) {
				return;
			}
		} else {
			// Versions 0 and 1 also lack white_list, which is the only difference from the version
			// 2 path.
			dbn.execSQL(" CREATE TABLE IF NOT EXISTS white_list ( packagename TEXT NOT NULL ,  PRIMARY KEY ( packagename  ) ) ");
			dbn.execSQL(" DROP TABLE IF EXISTS app_list");
			dbn.execSQL(" CREATE TABLE IF NOT EXISTS app_list ( packagename TEXT NOT NULL , type INTEGER DEFAULT -1 , installtime INTEGER , newinstall INTEGER DEFAULT 0, icon TEXT, downloadtimes INTEGER DEFAULT 0,  PRIMARY KEY ( packagename  ) ) ");
			dbn.execSQL("ALTER TABLE app_list ADD COLUMN KINDS TEXT");
			dbn.execSQL(" CREATE TABLE IF NOT EXISTS children_recommend_app_list ( packagename TEXT NOT NULL , icon TEXT, title TEXT, apk_url TEXT,  PRIMARY KEY ( packagename  ) ) ");
		}
		
		dbn.execSQL(" CREATE TABLE IF NOT EXISTS app_sort ( packagename TEXT NOT NULL , sort_default INTEGER DEFAULT -1,  PRIMARY KEY ( packagename ) ) ");
	}
}
