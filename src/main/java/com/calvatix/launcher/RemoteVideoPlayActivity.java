/*
 * Plays a video from a URL given in an intent on a SurfaceView and lets the remote's keys pause,
 * resume and scrub it. Each intent goes through parseIntent, which stores the URL and start
 * location and posts a DelayedPlayTask one second later to call startPlayback. Helper objects
 * built in the field initializers receive this activity and reach its private state through the
 * static accessors. Key presses update the icon and progress bar directly and queue message 1 on
 * the handler after 5 s. The stop receiver is registered only between onResume and onPause.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.view.CalvatixSeekBar;

import java.io.IOException;

import unnamed.ControlHandler;
import unnamed.DelayedPlayTask;
import unnamed.PlayState;
import unnamed.PreparedListener;
import unnamed.ScreenScaler;
import unnamed.SeekCompleteListener;
import unnamed.StopReceiver;
import unnamed.SurfaceCallback;
import unnamed.VideoSizeListener;

public class RemoteVideoPlayActivity extends Activity {
	private final String tag = "RemoteVideiPlayActivity";
	// handler message codes
	private final int idleState 	= 0;
	private final int activeState 	= 1;
	
	private SurfaceView 			surfaceView;
	private MediaPlayer 			mediaPlayer;
	private boolean 				prepared;
	/**
	 * Fractional start location read from the intent extra, reset to 0 for each new intent.
	 */
	private float 					seekLocation = 0.0f;
	private Handler 				handler = new ControlHandler(this);
	private BroadcastReceiver		stopReceiver = new StopReceiver(this);
	private IntentFilter 			stopFilter;
	private ImageView 				stateIcon;
	/**
	 * True only when onPause paused a playing video, so onResume restarts playback only in that
	 * case.
	 */
	private boolean 				wasPlaying = false;
	private View 					controlsView;
	private TextView 				positionText;
	private TextView 				durationText;
	private CalvatixSeekBar 			seekBar;
	private int 					seekPosition = 0;
	private String 					playUrl;
	private int 					spareCount = 0;
	private float 					spareLevel = 0.0f;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
	/**
	 * Target position in milliseconds built up while a left or right key is held, applied on
	 * release.
	 */
	private int seekTarget;
	/**
	 * Mark whether the current key press has already paused playback and set the first target, so
	 * auto-repeated key-down events only add to seekTarget.
	 */
	private boolean rightHeld;
	private boolean leftHeld;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
	
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	
	/**
	 * Static accessors let the helper classes, which hold a reference to this activity, read and
	 * set its private fields.
	 */
	public static
	SurfaceView getSurfaceView(RemoteVideoPlayActivity act){
		return act.surfaceView;
	}
	
	public static
	MediaPlayer getMediaPlayer(RemoteVideoPlayActivity act){
		return act.mediaPlayer;
	}

	public static
	float getSeekLocation(RemoteVideoPlayActivity act) {
		return act.seekLocation;
	}

	public static
	View getControlsView(RemoteVideoPlayActivity act){
		return act.controlsView;
	}

	public static
	void setSeekPosition(RemoteVideoPlayActivity act, int lastPosition) {
		act.seekPosition = lastPosition;
	}
	
	public static
	int getSeekPosition(RemoteVideoPlayActivity act){
		return act.seekPosition;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_video_play_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		surfaceView = (SurfaceView)this.findViewById(R.id.surfaceView);
		// The surface callback is added before any playback is scheduled.
		surfaceView.getHolder().addCallback(surfaceCallback);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		stateIcon = (ImageView) this.findViewById(R.id.play_state_icon);

		positionText = (TextView) this.findViewById(R.id.tv_position);
		durationText = (TextView) this.findViewById(R.id.tv_duration);
		seekBar = (CalvatixSeekBar) this.findViewById(R.id.sb_inflation);
		seekBar.setStype(R.drawable.progress_browser_slider_bg,
				R.drawable.progress_browser_slider_progress);
		
		controlsView = findViewById(R.id.controls);
		
		// Listeners are set once here; startPlayback later calls reset, which keeps this player
		// object for each new URL.
		mediaPlayer = new MediaPlayer();
		
		mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
		
		parseIntent(this.getIntent());
		
		stopFilter = new IntentFilter();
		stopFilter.addAction("com.calvatix.launcher.remote.stop");
		
		ScreenScaler.instance.scaleView(stateIcon, false);
		ScreenScaler.instance.scaleView(positionText, false);
		ScreenScaler.instance.scaleView(durationText, false);
		ScreenScaler.instance.scaleView(seekBar, false);
		
		handler.sendEmptyMessage(idleState);
		showControls();
		resetHideTimer();
		Log.d(tag,"onCreate");
	}
	
	/**
	 * Runs the slide only when the controls are hidden, so repeated key presses do not restart it;
	 * the view moves from one of its own heights below its place up to its place over 500 ms.
	 */
	private void	showControls(){
		if(controlsView.getVisibility() != View.VISIBLE){
			controlsView.setVisibility(View.VISIBLE);
			Animation controlsFadeAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
			controlsFadeAnimation.setDuration(500);
			controlsView.startAnimation(controlsFadeAnimation);
		}
	}
	/**
	 * Removing the pending message first keeps at most one queued, so the 5 s delay always counts
	 * from the last key press.
	 */
	private void resetHideTimer() {
		handler.removeMessages(activeState);
		handler.sendEmptyMessageDelayed(activeState, 5000);
	}
	
	public static 
	boolean		isPrepared(RemoteVideoPlayActivity act){
		return act.prepared;
	}

	public static
	void		setPrepared(RemoteVideoPlayActivity act){
		act.prepared = true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(tag,"onNewIntent");
		super.onNewIntent(intent);
		parseIntent(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();

		registerReceiver(stopReceiver,stopFilter);
		if(wasPlaying){
			wasPlaying = false;
			if(mediaPlayer != null){
				mediaPlayer.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(stopReceiver);
		if(mediaPlayer !=null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			wasPlaying = true;
		}
	}

	public static
	void refreshProgress(RemoteVideoPlayActivity act, int position, int duration) {
		act.updateProgress(position,duration);
	}

	/**
	 * Negative values are clamped to 0, and a zero duration sets the bar to 0 instead of dividing
	 * by zero; for example 30 000 of 120 000 ms gives 0.25.
	 */
	private void updateProgress(int position, int duration) {
		if(position < 0){
			position =0;
		}
		if(duration < 0 ){
			duration =0;
		}
		positionText.setText(formatTime(position));
		durationText.setText(formatTime(duration));
		if (duration == 0) {
			seekBar.setPercent(0f);
		} else {
			seekBar.setPercent((float) position / (float) duration);
		}
		
	}
	
	/**
	 * Converts milliseconds to hh:mm:ss; for example 3 725 000 ms gives 3725 s, 62 min and 1 h,
	 * formatted as "01:02:05".
	 */
	private static String formatTime(int position){
	       int seconds = position / 1000;
	       int minutes = seconds / 60;
	       int hours = minutes / 60;
	       return String.format("%1$02d:%2$02d:%3$02d", hours,minutes % 60, seconds % 60);
	}

	public static
	void setPlayState(RemoteVideoPlayActivity act, PlayState state) {
		act.updateStateIcon(state);
	}

	private void updateStateIcon(PlayState state) {
		switch(state){
		case play:
			stateIcon.setVisibility(View.GONE);
			break;
		case scrup:
			stateIcon.setImageResource(R.drawable.xcxvideo_videoplaying_scrup);
			stateIcon.setVisibility(View.VISIBLE);
			break;
		case backing:
			stateIcon.setImageResource(R.drawable.xcxvideo_videoplaying_backing);
			stateIcon.setVisibility(View.VISIBLE);
			break;
		case pause:
			stateIcon.setImageResource(R.drawable.xcxvideo_videoplaying_pause);
			stateIcon.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * The event is always passed on to the superclass, so keys handled here still get default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent key){
		switch(key.getKeyCode()){
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Toggling only on key-up means holding the key does not flip play and pause
			// repeatedly; the controls are still shown on both down and up.
			if(key.getAction() == KeyEvent.ACTION_UP){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					updateStateIcon(PlayState.pause);
				}else{
					mediaPlayer.start();
					updateStateIcon(PlayState.play);					
				}
			}
			showControls();
			resetHideTimer();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(key.getAction() == KeyEvent.ACTION_DOWN){
				if(!rightHeld){
					mediaPlayer.pause();
					rightHeld = true;
					// For example, at 10 000 ms three key-down events give targets 11 000, 12 000
					// and 13 000, and release seeks to 13 000.
					seekTarget = mediaPlayer.getCurrentPosition() + 1000;
				}else{
					seekTarget += 1000;
				}
				// Capped at the duration so a long hold cannot seek past the end.
				if(seekTarget > mediaPlayer.getDuration()){
					seekTarget = mediaPlayer.getDuration();
				}
				updateProgress(seekTarget,mediaPlayer.getDuration());
				updateStateIcon(PlayState.scrup);
			}else if(key.getAction() == KeyEvent.ACTION_UP){
				rightHeld = false;
				mediaPlayer.seekTo(seekTarget);
			}
			showControls();
			resetHideTimer();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(key.getAction() == KeyEvent.ACTION_DOWN){
				if(!leftHeld){
					mediaPlayer.pause();
					leftHeld = true;
					seekTarget = mediaPlayer.getCurrentPosition() - 1000;					
				}else{
					seekTarget -= 1000;
				}
				// Floored at 0 so holding left near the start cannot produce a negative seek.
				if(seekTarget < 0){
					seekTarget = 0;
				}
				updateProgress(seekTarget,mediaPlayer.getDuration());
				updateStateIcon(PlayState.backing);
			}else if(key.getAction() == KeyEvent.ACTION_UP){
				leftHeld = false;
				mediaPlayer.seekTo(seekTarget);
			}
			showControls();
			resetHideTimer();
			break;
		}
		return super.dispatchKeyEvent(key);
	}

	/**
	 * Both fields are reset so a new intent starts from a clean state; a missing location extra
	 * defaults to 0.
	 */
	private void parseIntent(Intent intent) {
		seekLocation = 0.0f;
		prepared = false;
		playUrl = intent.getStringExtra("com.calvatix.launcher.remote.play.url");
		seekLocation = intent.getFloatExtra("com.calvatix.launcher.remote.play.location", 0.0f);
		Log.d(tag,"preparePlay url " + playUrl + " seek to " + seekLocation);
		
		// Playback is not started directly here but from the posted task one second later.
		handler.postDelayed(new DelayedPlayTask(this),1000);
	}

	public static
	void startPlayback(RemoteVideoPlayActivity act) {
		// A null or empty URL does nothing, leaving the player in its current state.
		if(!TextUtils.isEmpty(act.playUrl)){
			act.playUrl = act.playUrl.trim();
			try{
				// reset returns the player to its idle state so a second URL can be set after an
				// earlier one has been played.
				act.mediaPlayer.reset();
			act.mediaPlayer.setDataSource(act.playUrl);
			
				act.mediaPlayer.setDisplay(act.surfaceView.getHolder());
				
				if(!TextUtils.isEmpty(act.playUrl)){
					try{
						act.mediaPlayer.setOnPreparedListener(new PreparedListener(act));
						// Preparation is asynchronous; PreparedListener is called when the player
						// is ready.
						act.mediaPlayer.prepareAsync();
					}catch(IllegalStateException e){
						e.printStackTrace();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				act.finish();
			} catch (SecurityException e) {
				e.printStackTrace();
				act.finish();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				act.finish();
			} catch (IOException e) {
				e.printStackTrace();
				act.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the player frees its native resources; the null check guards against a second
		// release.
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
