/*
 * Runs a music player as a bound service: remote clients drive it through the binder, which
 * fetches channel and song lists as JSON, plays songs in list order with MediaPlayer, and reports
 * progress to a single registered listener. The song list, songIndex, status and preparing are
 * shared by the binder methods, the player callbacks and the handler loops. A fetched song array
 * is appended to songList (or replaces it after a channel switch), and playback starts at
 * songIndex through startPlayback. A full-screen overlay holding a lyrics view and a visualizer
 * view is built on each bind, and handler loops keep the lyrics position and an optional countdown
 * in step with the player.
 */
package com.calvatix.launcher.frame.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calvatix.launcher.IMusicService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.DataFetcher;
import unnamed.ItemsCallback;
import unnamed.JsonResponseListener;
import unnamed.LauncherUtils;
import unnamed.MusicInfo;
import unnamed.RatingItem;
import unnamed.StringPairParcelable;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	
	/**
	 * Reads the player only while it is playing, so a paused song still reports its last known
	 * value. While a prepare is pending it returns the cached value, which prepareAndPlay and
	 * onError reset to -1.
	 */
	public int getDuration() {
    	if (mediaPlayer != null && !preparing) {
			if (mediaPlayer.isPlaying())
				cachedDuration = mediaPlayer.getDuration();
    	}
    	return cachedDuration;
	}


    /**
     * Uses the same caching as getDuration. The value is in milliseconds and is -1 until the
     * player has played since its last reset.
     */
    public int getCurrentPosition() {
    	if (mediaPlayer != null && !preparing) {
			if (mediaPlayer.isPlaying())
				cachedPosition = mediaPlayer.getCurrentPosition();
    	}
    	return cachedPosition;
	}


    /**
     * Both branches post to the handler, so the overlay is added or removed on the thread that
     * created the handler. The visualizer captures only while the window is shown.
     */
    public void showVisualizer2(final boolean show) {
		if (show) {				
			handler.post(new Runnable(){
				public void run() {
					windowManager.addView(windowView, windowView.getLayoutParams());
					if (visualizer != null)
						visualizer.setEnabled(true);
				}
			});
		} else {
			handler.post(new Runnable(){
				public void run() {
					if (visualizer != null)
						visualizer.setEnabled(false);
					windowManager.removeView(windowView);
				}
			});
		}
	}


    /**
     * Both values are in milliseconds, and the difference is returned in whole seconds. For
     * example, a duration of 200000 and a position of 50500 give 149. It returns -1 when either
     * cached value is still -1.
     */
    public int getRemainingTime() {
		int durationSeconds = getDuration();
		int positionSeconds = getCurrentPosition();
    	if (durationSeconds >= 0 && positionSeconds >= 0 && durationSeconds >= positionSeconds) {
    		return (durationSeconds - positionSeconds) / 1000;
    	}
		return -1;
	}

    /**
     * Returns null when songIndex is past the end of the list, for example after a channel switch
     * has cleared the list.
     */
    public MusicInfo getCurrentSong2()  {
		if (songList == null || songList.size() <= songIndex)
			return null;
		MusicInfo ret = songList.get(songIndex);
		return ret;
    }

    /**
     * Advances within the current list and prefetches more songs as soon as the last one starts.
     * With 3 songs at index 1, songIndex becomes 2, the song plays, and 2 + 1 == 3 triggers the
     * fetch. At the end of the list it only fetches, and loadSongList appends the new songs
     * without starting them.
     */
    public void playNext() {
		if (songIndex + 1 < songList.size())  {
			songIndex++;
			// Status 0 makes startPlayback load the new song rather than toggle pause.
			status = 0;
			startPlayback(true);
			if (songIndex + 1 == songList.size())
				requestChannelData();
		} else {
			status = 0;
			requestChannelData();
		}
	}

	/**
	 * Index that songIndex returns to when a channel switch replaces the list.
	 */
	public static final int DEFAULT_VALUE = 0;

    /**
     * Appends one MusicInfo per array element. A JSONException on an element skips only that
     * element. A null array leaves the list and the switch flag untouched.
     */
    public final void loadSongList(JSONArray jsonList) {
    	if (jsonList == null)
    		return;
		// A channel switch replaces the list rather than extending it, and the flag is cleared so
		// later fetches append again.
		if (switchingChannel) {
			songList.clear();
			songIndex = DEFAULT_VALUE;
			switchingChannel = false;
		}
		for (int idx = 0; idx < jsonList.length(); idx++) {
			MusicInfo musicItem = new MusicInfo();
			try {
				JSONObject item = (JSONObject) jsonList.get(idx);
				if (item.has("mId")) {					
					musicItem.id = (String) item.get("mId");
				}
				if (item.has("mAlbumTitle")) {
					musicItem.albumTitle = (String) item.get("mAlbumTitle");
				}
				if (item.has("mType")) {
					musicItem.type =  (String) item.get("mType");
				}
				if (item.has("mTitle")) {
					musicItem.title =  (String) item.get("mTitle");
				}
				if (item.has("mArtist")) {
					musicItem.artist =  (String) item.get("mArtist");
				}
				if (item.has("mUrl")) {
					musicItem.url =  (String) item.get("mUrl");
				}
				if (item.has("mPicture")) {
					musicItem.picture =  (String) item.get("mPicture");
				}
				if (item.has("mLength")) {
					musicItem.length =  (String) item.get("mLength");
				}
				if (item.has("mPublicTime")) {
					musicItem.publicTime =  (String) item.get("mPublicTime");
				}
				if (item.has("mCompany")) {
					musicItem.company =  (String) item.get("mCompany");
				}
				if (item.has("mRating")) {
					musicItem.rating =  (String) item.get("mRating");
				}
				if (item.has("mSonglistsCount")) {
					musicItem.songlistsCount =  (String) item.get("mSonglistsCount");
				}
				if (item.has("mKbps")) {
					musicItem.kbps =  (String) item.get("mKbps");
				}
				if (item.has("mLike")) {
					musicItem.like =  (String) item.get("mLike");
				}
				if (item.has("mHot")) {
					musicItem.hot =  (String) item.get("mHot");
				}
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case leaves the header map unset.
				if (!item.isNull("mPictureHeader")) {			
					JSONObject pictureHeader = item.getJSONObject("mPictureHeader");					
					Iterator<String> keys = pictureHeader.keys();
					HashMap<String, String> map = new HashMap<String, String>();
					while( keys.hasNext() ) {
						String key = keys.next();
						String value = pictureHeader.getString(key);
						map.put(key, value);
					}					
					musicItem.pictureHeader = map;
				}
				if (!item.isNull("mSongHeader")) {			
					JSONObject pictureHeader = item.getJSONObject("mSongHeader");					
					Iterator<String> keys = pictureHeader.keys();
					HashMap<String, String> map = new HashMap<String, String>();
					while( keys.hasNext() ) {
						String key = keys.next();
						String value = pictureHeader.getString(key);
						map.put(key, value);
					}					
					musicItem.songHeader = map;
				}
				if (!item.isNull("mLrcHeader")) {			
					JSONObject pictureHeader = item.getJSONObject("mLrcHeader");					
					Iterator<String> keys = pictureHeader.keys();
					HashMap<String, String> map = new HashMap<String, String>();
					while( keys.hasNext() ) {
						String key = keys.next();
						String value = pictureHeader.getString(key);
						map.put(key, value);
					}					
					musicItem.lrcHeader = map;
				}
				if (!item.isNull("mLrcParams")) {			
					JSONObject pictureHeader = item.getJSONObject("mLrcParams");					
					Iterator<String> keys = pictureHeader.keys();
					HashMap<String, String> map = new HashMap<String, String>();
					while( keys.hasNext() ) {
						String key = keys.next();
						String value = pictureHeader.getString(key);
						map.put(key, value);
					}					
					musicItem.lrcParams = map;
				}				
				if (songList == null)
					songList = new ArrayList<MusicInfo>();
				songList.add(musicItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		// The listener and the broadcast fire only when the list holds at least one song,
		// including songs from earlier loads.
		try {			
			if (songList != null && songList.size() > 0) {
				if (musicChangeListener != null)
					musicChangeListener.requstDataOver();
				Intent it = new Intent("com.calvatix.radio.updatesong");
				sendBroadcast(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Replaces the whole channel list. An entry without mIndex or mValue is still added with that
     * field left unset.
     */
    public final synchronized void loadChannelList(JSONArray jsonList) {
		channelList.clear();
		for(int idx = 0; idx < jsonList.length(); idx++) {
			StringPairParcelable item = new StringPairParcelable();
			JSONObject channel;
			try {
				channel = (JSONObject)jsonList.get(idx);
				if (channel.has("mIndex"))
					item.key = (String)channel.get("mIndex");
				if (channel.has("mValue"))
					item.value = (String)channel.get("mValue");
				channelList.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A call with status 1 or 2 flips it first unless a prepare is pending, so the same call pauses
	 * a playing song and resumes a paused one. Status 0 and 3 load the song at songIndex instead.
	 */
	public void startPlayback(boolean isNext) {
		if(status == 1 && !preparing) {
			status = 2;
		} else if(status == 2 && !preparing) {
			status = 1;
		}
		switch (status) {
		case 0:
			prepareAndPlay(isNext);
			break;
		case 1:
			if (preparing) {
				break;
			} else {
				mediaPlayer.start();
				handler.removeCallbacks(lyricsSyncRunnable);
				handler.post(lyricsSyncRunnable);
				resumeLyrics();
                if (visualizer != null) visualizer.setEnabled(true);
				status = 1;			
				try {					
					if (musicChangeListener != null)
						musicChangeListener.onMusicStart();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			break;
        case 2:
			if (preparing) {
				break;
			} else {
				mediaPlayer.pause();
				handler.removeCallbacks(lyricsSyncRunnable);
				pauseLyrics();
                if (visualizer != null) visualizer.setEnabled(false);
				status = 2;
				try {
					if (musicChangeListener != null)
						musicChangeListener.onMusicPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
        case 3:
				prepareAndPlay(isNext);
			break;
		}
	}

	/**
	 * Loads the song at songIndex and prepares it asynchronously. Playback itself starts in the
	 * onPrepared callback set up in onCreate.
	 */
	public final void prepareAndPlay(boolean isNext) {
		if (songList == null || songList.size() == 0)
			return;
	    if (songIndex >= songList.size()) {
	        return;
        }
        String dataSource = songList.get(songIndex).url;
        // A song without a URL is skipped by moving on to the next one, which can chain through
        // several empty entries or end in a new fetch.
        if(dataSource == null || dataSource.equals("")){
            playNext();
            return;
        }
        boolean state = true;
        // The lyrics loop and view are cleared before reset so they do not track the previous song
        // while the new one prepares.
        handler.removeCallbacks(lyricsSyncRunnable);
        clearLyrics();
        mediaPlayer.reset();
        cachedPosition = -1;
        cachedDuration = -1;
        try {
			// When the song carries headers, they are passed with the URI, and the context-based
			// overload is needed for that.
			if(songList.get(songIndex).songHeader != null){
	    		mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(dataSource), songList.get(songIndex).songHeader);
	    	}else{
	    		mediaPlayer.setDataSource(dataSource);
	    	}
        } catch (Exception e) {
            e.printStackTrace();
            state = false;
        }
        if(state){       
            try {
				// Set before prepareAsync so that getDuration, getCurrentPosition and
				// startPlayback leave the player alone until onPrepared or onError clears it.
				preparing = true;
            	mediaPlayer.prepareAsync();
                status = 1;
				loadLyrics(songList.get(songIndex));
            }catch(Exception e){
            	preparing = false;
            	e.printStackTrace();
            }	            
        } else {
            // If the source could not be set after moving forward, songIndex steps back to the
            // previous song, but never below 0.
            if(isNext)
            	if(--songIndex < 0)
            		songIndex = 0;
            
        }
        // The listener is told about a song change on every path past the early returns, even when
        // the source failed.
        try {
			if (musicChangeListener != null)
				musicChangeListener.changeMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the binder, the fetch callbacks and the player callbacks, and returned to clients
	 * as the live list.
	 */
	public List<MusicInfo> songList;
	public List<StringPairParcelable> channelList;
    public MediaPlayer mediaPlayer;
    // 0 and 3: the next play loads the current song, 1: playing, 2: paused
    public int status = 3;
    public WindowManager windowManager;
    public WindowView windowView;
    /**
     * Index into songList of the current song, which may be out of range after a list is cleared.
     */
    public int songIndex = 0;
    public int channelIndex = 0;
    public String sourceFrom = "";
    public IMusicChangeListener musicChangeListener;
    public boolean countDownEnabled = true;
    
    /**
     * Posted once a second by musicLengthCountdown. It re-posts itself while countDownEnabled is
     * true and turns that flag off once the remaining time reaches 0 or less.
     */
    public Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			int delta = getRemainingTime();
			// With no valid player times, it falls back to the song's length field parsed as an
			// integer.
			if (delta == -1) {
				MusicInfo data = getCurrentSong2();
				if (data != null)
					delta = Integer.parseInt(data.length);
			}
			// The repost happens before the zero check, so the tick that reaches zero still
			// schedules one last run, which then stops.
			if (countDownEnabled)
				handler.postDelayed(this, 1000);
			if (delta <= 0)
				countDownEnabled = false;
			String deltaStr = AppHelper.formatDuration(delta);
			try {
				if (musicChangeListener != null)
					musicChangeListener.onChangeMusicTime("-" + deltaStr);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Reused for every channel request, and only its channel entry is overwritten each time.
	 */
	public Map<String, String> requestParams;
	public int cachedPosition = -1;
	public int cachedDuration = -1;

	/**
	 * Service callbacks run on the main thread, so the handler created here posts to the main
	 * looper, which the lyrics helpers rely on.
	 */
	@Override
    public void onCreate() {
        super.onCreate();
        songList = new ArrayList<MusicInfo>();
        channelList = new ArrayList<StringPairParcelable>();
        handler = new Handler();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(this);
        // The completion listener is attached only after the first successful prepare, so a song
        // that never prepared never reaches onCompletion.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				preparing = false;
				handler.removeCallbacks(lyricsSyncRunnable);
				handler.post(lyricsSyncRunnable);
				showLyrics();
				mediaPlayer.start();
                if (visualizer != null) visualizer.setEnabled(true);
				mediaPlayer.setOnCompletionListener(MusicService.this);
				try {					
					if (musicChangeListener != null)
						musicChangeListener.onMusicStart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}        	
        });
        // The visualizer and equalizer attach to the player's audio session. If either throws, the
        // fields that failed stay null, and the other methods check for that.
        try {
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            int[] range = Visualizer.getCaptureSizeRange();
            int max = range[1];
            // Uses the largest capture size the platform allows, which is the upper bound of the
            // range.
            visualizer.setCaptureSize(max);
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(true);
        } catch (Exception e) { e.printStackTrace(); }
    }
	@Override
	public IBinder onBind(Intent intent) {
		// The overlay is rebuilt on every bind, which replaces the previous windowView and the
		// lyrics and visualizer views.
		initWindow();
		return binder;
	}


	/**
	 * Builds the overlay view and its layout parameters but does not add it to the window manager.
	 * showVisualizer2 does that.
	 */
	public final void initWindow() {
		windowManager = (WindowManager) getBaseContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowView = new WindowView(this);
        visualizerView = windowView.getVisualizerView();
        visualizerView.setVisualizer(visualizer);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		wmParams.format=PixelFormat.RGBA_8888;
		// The overlay covers the whole screen and passes touches through to the windows below it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		wmParams.gravity=Gravity.CENTER;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowView.setLayoutParams(wmParams);
        lyricsView = windowView.getLyricsView();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the app is not in the foreground, playback simply stops at the end of the song.
		if(!AppHelper.isAppInForeground(getApplicationContext())){
			return;
		}
		// Status 0 makes playNext load the next song instead of toggling pause.
		status = 0;
		if (songList.size() > 0)
			playNext();
		else			
			LauncherUtils.showToast("播放列表为空");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
    public void onDestroy() {
        // Pending loops are removed before the player and effects are released, so no posted
        // runnable touches a released player.
        handler.removeCallbacks(lyricsSyncRunnable);
        handler.removeCallbacks(countDownRunnable);
        if (mediaPlayer != null) {
            if (visualizer != null) visualizer.release();
            if (equalizer != null) equalizer.release();
            // stop throws IllegalStateException if the player is idle or in error, for example
            // after onError has reset it.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
        }
        super.onDestroy();
	}
	/**
	 * Set by swichChannel and cleared by the next loadSongList or by a failed fetch.
	 */
	public boolean switchingChannel = false;
	/**
	 * Remote calls may run on binder threads rather than the main thread, which is why the lyrics
	 * helpers check the current looper.
	 */
	public IMusicService.Stub binder = new IMusicService.Stub() {

		@Override
		public void openMusicLyrics() throws RemoteException {
            showLyrics();
        }

		@Override
		public void closeMusicLyrics() throws RemoteException {
            hideLyrics();
		}
		
		@Override
		public void setCountDown(boolean enabled) throws RemoteException {
			countDownEnabled = enabled;			
			
		}
		
		@Override
		public void setMusicChangeListener(IMusicChangeListener mListener) throws RemoteException {
			setMusicChangeListener2(mListener);
		}
		
		@Override
		public List<StringPairParcelable> getChannelList() throws RemoteException {
			return channelList;
		}
		
		@Override
		public void swichChannel() throws RemoteException {
			// Status 0 means the first song of the new channel is loaded rather than toggled when
			// playback starts.
			status = 0;
			switchingChannel = true;
			requestChannelData();

		}
		
		@Override
		public void setCurrentChannel(int index) throws RemoteException {
			channelIndex = index;
			
		}
		
		@Override
		public void requestMusicData() throws RemoteException {
			// Unlike requestMusciChannelData, this one runs the fetch on the handler's thread
			// rather than the caller's.
			handler.post(new Runnable() {

				@Override
				public void run() {
					requestChannelData();
				}
			});
		}
		
		@Override
		public void requestMusciChannelData() throws RemoteException {
			requestChannelData();			
		}
		
		@Override
		public void next() throws RemoteException {
			playNext();			
		}
		
		@Override
		public void musicLengthCountdown() throws RemoteException {
			// Removing the callback first keeps a single countdown loop running, however often
			// this is called.
			handler.removeCallbacks(countDownRunnable);
			handler.postDelayed(countDownRunnable, 1000);
		}
		
		@Override
		public int getLastMusicLength() throws RemoteException {
			return getRemainingTime();
		}
		

		@Override
		public MusicInfo getCurrentSong() throws RemoteException {
			return getCurrentSong2();
		}
		
		@Override
		public void play() throws RemoteException {
			startPlayback(false);
		}
				
		@Override
		public void showVisualizer(final boolean show) throws RemoteException {
			showVisualizer2(show);
		}
		@Override
		public int getCurrentChannelInt() throws RemoteException {
			return channelIndex;
		}

		@Override
		public int getCurrentStatus() throws RemoteException {
			return status;
		}
		
		@Override
		public String getSourceFrom() throws RemoteException {
			return sourceFrom;
		}

		@Override
		public List<MusicInfo> getSongList() throws RemoteException {
			return songList;
		}
    };

	public LyricsView lyricsView;

    /**
     * Works from any thread: on the main thread the view is changed at once, and on any other
     * thread the change is posted to the handler. The same pattern applies to the four helpers
     * below.
     */
    public void showLyrics() {
	    try {
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                handler.post(new Runnable() {
                    public void run() {
                        if (lyricsView != null) lyricsView.setVisibility(View.VISIBLE);
                    }
                });
            }
            else
            {
                if (lyricsView != null) lyricsView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideLyrics() {
        try {
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                handler.post(new Runnable() {
                    public void run() {
                        if (lyricsView != null) lyricsView.setVisibility(View.INVISIBLE);
                    }
                });
            }
            else
            {
                if (lyricsView != null) lyricsView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearLyrics() {
        try {
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                handler.post(new Runnable() {
                    public void run() {
                        if (lyricsView != null) lyricsView.clear();
                    }
                });
            }
            else
            {
                if (lyricsView != null) lyricsView.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pauseLyrics() {
        try {
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                handler.post(new Runnable() {
                    public void run() {
                        if (lyricsView != null) lyricsView.pause();
                    }
                });
            }
            else
            {
                if (lyricsView != null) lyricsView.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resumeLyrics() {
        try {
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                handler.post(new Runnable() {
                    public void run() {
                        if (lyricsView != null) lyricsView.resume();
                    }
                });
            }
            else
            {
                if (lyricsView != null) lyricsView.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public void setMusicChangeListener2(IMusicChangeListener mListener) {
        musicChangeListener = mListener;
	}

	/**
	 * Sends the current channel index to the local fetcher. An array result replaces the channel
	 * list, and an object result supplies songs under "song" and the source label under
	 * "channelSoure".
	 */
	public void requestChannelData() {
		DataFetcher fetcher = DataFetcher.getInstance();
		if (requestParams == null) requestParams = new HashMap<String, String>();
		requestParams.put("channel", String.valueOf(channelIndex));
        fetcher.fetchChannels("local://com.calvatix.radio", requestParams, new JsonResponseListener() {
			@Override
			public void onArrayLoaded(String id, JSONArray array) {
				if (array != null)
					loadChannelList(array);
			}

			@Override
			public void onObjectLoaded(String id, JSONObject object) {
				if (object != null)
				{
					try {
						// If "song" is missing, getJSONArray throws before sourceFrom is read, so
						// the previous source label is kept.
						loadSongList(object.getJSONArray("song"));
						sourceFrom = object.getString("channelSoure");
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void onError() {
				// A failed switch clears the flag, so the next successful load appends to the old
				// list instead of replacing it.
				if (switchingChannel) {
					switchingChannel = false;
					LauncherUtils.showToast("切换频道失败");
				}
				try {
                        if (musicChangeListener != null)
                            musicChangeListener.onMusicStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
			}
		});
	}

    /**
     * The lyrics are fetched with the song's own parameters and applied only if that song is still
     * current when they arrive. A late reply for an earlier song is therefore dropped.
     */
    public void loadLyrics(final MusicInfo musicInfo) {
        if (musicInfo == null) return;
        DataFetcher.getInstance().fetchLrc("local://com.calvatix.lrc", musicInfo.lrcParams, new ItemsCallback() {

            @Override
            public void onItemsLoaded(List<RatingItem> items) {
                MusicInfo info = getCurrentSong2();
                if (info != null && info.url != null && info.url.equals(musicInfo.url))
                    lyricsView.setLyricsList(items);
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        preparing = false;
        handler.removeCallbacks(lyricsSyncRunnable);
        clearLyrics();
    	mediaPlayer.reset();
        cachedPosition = -1;
        cachedDuration = -1;
        return false;
    }

    public boolean preparing = false;

    /**
     * Every 100 ms it passes the position and duration to the lyrics view in seconds, for example
     * 61500 ms as 61.5. It keeps re-posting itself until one of the removeCallbacks calls stops
     * it.
     */
    public Runnable lyricsSyncRunnable = new Runnable() {
        @Override
        public void run() {
            int duration = getDuration();
            int position = getCurrentPosition();
            if (duration >= 0 && position >= 0 && duration >= position) {
                lyricsView.setCurrentLyrics((double) position / 1000, (double) duration / 1000);
            }
            handler.postDelayed(this, 100);
        }
    };
    public Handler handler;
    public Visualizer visualizer;
    public Equalizer equalizer;
    public VisualizerView visualizerView;
}
