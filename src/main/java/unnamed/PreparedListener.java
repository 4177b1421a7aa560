package unnamed;

import android.media.MediaPlayer;

import com.calvatix.launcher.RemoteVideoPlayActivity;

/**
 * Starts the prepared player. A location from the intent (seconds) is sought after the start;
 * SeekCompleteListener then resumes play.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
	public final RemoteVideoPlayActivity activity;

	public PreparedListener(RemoteVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		RemoteVideoPlayActivity.setPrepared(activity);
		mp.start();
		RemoteVideoPlayActivity.setPlayState(activity, PlayState.play);
		float location = RemoteVideoPlayActivity.getSeekLocation(activity);
		if (location > 0) {
			mp.seekTo((int) (location * 1000));
		}
		RemoteVideoPlayActivity.refreshProgress(activity, mp.getCurrentPosition(), mp.getDuration());
	}
}
