/*
 * Reads rows from the T_SPLASH table of the supplied SQLite database into TimedImage objects, one
 * per row, in cursor order.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SplashDao {
    public SQLiteDatabase db;
    public static final String[] COLUMNS = new String[]{"Url", "FilePath", "StartTime", "EndTime", "UpdateTime"};
    
    public SplashDao(SQLiteDatabase db) {
    	this.db = db;
    }
    
    /**
     * selection and args are passed to SQLiteDatabase.query as the WHERE clause and its bound
     * values; when no row matches, the result is null rather than an empty array. The FilePath
     * column fills label, and StartTime and EndTime are read as ints.
     */
    public final TimedImage[] querySplash(String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = db.query("T_SPLASH", COLUMNS, selection, args, null, null, null);            
            if(cursor.getCount() > 0) {
            	int count = cursor.getCount(); 
            	TimedImage[] splashes = new TimedImage[count];           	
            	for(int i = 0; i < count; i++) {
            		// If moving to a row fails, that array slot stays null.
            		if(cursor.moveToPosition(i)) {                		
                        TimedImage splash = new TimedImage();
                        splash.imageUrl = cursor.getString(cursor.getColumnIndex("Url"));
                        splash.label = cursor.getString(cursor.getColumnIndex("FilePath"));
                        splash.startTime = cursor.getInt(cursor.getColumnIndex("StartTime"));
                        splash.endTime = cursor.getInt(cursor.getColumnIndex("EndTime"));
                        splashes[i] = splash;		
            		}
            	}
            	return splashes;
            }           
        }
        finally {
            // The finally block closes the cursor on a normal return and when a column read
            // throws.
            if(cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
