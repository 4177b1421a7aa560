/*
 * Opens the calvatix_game SQLite database at schema version 1 and creates its gamelist table when
 * the database is first created; onUpgrade does nothing, so the schema stays as built.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameListDbHelper extends SQLiteOpenHelper {
    /**
     * Assembled, this is CREATE TABLE IF NOT EXISTS gamelist with pkgname TEXT NOT NULL, title
     * TEXT, timestamp INTEGER, appflag INTEGER DEFAULT 0 and extra TEXT, keyed on pkgname, so each
     * package name has at most one row.
     */
    public static String createTableSql = CommonUtils.appendStrings(new StringBuilder().append(" CREATE TABLE IF NOT EXISTS ").append("gamelist")
            .append(" ( ").append("pkgname").append(" TEXT NOT NULL , ").append("title").append(" TEXT , ")
            .append("timestamp").append(" INTEGER , ").append("appflag").append(" INTEGER DEFAULT 0 , ").append("extra")
            .append(" TEXT ,  PRIMARY KEY ( "), "pkgname", "  ) ) ");

    public GameListDbHelper(Context context) {
        super(context, "calvatix_game", null, 1);
    }

    @Override 
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(createTableSql);
    }

    @Override 
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
