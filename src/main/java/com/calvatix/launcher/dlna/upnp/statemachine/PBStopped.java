/*
 * Holds the stopped AVTransport state. setTransportURI appends the URI to the playlist and moves
 * the cursor to that last entry. It then publishes the entry's track details and loads it into the
 * shared MediaPlayer without preparing it, so a later play reaches PBPlaying, whose entry prepares
 * the player. Entry and exit add nothing to the base class, stop and previous return no next
 * state, and next goes through PBTransitionHelpers.next.
 */
package com.calvatix.launcher.dlna.upnp.statemachine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.calvatix.launcher.dlna.upnp.MediaRenderer;
import com.calvatix.launcher.dlna.upnp.PlaylistManagerService;

import java.io.IOException;
import java.net.URI;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.Stopped;
import org.jupnp.support.model.AVTransport;
import org.jupnp.support.model.SeekMode;

public class PBStopped extends Stopped<AVTransport> {
	private Context mContext;

	public PBStopped(AVTransport transport, Context pContext) {
		super(transport);
		mContext = pContext;
	}

	@Override
	public void onEntry() {
		super.onEntry();

	}

	public void onExit() {

	}

	@Override
	public Class<? extends AbstractState<?>> play(String speed) {
		// No player call here; PBPlaying.onEntry prepares the data source set by setTransportURI.
		return PBPlaying.class;
	}

	@Override
	public Class<? extends AbstractState<?>> next() {
		return PBTransitionHelpers.next(this, PBStopped.class,mContext);
	}

	@Override
	public Class<? extends AbstractState<?>> previous() {
		return null;
	}

	@Override
	public Class<? extends AbstractState<?>> stop() {
		return null;
	}

	@Override
	public Class<? extends AbstractState<?>> seek(SeekMode unit, String target) {
		if (unit.equals(SeekMode.REL_TIME)) {
			MediaPlayer player = MediaRenderer.getInstance(mContext)
					.getMediaPlayer();
			// The REL_TIME target is converted with timeInMS, so 0:02:00 seeks to 120000 ms even
			// while stopped.
			player.seekTo(PBTransitionHelpers.timeInMS(target));
		}
		return null;
	}

	@Override
	public Class<? extends AbstractState<?>> setTransportURI(URI uri, String metaData) {
		Log.v("myLog", "PBStopped : uri = " + uri);
		MediaPlayer player = null;

		if (!"NOTIFY_AVTRANSPORT_SERVICE".equals(metaData)) {
			// The instance id is read once and reused for the append, the length lookup and the
			// jump.
			UnsignedIntegerFourBytes instanceID = getTransport().getInstanceId();
			PlaylistManagerService manager = MediaRenderer.getInstance(mContext)
					.getPlaylistManager();
			manager.setAVTransportURI(instanceID, uri.toString(), metaData);
			// move to the track that was just appended
			manager.jumpTo(instanceID,
					manager.getLength(instanceID) - 1);
			PBTransitionHelpers.setTrackDetails(getTransport(), uri, metaData);
			try {
				player = MediaRenderer.getInstance(mContext).getMediaPlayer();
				SurfaceHolder holder = MediaRenderer.getInstance(mContext)
						.getSurfaceHolder();
				PlaylistManagerService.Playlist plst = manager.getPlaylist();
				// Reads the entry at the cursor set by jumpTo above.
				String sourcePath = plst.list.get(plst.cursor).uri;

				// reset puts the player back to idle, because setDataSource is only accepted in
				// that state.
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDisplay(holder);
				player.setDataSource(sourcePath);
			} catch (IOException e) {
				e.printStackTrace();
				// The playlist and track details have already been updated by this point; only the
				// player load failed.
				return PBNoMediaPresent.class;
			}
		}

		// Also reached for NOTIFY_AVTRANSPORT_SERVICE, which leaves the playlist and player
		// untouched.
		return PBStopped.class;
	}
}
