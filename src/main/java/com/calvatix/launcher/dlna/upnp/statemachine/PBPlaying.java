/*
 * Holds the playing AVTransport state. On entry, if the shared MediaPlayer is not already playing,
 * it is prepared on a new thread; this covers the path from PBStopped, where a data source was set
 * but not prepared. stop halts the player and next loads the following playlist entry through
 * PBTransitionHelpers. pause only moves to PBPaused, whose onEntry does the pausing. play and
 * previous return no next state, and a new URI is only queued in the playlist.
 */
package com.calvatix.launcher.dlna.upnp.statemachine;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.calvatix.launcher.dlna.upnp.MediaRenderer;

import java.net.URI;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.Playing;
import org.jupnp.support.model.AVTransport;
import org.jupnp.support.model.SeekMode;

public class PBPlaying extends Playing<AVTransport> {
	private Context mContext;

	public PBPlaying(AVTransport transport,Context pContext) {
		super(transport);
		mContext = pContext;
	}

	@Override
	public Class<? extends AbstractState<?>> next() {
		return PBTransitionHelpers.next(this, PBPlaying.class,mContext);
	}

	@Override
	public void onEntry() {
		super.onEntry();
		final MediaPlayer player = MediaRenderer.getInstance(mContext).getMediaPlayer();
		if (!player.isPlaying()) {
			// prepare off the calling thread
			Thread loader = new Thread() {
				public void run() {
					try {
						// Any exception from prepare, such as an unreachable source, is only
						// printed, and the machine still reports PBPlaying.
						player.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			loader.start();
		}
	}

	@Override
	public Class<? extends AbstractState<?>> pause() {

		// No player call here: PBPaused.onEntry pauses the player when it is playing.
		return PBPaused.class;
	}

	@Override
	public Class<? extends AbstractState<?>> stop() {
		MediaPlayer player = MediaRenderer.getInstance(mContext).getMediaPlayer();
		// stop is called only while playback is active; in either case the machine moves to
		// PBStopped.
		if (player.isPlaying()) {
			player.stop();
		}
		return PBStopped.class;
	}

	@Override
	public Class<? extends AbstractState<?>> seek(SeekMode unit, String target) {
		// Only REL_TIME targets such as 0:00:10.5 (10500 ms) are applied; the state is kept by
		// returning no next state.
		if (unit.equals(SeekMode.REL_TIME)) {
			MediaPlayer player = MediaRenderer.getInstance(mContext)
					.getMediaPlayer();
			player.seekTo(PBTransitionHelpers.timeInMS(target));
		}
		return null;
	}

	@Override
	public Class<? extends AbstractState<?>> previous() {
		return null;
	}

	@Override
	public Class<? extends AbstractState<?>> play(String speed) {
		return null;
	}

	@Override
	public Class<? extends AbstractState<?>> setTransportURI(URI uri, String metaData) {
		Log.v("myLog", "PBPlaying : uri = " + uri);
		if (!"NOTIFY_AVTRANSPORT_SERVICE".equals(metaData)) {
			MediaRenderer.getInstance(mContext).getPlaylistManager()
					.setAVTransportURI(getTransport().getInstanceId(), uri.toString(), metaData);
		}

		// The current track keeps playing; the new URI is only added to the playlist.
		return PBPlaying.class;
	}
}
