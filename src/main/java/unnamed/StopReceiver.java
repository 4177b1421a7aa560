package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvatix.launcher.RemoteVideoPlayActivity;

/**
 * "com.calvatix.launcher.remote.stop": the sender stopped the remote playback, so the player
 * closes.
 */
public class StopReceiver extends BroadcastReceiver {
	public final RemoteVideoPlayActivity activity;

	public StopReceiver(RemoteVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
