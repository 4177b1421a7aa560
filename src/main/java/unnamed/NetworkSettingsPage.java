package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatix.launcher.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi list. Shows the access points the launcher service keeps, strongest first, and follows
 * its "accesspoint.change" broadcast while the page is on top. A saved network opens its details,
 * any other the password page.
 */
public class NetworkSettingsPage extends BasePage {

    public View rootView;
    public ListView listView;
    public TextView emptyView;
    public ArrayAdapter<String> adapter;
    public List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
    public boolean receiverRegistered = false;

    public BroadcastReceiver accessPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public NetworkSettingsPage(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        super.createView(inflater, container);
        rootView = inflater.inflate(R.layout.layout_network_settings_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.network_list);
        emptyView = (TextView) rootView.findViewById(R.id.network_empty);
        adapter = new ArrayAdapter<String>(activity, R.layout.item_network_access_point, R.id.network_ssid);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < accessPoints.size()) {
                    openAccessPoint(accessPoints.get(position));
                }
            }
        });
        ScreenScaler.defaultInstance.scaleView(rootView, false);
        return rootView;
    }

    public void refresh() {
        List<AccessPoint> points = getAppService().getAccessPoints();
        accessPoints.clear();
        if (points != null) {
            accessPoints.addAll(points);
        }
        adapter.clear();
        for (AccessPoint point : accessPoints) {
            adapter.add(point.ssid);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(accessPoints.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void openAccessPoint(AccessPoint accessPoint) {
        Bundle args = new Bundle();
        args.putParcelable("com.calvatix.launcher.accesspoint", accessPoint);
        if (accessPoint.networkId != AccessPoint.INVALID_NETWORK_ID) {
            getNavigator().openPage(WifiDetailFragment.class, args, null);
        } else {
            getNavigator().openPage(WifiPasswordPage.class, args, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            activity.registerReceiver(accessPointReceiver,
                    new IntentFilter("com.calvatix.launcher.accesspoint.change"));
            receiverRegistered = true;
        }
        refresh();
        listView.requestFocus();
    }

    @Override
    public void onPause() {
        if (receiverRegistered) {
            activity.unregisterReceiver(accessPointReceiver);
            receiverRegistered = false;
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (receiverRegistered) {
            activity.unregisterReceiver(accessPointReceiver);
            receiverRegistered = false;
        }
    }
}
