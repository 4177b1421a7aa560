/*
 * Holds the AVTransport state for a renderer with no media loaded. Construction registers the
 * transport with the MediaRenderer singleton and wakes a thread waiting on that singleton's
 * monitor. setTransportURI loads the playlist's current entry into the shared MediaPlayer without
 * preparing it, then moves to PBStopped. From there a play enters PBPlaying, which does the
 * prepare; an IOException during loading keeps the machine in this state.
 */
package com.calvatix.launcher.dlna.upnp.statemachine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.calvatix.launcher.dlna.DLNAController;
import com.calvatix.launcher.dlna.RenderingService;
import com.calvatix.launcher.dlna.upnp.MediaRenderer;
import com.calvatix.launcher.dlna.upnp.PlaylistManagerService;

import java.io.IOException;
import java.net.URI;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.NoMediaPresent;
import org.jupnp.support.model.AVTransport;

public class PBNoMediaPresent extends NoMediaPresent<AVTransport> {

	private Context mContext;

	public PBNoMediaPresent(AVTransport transport, Context pContext) {
		super(transport);
		mContext = pContext;
		MediaRenderer mr = MediaRenderer.getInstance(mContext);
		// The transport must be set before the notify below, so a woken waiter finds it already in
		// place.
		MediaRenderer.getInstance(mContext).setAVTransport(transport);
		// wake up whoever is waiting for the transport to be set
		synchronized (mr) {
			mr.notify();
		}
	}

	@Override
	public Class<? extends AbstractState<?>> setTransportURI(URI uri, String metaData) {
		Log.v("myLog", "PBNoMediaPresent : uri = " + uri);
		if(RenderingService.mRenderingService != null){
			DLNAController.startMediaPlayer(RenderingService.mRenderingService, uri.toString());
		}
		// With the NOTIFY_AVTRANSPORT_SERVICE marker the playlist and track details are left
		// alone, but the player is still reloaded below.
		if (!"NOTIFY_AVTRANSPORT_SERVICE".equals(metaData)) {
			MediaRenderer.getInstance(mContext).getPlaylistManager()
					.setAVTransportURI(getTransport().getInstanceId(), uri.toString(), metaData);
			PBTransitionHelpers.setTrackDetails(getTransport(), uri, metaData);
		}

		MediaPlayer player = MediaRenderer.getInstance(mContext).getMediaPlayer();
		SurfaceHolder holder = MediaRenderer.getInstance(mContext)
				.getSurfaceHolder();
		PlaylistManagerService.Playlist plst = MediaRenderer.getInstance(mContext)
				.getPlaylistManager().getPlaylist();
		// The source comes from the playlist entry at its cursor, not from uri, so the loaded
		// track depends on where the cursor sits.
		String sourcePath = plst.list.get(plst.cursor).uri;
		
		try {
			// reset returns the player to idle so that setDataSource is allowed; prepare is left
			// to PBPlaying.onEntry.
			player.reset();
			player.setDisplay(holder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(sourcePath);
			return PBStopped.class;
		} catch (IOException e) {
			e.printStackTrace();
			return PBNoMediaPresent.class;
		}

	}
}
