package unnamed;

import android.media.MediaPlayer;

import com.calvatix.launcher.RemoteVideoPlayActivity;

/**
 * The arrow keys pause the player and seek on key up; when the seek is done, play resumes and the
 * state icon goes away.
 */
public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	public final RemoteVideoPlayActivity activity;

	public SeekCompleteListener(RemoteVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (!mp.isPlaying()) {
			mp.start();
		}
		RemoteVideoPlayActivity.setPlayState(activity, PlayState.play);
		RemoteVideoPlayActivity.refreshProgress(activity, mp.getCurrentPosition(), mp.getDuration());
	}
}
