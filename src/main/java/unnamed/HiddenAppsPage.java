/*
 * createView inflates and scales the layout and wires the adapter, item clicks, switch and close
 * button. It must run before onResume or refreshList, which use those views. onResume sets the
 * switch and the icon from the stored setting and reloads the list. refreshList replaces
 * packageNames, the list that AppListAdapter reads by position, and switches between the list and
 * the empty view. A click on an entry removes that package through the app service and calls
 * refreshList again.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.frame.view.CalvatixListView;
import com.calvatix.launcher.frame.view.Calvatix_Switch;

import java.util.List;

/**
 * Dialog page that lists the white list, the apps that memory cleaning leaves running: clicking an
 * entry takes it off the list, and the switch stores the automatic memory-clear setting.
 */
public class HiddenAppsPage extends FocusAlertDialog {
    public RelativeLayout emptyView;
    public RelativeLayout contentView;
    public TextView countText;
    public CalvatixListView appList;
    /**
     * Reads packageNames on each getCount and getView call, so it reflects whatever refreshList
     * last stored.
     */
    public AppListAdapter adapter;
    public PackageManager packageManager;
    /**
     * Replaced by each refreshList and read by the adapter; null is treated as empty.
     */
    public List<String> packageNames;

    public TextView descriptionView;
    public Calvatix_Switch enableSwitch;
    public LinearLayout listContainer;
    public ImageView stateIcon;

    public HiddenAppsPage(Activity activity) {
        super(activity);
    }

    public Calvatix_Switch.OnSwitchChangeListener switchListener = new Calvatix_Switch.OnSwitchChangeListener() {
        @Override
        public void onSwitchChanged(boolean isOn) {
            // The setting is stored first, and then the icon is updated from it.
            LauncherSettings.setMemoryClearAutoSwitch(activity, isOn);
            updateStateIcon();
        }
    };

    /**
     * Shows the icon that matches the current switch state.
     */
    public final void updateStateIcon() {
        // Reads the stored setting rather than the switch, so the icon follows the saved
        // preference.
        if (LauncherSettings.isMemoryClearAutoSwitch(activity))
            stateIcon.setImageResource(R.drawable.memory_auto_clear_on);
        else
            stateIcon.setImageResource(R.drawable.memory_auto_clear_off);
    }


    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(packageNames != null) {
                // Positions outside the current list are ignored.
                if(position > -1 && position < packageNames.size()) {
                    String packageName = packageNames.get(position);
                    if(packageName != null) {
                        getAppService().removeFromWhiteList(packageName);
                        // Reload so that the removed package drops out and the count and empty
                        // view are updated.
                        refreshList();
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The switch, icon and list are reloaded on every resume, not only when the view is
        // created.
        enableSwitch.setSwitchOn(LauncherSettings.isMemoryClearAutoSwitch(activity));
        updateStateIcon();
        refreshList();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Created before setAdapter below; packageManager is also set here, before any row is
        // drawn.
        adapter = new AppListAdapter();
        packageManager = activity.getPackageManager();
        View view = inflater.inflate(R.layout.dialog_hidden_apps, parent, false);
        emptyView = (RelativeLayout) view.findViewById(R.id.empty);
        contentView = (RelativeLayout) view.findViewById(R.id.content);
        countText = (TextView) view.findViewById(R.id.countText);
        appList = (CalvatixListView) view.findViewById(R.id.appList);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(itemClickListener);

        descriptionView = (TextView) view.findViewById(R.id.description);

        listContainer = (LinearLayout) view.findViewById(R.id.listContainer);
        // Focus starts on listContainer; refreshList moves it to appList when there are entries.
        listContainer.requestFocus();

        stateIcon = (ImageView) view.findViewById(R.id.stateIcon);
        enableSwitch = (Calvatix_Switch) view.findViewById(R.id.enableSwitch);

        TextView title = (TextView) view.findViewById(R.id.title_view);
        // Shadow radius 6 and offsets 4, scaled to the screen, in black at alpha 0x4c, about 30
        // percent.
        title.setShadowLayer(ScaleHelper.instance.scale(6.0F), ScaleHelper.instance.scale(4.0F),
                ScaleHelper.instance.scale(4.0F), 0x4c000000);

        // Scales the whole inflated tree once; list rows are scaled separately in getView.
        ScaleHelper.instance.scaleView(view, false);

        descriptionView.setLineSpacing(ScaleHelper.instance.scale(24.0F), 1.0f);

        enableSwitch.setOnSwitchChangeListener(switchListener);
        // A click on listContainer goes to a SwitchClickListener that is given this page.
        listContainer.setOnClickListener(new SwitchClickListener(this));
        view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback().dismiss();
            }
        });
        return view;
    }

    /**
     * Reloads the white list and shows either the list or the empty view.
     */
    public final void refreshList() {
        // getWhiteList is called with false each time, and its result replaces the list that the
        // adapter reads.
        packageNames = getAppService().getWhiteList(false);

        if (packageNames == null || packageNames.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            // Only the non-empty branch notifies the adapter; in the empty case the list is
            // hidden.
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            appList.requestFocus();
        }

        // A null list counts as 0. For example, three listed packages put 3 into the count string.
        int count = packageNames != null ? packageNames.size() : 0;
        String countInfo = activity.getString(R.string.calvatix_general_white_list_count, count);
        countText.setText(countInfo);
    }


    public class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives no rows.
            return packageNames == null ? 0 : packageNames.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are addressed by position in packageNames, so no item object or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppListAdapter.ViewHolder holder;
            View view = convertView;
            // A new row is inflated, scaled once and given a ViewHolder tag; recycled rows reuse
            // the holder without scaling again.
            if (view == null) {
                view = activity.getLayoutInflater()
                        .inflate(R.layout.item_hidden_app, parent, false);
                holder = new AppListAdapter.ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.appIcon);
                holder.label = (TextView) view.findViewById(R.id.appLabel);
                holder.subtitle = (TextView) view.findViewById(R.id.appSubTitle);
                ScaleHelper.instance.scaleView(view, false);
                ScaleHelper.instance.scaleView(holder.icon, false);
                ScaleHelper.instance.scaleView(holder.label, false);
                ScaleHelper.instance.scaleView(holder.subtitle, false);
                view.setTag(holder);
            } else {
                holder = (AppListAdapter.ViewHolder) view.getTag();
            }
            String packageName = packageNames.get(position);
            PackageInfo packageInfo = null;
            // getPackageInfo throws when the package is not installed; the exception is printed
            // and packageInfo stays null.
            try {
                packageInfo = packageManager
                        .getPackageInfo(packageName,
                                16384);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the package may have been uninstalled since it was listed
            if (packageInfo != null) {
                holder.icon.setImageDrawable(packageInfo.applicationInfo
                        .loadIcon(packageManager));
                holder.label.setText(packageInfo.applicationInfo.loadLabel(packageManager));
            } else {
                // The icon is cleared so that a recycled row does not keep the previous app's
                // icon, and the package name stands in for the label.
                holder.icon.setImageDrawable(null);
                holder.label.setText(packageName);
            }
            return view;
        }

        /**
         * Keeps a row's views so that getView does not look them up again on each reuse.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView label;
            public TextView subtitle;
        }
    }
}
