/*
 * Cursor adapter base that creates each new row view by inflating one layout resource against the
 * parent.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class InflatingCursorAdapter extends CursorHolder {
    public int layoutId, layoutResId;
    public LayoutInflater inflater;

    @Deprecated
    public InflatingCursorAdapter(Context context, int layoutId, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        // Both layout fields receive the same id; newView reads only layoutResId.
        this.layoutId = this.layoutResId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // With attachToRoot false, the parent's layout params are applied but the adapter view
        // adds the row itself.
        return inflater.inflate(layoutResId, parent, false);
    }
}
