package com.calvatix.launcher.dlna.upnp;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.AVTransport;

/**
 * The renderer's player side, shared by the AVTransport states: one MediaPlayer, the surface it
 * shows on, the transport the state machine runs and the playlist of pushed items.
 */
public class MediaRenderer {
	private static MediaRenderer sInstance;

	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	private final PlaylistManagerService mPlaylistManager = new PlaylistManagerService();
	/** No view hands the renderer a surface: the player plays without one (setDisplay(null)). */
	private SurfaceHolder mSurfaceHolder;
	private AVTransport mAVTransport;

	private MediaRenderer() {
		// PBPlaying.onEntry only prepares the loaded source: the player starts once it is prepared,
		// and the transport answers the track's duration from then on.
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mAVTransport.getPositionInfo().setTrackDuration(ModelUtil.toTimeString(mp.getDuration() / 1000));
				mp.start();
			}
		});
	}

	public static synchronized MediaRenderer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MediaRenderer();
		}
		return sInstance;
	}

	/** The renderer has one AVTransport instance, 0. */
	public static UnsignedIntegerFourBytes getPlayerInstanceId() {
		return new UnsignedIntegerFourBytes(0);
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	public void setAVTransport(AVTransport transport) {
		mAVTransport = transport;
	}

	public PlaylistManagerService getPlaylistManager() {
		return mPlaylistManager;
	}
}
