/*
 * Shows device model, Android release and an IPv4 address on a preference screen. createView
 * inflates the layout, binds the four text views, scales it and wires the back button to go back;
 * onResume uses those views, so createView must run first. Each resume fills model and version,
 * shows a querying label, starts the lookup task on a new thread with a callback bound to this
 * page, then scans network interfaces on the calling thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.view.preference.PreferenceScreen;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SystemInfoPage extends BasePage {
    public PreferenceScreen screen;
    public TextView modelText, versionText, labelText, ipText;

    public AdbConnectTask<Boolean> ipLookupTask = new AdbConnectTask<Boolean>(null) {};

    public SystemInfoPage(Activity context)
    {
        super(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        modelText.setText(AppHelper.getDeviceModel());
        versionText.setText(Build.VERSION.RELEASE);
        labelText.setText(R.string.querying);
        // Set before the thread starts; each resume starts another thread on the same task object.
        ipLookupTask.callback = new ThemeLoadCallback(this);
        (new Thread(ipLookupTask)).start();

        // First non-loopback IPv4 address; empty when none is found
        String ip;
        try {
            InetAddress addr = null;
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
                        addr = addrs.nextElement();
                        // Skips loopback addresses and any whose text contains a colon, which
                        // excludes IPv6; a match breaks with addr still set.
                        if (!addr.isLoopbackAddress() && addr.getHostAddress().indexOf(":") == -1) break;
                        // Cleared so a rejected last address is not mistaken for a match by the
                        // outer check.
                        addr = null;
                    }
                    if(addr != null) break;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // If nothing matched, addr is null and this throws, caught below to show an empty
            // string.
            ip = addr.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
            ip = "";
        }
        ipText.setText(ip);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        screen = (PreferenceScreen)inflater.inflate(R.layout.preference_screen_device_info, container, false);
        screen.setFocusDrawable(activity.getResources().getDrawable(R.drawable.file_select_focus_frame));
        modelText = (TextView)screen.findViewById(R.id.text_system_info_model);
        versionText = (TextView)screen.findViewById(R.id.text_system_info_android_version);
        labelText = (TextView)screen.findViewById(R.id.text_system_info_android_label);
        ipText = (TextView)screen.findViewById(R.id.text_system_info_ip);

        ScreenScaler.instance.scaleView(screen, false);

        View backButton = screen.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCallback().goBack();
            }
        });

        // Focus starts on the back button.
        backButton.requestFocus();
        return screen;
    }
}
