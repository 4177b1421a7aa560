package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.calvatix.launcher.RemoteVideoPlayActivity;

/**
 * Keeps the player on the surface: the position is saved when the surface goes away and sought
 * again when a new surface takes the display.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {
	public final RemoteVideoPlayActivity activity;

	public SurfaceCallback(RemoteVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		MediaPlayer player = RemoteVideoPlayActivity.getMediaPlayer(activity);
		if (player != null && RemoteVideoPlayActivity.isPrepared(activity)) {
			player.setDisplay(holder);
			int position = RemoteVideoPlayActivity.getSeekPosition(activity);
			if (position > 0) {
				player.seekTo(position);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MediaPlayer player = RemoteVideoPlayActivity.getMediaPlayer(activity);
		if (player != null && RemoteVideoPlayActivity.isPrepared(activity)) {
			RemoteVideoPlayActivity.setSeekPosition(activity, player.getCurrentPosition());
			player.setDisplay(null);
		}
	}
}
