package com.calvatix.launcher.dlna.upnp;

import java.util.ArrayList;
import java.util.List;

import org.jupnp.model.types.UnsignedIntegerFourBytes;

/**
 * The renderer's playlist: the URIs pushed to it, in order, and the cursor at the one the player
 * loads. One list serves the renderer's one AVTransport instance.
 */
public class PlaylistManagerService {

	public static class PlaylistEntry {
		public String uri;
		public String metadata;
	}

	public static class Playlist {
		public List<PlaylistEntry> list = new ArrayList<PlaylistEntry>();
		public int cursor;
	}

	private final Playlist mPlaylist = new Playlist();

	/** Appends the URI at the end: PBStopped then jumps to it, PBPlaying and PBPaused queue it. */
	public synchronized void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String uri, String metaData) {
		PlaylistEntry entry = new PlaylistEntry();
		entry.uri = uri;
		entry.metadata = metaData;
		mPlaylist.list.add(entry);
	}

	public synchronized Playlist getPlaylist() {
		return mPlaylist;
	}

	public synchronized int getLength(UnsignedIntegerFourBytes instanceId) {
		return mPlaylist.list.size();
	}

	public synchronized void jumpTo(UnsignedIntegerFourBytes instanceId, int index) {
		mPlaylist.cursor = index;
	}

	/** Moves to the next entry; past the last one the cursor equals the list size. */
	public synchronized void advanceCursor(UnsignedIntegerFourBytes instanceId) {
		if (mPlaylist.cursor < mPlaylist.list.size()) {
			mPlaylist.cursor++;
		}
	}
}
