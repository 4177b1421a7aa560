/*
 * Handles a pick in the channel chooser. It refreshes the owner's channel list from the music
 * service when one is present. For an index within that list, it stores the index, flags loading,
 * shows the control panel and loading view, and posts message 3 to the owner's UI handler 100 ms
 * later.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.calvatix.launcher.MusicServiceManager;
import com.calvatix.launcher.view.preference.MusicTerminalChooseItemView;

public class MusicItemClickListener implements MusicTerminalChooseItemView.ItemChangeListener {
    public final RadioPage owner;

    public MusicItemClickListener(RadioPage page) {
        this.owner = page;
    }

    public void onItemClick(int index, View view) {
        MusicServiceManager manager = owner.musicService;
        if (manager != null) {
            owner.channelList = manager.getChannelList();
        }

        if ((index >= 0) && (index < owner.channelList.size())) {
            owner.channelIndex = index;
            owner.loading = true;
            owner.controlPanel.setVisibility(View.VISIBLE);
            owner.loadingView.setVisibility(View.VISIBLE);
            Message message = new Message();
            message.what = 3;
            owner.uiHandler.sendMessageDelayed(message, 100L);
        }
        // The chooser closes for any index, including one out of range.
        owner.chooserDialog.dismiss();
    }
}
