/*
 * Grid adapter that shows AppItem entries, each as an IconTextView with the item's title and the
 * installed app's icon from PackageManager. setItems copies the given list into the adapter's own
 * list and refreshes the grid. getView reuses recycled views and inflates and scales a new one
 * only when none is passed in.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.game.frame.view.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class LocalAppAdapter extends ImageLoaderAdapter {


    public List<AppItem> items;
    public LayoutInflater inflater;

    public LocalAppAdapter(Context context) {
        super(context);

        inflater = LayoutInflater.from(context);

        items = new ArrayList<AppItem>();
    }

    public void setItems(List<AppItem> newItems) {
        // A null list keeps the current items but still notifies observers.
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public AppItem getItem(int position) {
        if (items != null) {
            // Positions outside 0 to size-1 return null instead of throwing.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Drawable drawable = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_item, null);
            // New views get a fixed 340 by 300 size before the default ScreenScaler adjusts them.
            // Recycled views were already scaled when they were created.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(340, 300));

            ScreenScaler.defaultInstance.scaleView(convertView, false);
        }

        IconTextView iconView = (IconTextView) convertView;

        AppItem app = getItem(position);

        iconView.setText(app.title);

        String packageName = app.packageName;
        PackageManager pm = context.getPackageManager();
        try {
            // If the package is not installed, the stack trace is printed and the icon stays null.
            drawable = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }

        iconView.setDrawable(drawable);

        // Tags the view with its AppItem so the item can be read back with getTag.
        convertView.setTag(app);

        return convertView;
    }
}
