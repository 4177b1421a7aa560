package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.RemoteVideoPlayActivity;

/**
 * Fits the surface to the video's aspect ratio inside its parent (letter- or pillar-boxed; the
 * layout centres it).
 */
public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	public final RemoteVideoPlayActivity activity;

	public VideoSizeListener(RemoteVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		SurfaceView surfaceView = RemoteVideoPlayActivity.getSurfaceView(activity);
		if (surfaceView == null || width <= 0 || height <= 0) {
			return;
		}
		View parent = (View) surfaceView.getParent();
		int maxWidth = parent.getWidth();
		int maxHeight = parent.getHeight();
		if (maxWidth <= 0 || maxHeight <= 0) {
			return;
		}
		// For example a 1280x720 video on a 1920x1200 parent gets 1920x1080.
		int w = maxWidth;
		int h = (int) ((long) maxWidth * height / width);
		if (h > maxHeight) {
			h = maxHeight;
			w = (int) ((long) maxHeight * width / height);
		}
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = w;
		lp.height = h;
		surfaceView.setLayoutParams(lp);
	}
}
