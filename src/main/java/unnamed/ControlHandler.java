package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.calvatix.launcher.RemoteVideoPlayActivity;

/**
 * RemoteVideoPlayActivity's handler. Message 0 (idleState) refreshes the position and seek bar
 * once a second while the player plays; the chain ends when the activity has released its
 * player. Message 1 (activeState) comes 5 s after the last key and hides the controls.
 */
public class ControlHandler extends Handler {
	public final RemoteVideoPlayActivity activity;

	public ControlHandler(RemoteVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			MediaPlayer player = RemoteVideoPlayActivity.getMediaPlayer(activity);
			if (player == null) {
				return;
			}
			if (RemoteVideoPlayActivity.isPrepared(activity) && player.isPlaying()) {
				RemoteVideoPlayActivity.refreshProgress(activity, player.getCurrentPosition(),
						player.getDuration());
			}
			sendEmptyMessageDelayed(0, 1000);
			break;
		case 1:
			// Slides down by its own height over 500 ms, the reverse of showControls.
			View controls = RemoteVideoPlayActivity.getControlsView(activity);
			if (controls != null && controls.getVisibility() == View.VISIBLE) {
				Animation hide = new TranslateAnimation(Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1);
				hide.setDuration(500);
				controls.startAnimation(hide);
				controls.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
