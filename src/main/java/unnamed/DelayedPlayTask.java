package unnamed;

import com.calvatix.launcher.RemoteVideoPlayActivity;

/**
 * Posted by parseIntent: starts playback of the URL the intent gave.
 */
public class DelayedPlayTask implements Runnable {
	public final RemoteVideoPlayActivity activity;

	public DelayedPlayTask(RemoteVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RemoteVideoPlayActivity.startPlayback(activity);
	}
}
