/*
 * Provides static helpers shared by the playback states. next stops the shared MediaPlayer,
 * advances the playlist cursor, loads the new entry and publishes its details. It returns the
 * caller's state, or PBStopped when the playlist is exhausted or loading fails. setTrackDetails
 * writes media info, position info and a LastChange event for a URI and its DIDL metadata.
 * timeInMS turns an H:MM:SS[.fff] string into milliseconds for seekTo.
 */
package com.calvatix.launcher.dlna.upnp.statemachine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.calvatix.launcher.dlna.upnp.MediaRenderer;
import com.calvatix.launcher.dlna.upnp.PlaylistManagerService;

import java.io.IOException;
import java.net.URI;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.lastchange.EventedValue;
import org.jupnp.support.model.AVTransport;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.Item;

public class PBTransitionHelpers {
	private Context mContext;

	public static Class<? extends AbstractState<?>> next(AbstractState state,
                                                      Class<? extends AbstractState<?>> targetState,Context pContext) {

		MediaPlayer player = MediaRenderer.getInstance(pContext)
				.getMediaPlayer();
		if (player.isPlaying()) {
			player.stop();
		}
		PlaylistManagerService manager = MediaRenderer.getInstance(pContext)
				.getPlaylistManager();
		SurfaceHolder holder = MediaRenderer.getInstance(pContext)
				.getSurfaceHolder();
		PlaylistManagerService.Playlist plst = manager.getPlaylist();
		manager.advanceCursor(MediaRenderer.getPlayerInstanceId());

		String nextTrack = "";
		// The cursor is read after the advance; with three entries, a cursor of 3 or more returns
		// PBStopped, with the player already stopped.
		if (plst.list.size() > plst.cursor) {
			nextTrack = plst.list.get(plst.cursor).uri;
		} else {
			return PBStopped.class;
		}

		try {
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDisplay(holder);
			player.setDataSource(nextTrack);
			// Metadata comes from the same entry, so the published details match the loaded track.
			String nextMetaData = plst.list.get(plst.cursor).metadata;
			URI nextTrackURI = URI.create(nextTrack);
			PBTransitionHelpers.setTrackDetails(state.getTransport(),
					nextTrackURI, nextMetaData);
		} catch (IOException e) {
			// The player was already reset, so PBStopped is entered with no data source loaded.
			return PBStopped.class;
		}

		// Each caller passes its own class, so a successful next keeps a playing, paused or
		// stopped machine in that state.
		return targetState;
	}

	public static void setTrackDetails(AVTransport transport, URI uri,
			String metaData) {

		transport.setMediaInfo(new MediaInfo(uri.toString(), metaData));

		// duration from the DIDL metadata, zero when it cannot be parsed
		String duration = null;
		try {
			DIDLParser parser = new DIDLParser();
			DIDLContent didl = parser.parse(metaData);
			// get(0) throws on an empty item list, which also lands in the catch.
			Item item = didl.getItems().get(0);
			Res firstRes = item.getFirstResource();
			duration = firstRes.getDuration();
		} catch (Exception e) {
			duration = "00:00:00";
		}

		// Reports track 1 at relative and absolute time 00:00:00, with the duration found above.
		transport.setPositionInfo(new PositionInfo(1L, duration, metaData, uri
				.toString(), "00:00:00", "00:00:00", Integer.MAX_VALUE,
				Integer.MAX_VALUE));

		// Records AVTransportURI and CurrentTrackURI changes in the transport's LastChange under
		// its instance id, so they are included in the next evented change.
		transport.getLastChange().setEventedValue(
				transport.getInstanceId(),
				new EventedValue[]{new AVTransportVariable.AVTransportURI(uri),
				new AVTransportVariable.CurrentTrackURI(uri)});
	}

	/**
	 * Splits off an optional fraction after the dot, then weights colon fields from the right by
	 * 1000, 60000 and 3600000 ms. For 1:02:03.5, the .5 gives 500 and 3*1000 + 2*60000 + 1*3600000
	 * gives 3723000, for a total of 3723500.
	 */
	public static int timeInMS(String time) {
		int totalInMS = 0;

		int dotIndex = time.indexOf(".");
		if (dotIndex != -1) {
			// The substring keeps the dot, so ".5" parses as 0.5 seconds.
			String milliseconds = time.substring(dotIndex);
			float millisecondsFloat = Float.parseFloat(milliseconds);
			// The compound assignment truncates the float product to int, so .9999 adds 999.
			totalInMS += millisecondsFloat * 1000;
			time = time.substring(0, dotIndex);
		}

		String[] tokens = time.split(":");
		int multiplier = 1000;
		for (int i = tokens.length - 1; i >= 0; --i) {
			int value = Integer.parseInt(tokens[i]);
			totalInMS += value * multiplier;
			multiplier = multiplier * 60;
		}
		return totalInMS;
	}
}
