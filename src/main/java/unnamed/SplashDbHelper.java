/*
 * Opens a SQLite database at version 1 and on first creation builds table T_SPLASH, with text Url
 * and FilePath, integer StartTime and EndTime, and an UpdateTime that defaults to the local time
 * of insertion.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SplashDbHelper extends SQLiteOpenHelper {

	public SplashDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * IF NOT EXISTS lets the statement run without error when the table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder buffer = new StringBuilder();

		buffer.append("CREATE TABLE IF NOT EXISTS ").append("T_SPLASH").append(" (");
		buffer.append("Url").append(" TEXT NOT NULL, ");
		buffer.append("FilePath").append(" TEXT NOT NULL, ");
		buffer.append("StartTime").append(" INTEGER NOT NULL, ");
		buffer.append("EndTime").append(" INTEGER NOT NULL, ");
		buffer.append("UpdateTime").append(" TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')) ");
		buffer.append(")");

		String sql = buffer.toString();

		db.execSQL(sql);
	}

	/**
	 * Upgrades do nothing, so a version bump leaves the existing table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static final String DATABASE_NAME = "com.calvatix.splash.db";

	private static final int DATABASE_VERSION = 1;
}
