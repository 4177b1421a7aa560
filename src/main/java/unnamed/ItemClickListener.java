/*
 * Handles a click on a remote-device list entry by choosing a destination page from the entry's
 * type and flags. It passes that page a Bundle of arguments through the owner's navigator. The
 * owner is marked as restoring before any navigation happens.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final RemoteDevicePage owner;
    public final RemoteDevicePage.QueueItem item;

    public ItemClickListener(RemoteDevicePage owner, RemoteDevicePage.QueueItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Set first, so it holds on every branch, including the two early returns.
        this.owner.restoring = true;
        Bundle bundle = new Bundle();
        int type = this.item.type;
        // Type 1 from history opens NetworkConnectFragment. Type 1 with alias "help" opens
        // MessageFragment with help text. Any other type 1 entry builds an SMB root. Type 2 uses
        // its path as the root. Other types pass only the type. Every branch except the two early
        // returns ends at FileSelectorPage.
        if (type != 1) {
            if (type == 2) {
                bundle.putString("root_path", this.item.path);
                bundle.putString("root_name", this.item.path);
            }
        } else if (this.item.fromHistory) {
            bundle.putString("connect_ip", this.item.path);
            this.owner.getNavigator().navigate(NetworkConnectFragment.class, bundle, null);
            return;
        } else if ("help".equals(this.item.alias)) {
            bundle.putString("title", this.owner.activity.getString(R.string.help_remote_dev));
            bundle.putString("content", this.owner.activity.getString(R.string.help_remote_dev_content1));
            this.owner.getNavigator().navigate(MessageFragment.class, bundle, null);
            return;
        } else {
            String uri = CommonUtils.appendStrings(CommonUtils.newBuilder("smb://"), this.item.path, "/");
            if (this.item.alias != null) {
                uri = this.item.alias;
            }
            bundle.putString("root_path", uri);
            bundle.putString("root_name", this.item.path);
            RemoteDevicePrefs.save(this.owner.activity, uri);
        }
        bundle.putInt("type", this.item.type);
        this.owner.getNavigator().navigate(FileSelectorPage.class, bundle, null);
    }
}
