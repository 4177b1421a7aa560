/*
 * Holds the paused AVTransport state. Entering it pauses the shared MediaPlayer if it is playing.
 * play resumes and moves to PBPlaying, while stop halts and moves to PBStopped. A new transport
 * URI only extends the playlist, and next loads the following playlist entry through
 * PBTransitionHelpers while staying paused.
 */
package com.calvatix.launcher.dlna.upnp.statemachine;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.calvatix.launcher.dlna.upnp.MediaRenderer;

import java.net.URI;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.PausedPlay;
import org.jupnp.support.model.AVTransport;
import org.jupnp.support.model.SeekMode;

public class PBPaused extends PausedPlay<AVTransport> {
	private Context mContext;

	public PBPaused(AVTransport transport, Context pContext) {
		super(transport);
		mContext = pContext;
	}

	public Class<? extends AbstractState<?>> next() {
		return PBTransitionHelpers.next(this, PBPaused.class, mContext);
	}

	@Override
	public void onEntry() {
		super.onEntry();
		MediaPlayer player = MediaRenderer.getInstance(mContext).getMediaPlayer();
		if (player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public Class<? extends AbstractState<?>> stop() {
		MediaPlayer player = MediaRenderer.getInstance(mContext).getMediaPlayer();
		player.stop();
		return PBStopped.class;
	}

	/**
	 * Only REL_TIME seeks act: a target of 0:01:30 becomes 90000 ms through timeInMS; other modes
	 * do nothing, and no next state is returned.
	 */
	public Class<? extends AbstractState<?>> seek(SeekMode unit, String target) {
		if (unit.equals(SeekMode.REL_TIME)) {
			MediaPlayer player = MediaRenderer.getInstance(mContext)
					.getMediaPlayer();
			player.seekTo(PBTransitionHelpers.timeInMS(target));
		}
		return null;
	}

	@Override
	public Class<? extends AbstractState<?>> setTransportURI(URI uri, String metaData) {
		Log.v("myLog", "PBPaused : uri = " + uri);
		if (!"NOTIFY_AVTRANSPORT_SERVICE".equals(metaData)) {
			MediaRenderer.getInstance(mContext).getPlaylistManager()
					.setAVTransportURI(getTransport().getInstanceId(), uri.toString(), metaData);
		}
		// Stays paused; the loaded track is not switched to the new URI.
		return PBPaused.class;
	}

	@Override
	public Class<? extends AbstractState<?>> play(String speed) {
		MediaPlayer player = MediaRenderer.getInstance(mContext).getMediaPlayer();
		// After start the player is playing, so PBPlaying.onEntry skips its prepare and playback
		// resumes from the paused position.
		if (!player.isPlaying()) {
			player.start();
		}

		return PBPlaying.class;
	}

	public Class<? extends AbstractState<?>> previous() {
		return null;
	}

	public Class<? extends AbstractState<?>> pause() {
		return null;
	}

}
