/*
 * Writes and reads rows of the "city" table through the LauncherDbHelper instance, mapping
 * ParcelableEntry's sortOrder, label and rank to the id, name and parent_id columns and back
 * again.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class CityRepository {

    public LauncherDbHelper database;

    public CityRepository(Context context) {
        database = LauncherDbHelper.getInstance(context);
    }

    public boolean insertCities(List<ParcelableEntry> cities) {
        // A null or empty list returns false without opening the database.
        if (cities != null && cities.size() > 0) {
            int length = cities.size();
            ContentValues[] valuesArray = new ContentValues[length];
            for (int i = 0; i < length; i++) {
                ParcelableEntry city = cities.get(i);
                ContentValues values = new ContentValues();
                values.put("id", city.sortOrder);
                values.put("name", city.label);
                values.put("parent_id", city.rank);
                valuesArray[i] = values;
            }
            return Analytics.bulkInsert(database.getWritableDatabase(), "city", valuesArray) > 0;
        }
        return false;
    }

    public ParcelableEntry findCity(int id) {
        // The where clause is built from the "id =   " prefix and the id, and only the first
        // matching row is read.
        Cursor cursor = Analytics.query(database.getReadableDatabase(), "city",
                new String[] {"id", "name", "parent_id"},
                CommonUtils.concatInt("id =   ", id),
                null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            ParcelableEntry city = new ParcelableEntry();
            city.sortOrder = cursor.getInt(0);
            city.label = cursor.getString(1);
            city.rank = cursor.getInt(2);
            // The cursor is closed on both the found and the not-found path; null means there was
            // no row or no cursor.
            cursor.close();
            return city;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
