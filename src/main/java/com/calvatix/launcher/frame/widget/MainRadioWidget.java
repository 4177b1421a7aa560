/*
 * Shows a record-player tile for the shared music service: a spinning disc with cover art, a
 * tonearm, and a bottom strip with play state and song text. init inflates both layouts and builds
 * the spin and arm animators. update, onAttachedToWindow and initMusic register a MusicListener
 * whose callbacks post what 1 or 5 to handler, which calls fillBottomContent. The spin drives the
 * "DiscRotation" property, and rot keeps the angle at cancel so a restart resumes there. While
 * playing, a second Handler alternates title and artist every 5 seconds; onDetachedFromWindow
 * stops it, cancels the spin and unregisters the listener.
 */
package com.calvatix.launcher.frame.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.MusicServiceManager;
import com.calvatix.launcher.R;

import java.util.List;

import unnamed.LayoutAwareWidget;
import unnamed.MusicInfo;
import unnamed.MusicListener;
import unnamed.RequestManager;
import unnamed.ScreenScaler;

/**
 * @ClassName: MainRadioWidget
 * 主界面-Radio控件
 */
public class MainRadioWidget extends FrameLayout implements LayoutAwareWidget {
	private Context mContext;
	// 显示菜单操作提示文本
	private TextView mMenuControlAlert;
	// 唱碟布局,即含外面的唱碟图片和内部歌曲图片这两个图片
	private FrameLayout mRadioDiscLayout;
	// 唱碟里面的唱片图
	private ImageView mRadioDiscPic;
	// 唱碟铁臂图片
	private ImageView mRadioStylus;
	// 唱碟drawable
	private Drawable mDiscDrawable = null;

	// 唱片旋转Animator
	private ObjectAnimator mAnimator = null;

	// 铁臂出来动画Animator
	private ObjectAnimator stylusOutAnimator = null;
	// 铁臂返回动画Animator
	private ObjectAnimator stylusInAnimator = null;
	// 当前正在播放的歌曲名或歌手
	private TextView playSongName;
	// 歌曲播放进度控制图标
	private ImageView playControlIcon;

	private MusicServiceManager mMusicServiceManager;// 音乐播放服务对象

	private TextView playStatusTitle; // 播放状态

	/**
	 * Listener this widget last registered, kept so onDetachedFromWindow can clear the service's
	 * listener only while it is still this one.
	 */
	private MusicListener mMusicListener;

	public MainRadioWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public MainRadioWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainRadioWidget(Context context) {
		super(context);

		init(context);
	}

	/**
	 * 创建唱盘的动画
	 */
	private ObjectAnimator createAnimator() {
		// ObjectAnimator finds the setter setDiscRotation by reflection from "DiscRotation", so
		// renaming that private method silently stops the spin; the animated value runs 0 to 359
		// and is offset by rot there.
		mAnimator = ObjectAnimator.ofFloat(MainRadioWidget.this, "DiscRotation", 0.0f,
				359.0f);
		// One turn per 8000 ms, repeated forever (-1 is ValueAnimator.INFINITE); the linear
		// interpolator keeps the speed constant across repeats.
		mAnimator.setDuration(8000);
		mAnimator.setRepeatCount(-1);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addListener(new AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
			}

			public void onAnimationCancel(Animator animation) {
				// Records the on-screen angle so the next start adds it as an offset: cancelled at
				// 120 degrees, a restart at animated value 0 still shows 120.
				rot = mRadioDiscLayout.getRotation();
			}
		});
		return mAnimator;
	}

	/**
	 * 创建唱碟铁臂放入的动画
	 */
	private ObjectAnimator createStylusInAnimator() {
		// Swings the arm from 29 to 0 degrees in 300 ms; 0 is the angle resetDiscAnimation uses
		// for status 1.
		stylusInAnimator = ObjectAnimator.ofFloat(mRadioStylus, "rotation",
				29.0f, 0.0f);
		stylusInAnimator.setDuration(300);
		// The arm turns about the scaled point (65, 158); the same pivot is set in
		// createStylusOutAnimator and resetDiscAnimation so every swing shares it.
		mRadioStylus.setPivotX(ScreenScaler.instance.scaleWidth(65));
		mRadioStylus.setPivotY(ScreenScaler.instance.scaleInt(158));
		stylusInAnimator.setInterpolator(new LinearInterpolator());
		stylusInAnimator.addListener(new AnimatorListener() {
			public void onAnimationStart(Animator animation) {

			}

			public void onAnimationRepeat(Animator animation) {

			}

			public void onAnimationEnd(Animator animation) {

			}

			public void onAnimationCancel(Animator animation) {

			}
		});
		return stylusInAnimator;
	}

	/**
	 * 创建唱碟铁臂取出的动画
	 */
	private ObjectAnimator createStylusOutAnimator() {
		// Reverse swing, 0 to 29 degrees, ending at the rest angle resetDiscAnimation uses when
		// the status is not 1.
		stylusOutAnimator = ObjectAnimator.ofFloat(mRadioStylus, "rotation",
				0.0f, 29.0f);
		mRadioStylus.setPivotX(ScreenScaler.instance.scaleWidth(65));
		mRadioStylus.setPivotY(ScreenScaler.instance.scaleInt(158));
		stylusOutAnimator.setDuration(300);
		stylusOutAnimator.setInterpolator(new LinearInterpolator());
		stylusOutAnimator.addListener(new AnimatorListener() {
			public void onAnimationStart(Animator animation) {

			}

			public void onAnimationRepeat(Animator animation) {

			}

			public void onAnimationEnd(Animator animation) {

			}

			public void onAnimationCancel(Animator animation) {

			}
		});
		return stylusOutAnimator;
	}

	/**
	 * 初始化界面和动画
	 */
	private void init(Context context) {
		mContext = context;

		// Runs before any view exists; its only view-touching work is posted 600 ms later.
		initMusic();

		// 添加唱碟的布局
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.main_radio_layout, null);
		mMenuControlAlert = (TextView) dialogView
				.findViewById(R.id.main_radio_info);
		mRadioDiscLayout = (FrameLayout) dialogView
				.findViewById(R.id.main_radio_disc_frame);
		mRadioDiscPic = (ImageView) dialogView
				.findViewById(R.id.main_radio_disc_img);
		mRadioStylus = (ImageView) dialogView
				.findViewById(R.id.main_radio_stylus);
		// Scales the inflated disc layout to the screen before it is added 452 scaled units wide,
		// centred, 52 down.
		ScreenScaler.instance.scaleView(dialogView, false);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ScreenScaler.instance.scaleWidth(452),
				FrameLayout.LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER_HORIZONTAL;
		flp.topMargin = ScreenScaler.instance.scaleInt(52);
		addView(dialogView, flp);

		// 添加UI底部(元素布局like：播放动画和歌曲名显示)
		View playingView = LayoutInflater.from(context).inflate(
				R.layout.radio_playing_layout, null);
		playControlIcon = (ImageView) playingView
				.findViewById(R.id.play_control_icon);
		// Starts with the play icon and idle texts; fillBottomContent replaces them once a current
		// song exists.
		playControlIcon.setBackgroundDrawable(null);
		playControlIcon.setImageResource(R.drawable.play_start);

		playStatusTitle = (TextView) playingView
				.findViewById(R.id.play_control_text);
		playStatusTitle.setText(getResources().getString(
				R.string.screen_radio_idle_tip));

		playSongName = (TextView) playingView.findViewById(R.id.play_text);
		playSongName
				.setText(getResources().getString(R.string.radio_no_playing));
		ScreenScaler.instance.scaleView(playingView, false);
		FrameLayout.LayoutParams playingLp = new FrameLayout.LayoutParams(
				ScreenScaler.instance.scaleWidth(460),
				ScreenScaler.instance.scaleInt(150), Gravity.CENTER_HORIZONTAL);
		// The strip sits 500 scaled units from the top, below the disc.
		playingLp.topMargin = ScreenScaler.instance.scaleInt(500);
		addView(playingView, playingLp);
		// 创建音乐旋转动画
		mAnimator = createAnimator();
		// 创建铁臂取出动画
		stylusOutAnimator = createStylusOutAnimator();
		// 创建铁臂放入动画
		stylusInAnimator = createStylusInAnimator();
	}

	/**
	 * Built with the constructing thread's Looper, so listener callbacks reach fillBottomContent
	 * on that thread rather than the caller's.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// changeMusic and requstDataOver send 1, start and pause send 5; both only refresh the
			// bottom content.
			switch (msg.what) {
			case 1:
				fillBottomContent();

				break;
			case 5:
				fillBottomContent();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 填充底部内容：播放歌曲信息，图片等
	 */
	public void fillBottomContent() {
		// Does nothing without a service or a current song; a status other than 1 or 2 leaves the
		// icon and tips as they were but still sets the title.
		if (mMusicServiceManager != null) {
			MusicInfo music = mMusicServiceManager.getCurrentSong();
			if (music != null) {
				int status = mMusicServiceManager.getCurrentStatus();
				if (status == 1) {
					mMenuControlAlert.setText(getResources().getString(
							R.string.main_radio_open_app_tip1));
					playControlIcon.setImageResource(R.drawable.play_pause);
					playStatusTitle.setText(getResources().getString(
							R.string.screen_radio_play_tip));
				} else if (status == 2) {
					mMenuControlAlert.setText(getResources().getString(
							R.string.main_radio_open_app_tip2));
					playStatusTitle.setText(getResources().getString(
							R.string.screen_radio_pause_tip));
					playControlIcon.setImageResource(R.drawable.play_start);
				}
				playSongName.setText(music.title);
				if (!TextUtils.isEmpty(music.picture)) {
					// Loads cover art only for a non-empty picture, passing the song's
					// pictureHeader with the request.
					RequestManager.getInstance().loadImage(music.picture, new RequestManager.ImageResponseListener() {
						
						@Override
						public void onImageLoaded(String url, Bitmap bitmap) {
							if (bitmap == null) {
				                return;
				            }
							// Re-reads the current song so a late response for a previous song,
							// whose URL no longer matches, is not drawn on the disc.
							MusicInfo musicInfo = mMusicServiceManager.getCurrentSong();
							if (musicInfo != null) {
				                String name = musicInfo.picture;
				                if (name!= null && name.equals(url)) {
				                	mRadioDiscPic.setImageBitmap(bitmap);
				                }
				            }
						}
						
						@Override
						public void onError(VolleyError error) {
							// Any load error shows the default music image.
							mRadioDiscPic.setImageResource(R.drawable.screen_default_music);
						}
					}, music.pictureHeader);
				}
			}
		}
	}

	/**
	 * 监听正常音乐的方式
	 */
	private void setTerminalOnMusicChange() {
		// Registers nothing unless a service exists, is connected and has musicService set.
		if (mMusicServiceManager == null)
			return;

		if (!mMusicServiceManager.connected
				|| mMusicServiceManager.musicService == null)
			return;

		MusicListener listener = new MusicListener() {

			@Override
			public void changeMusic() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void requstDataOver() {
				// 当数据请求完成，默认顺序播放第一首
				if (mMusicServiceManager.getCurrentStatus() == 0) {
					mMusicServiceManager.play();
				}
				if (mMusicServiceManager.getCurrentStatus() == 0
						|| mMusicServiceManager.getCurrentStatus() == 3) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onMusicStart() {
				// 更新唱碟动画等
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
				// 开始更新倒计时
				mMusicServiceManager.setCountDown(true);
				// musicLengthCountdown is only called while connected; any exception it throws is
				// printed and ignored.
				if (mMusicServiceManager.connected
						&& mMusicServiceManager.musicService != null) {
					try {
						mMusicServiceManager.musicService
								.musicLengthCountdown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 开始轮询切换歌名和歌手名
				replacementMusicNameArtist(true);
			}

			@Override
			public void onMusicPause() {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
				// 停止更新倒计时
				mMusicServiceManager.setCountDown(false);

				// 停止轮询切换歌名和歌手名
				replacementMusicNameArtist(false);
			}

			@Override
			public void onChangeMusicTime(String time) {
			}
		};
		// The service holds one listener field, so this replaces whatever listener was there.
		mMusicServiceManager.musicListener = listener;
		mMusicListener = listener;

	}

	/**
	 * Refreshes text first, then syncs the disc and arm to the status, then re-registers the
	 * listener.
	 */
	public void update() {
		fillBottomContent();
		resetDiscAnimation();
		setTerminalOnMusicChange();
	}

	/**
	 * With a service but no current song, waits 600 ms, registers the listener and asks for song
	 * data; otherwise it schedules nothing.
	 */
	private void initMusic() {
		mMusicServiceManager = AppGlobal.instance.getMusicService();
		if (mMusicServiceManager != null
				&& mMusicServiceManager.getCurrentSong() == null) {
			if (mMusicServiceManager != null
					&& mMusicServiceManager.getCurrentSong() == null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setTerminalOnMusicChange();
						// 当前无歌曲时重新获取歌曲数据
						mMusicServiceManager.requestMusicData();
					}
				}, 600);
			}
		}
	}

	/**
	 * 判断播放状态，播放则旋转，否则暂停
	 */
	public void resetDiscAnimation() {
		// Status 1 spins the disc and drops the arm to 0; anything else cancels the spin, which
		// saves rot through the cancel listener, and lifts the arm to 29.
		if (mMusicServiceManager.getCurrentStatus() == 1) {
			if (mAnimator != null && !mAnimator.isRunning()) {
				// 正在播放，正常
				mAnimator.start();
			}
			mRadioStylus.setPivotX(ScreenScaler.instance.scaleWidth(65));
			mRadioStylus.setPivotY(ScreenScaler.instance.scaleInt(158));
			mRadioStylus.setRotation(0.0f);
		} else {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mRadioStylus.setPivotX(ScreenScaler.instance.scaleWidth(65));
			mRadioStylus.setPivotY(ScreenScaler.instance.scaleInt(158));
			mRadioStylus.setRotation(29.0f);
		}
	}

	/**
	 * 开始播放或请求歌曲数据，并根据播放状态启停唱碟动画
	 */
	public void startDiscAnimaion() {
		// A null list stops here; a non-empty list starts playback, an empty one requests data and
		// leaves the animation alone.
		if(mMusicServiceManager.getSongList()==null){
			return;
		}
		List<MusicInfo> list = mMusicServiceManager.getSongList();
		if (list != null && list.size() > 0) {
			mMusicServiceManager.play();
		} else {
			mMusicServiceManager.requestMusicData();
		}

		if (list != null && list.size() != 0) {

			// The status is read after play(), so the spin follows the state play() produced.
			if (mMusicServiceManager.getCurrentStatus() == 2 || mMusicServiceManager.getCurrentStatus() == 0) {
				if (mAnimator != null) {
					mAnimator.cancel();
				}
			} else {
				if (mAnimator != null && !mAnimator.isRunning()) {
					mAnimator.start();
				}
			}
		}
	}

	public void notifyParentFocusChange() {

	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

	}

	@Override
	public void onWidgetLayout(boolean sizeChanged, int w, int h, int l, int t) {

	}

	// 轮换显示歌名和歌手名
	private Handler replaceNameArtistHandler = new Handler();
	/**
	 * Starts false, so the first tick after a start shows the artist, the next the title.
	 */
	public boolean isMusicName = false;
	/**
	 * Re-posts itself every 5000 ms until removeCallbacks stops it; a missing song skips the text
	 * but still flips isMusicName.
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			MusicInfo music = mMusicServiceManager.getCurrentSong();
			if (isMusicName) {// 显示歌名
				if (music != null) {
					playSongName.setText(music.title);
				}
				isMusicName = false;
			} else {// 显示歌手
				if (music != null)
					playSongName.setText(music.artist);
				isMusicName = true;
			}
			replaceNameArtistHandler.postDelayed(this, 5000);
		}
	};

	/**
	 * 开启轮询  true:开始轮询 false:停止轮询
	 */
	public void replacementMusicNameArtist(boolean isResume) {
		if (isResume) {// 开始轮询
			// Removing first keeps repeated starts from stacking several copies of the runnable.
			replaceNameArtistHandler.removeCallbacks(runnable);
			replaceNameArtistHandler.postDelayed(runnable, 5000);
		} else {// 结束轮询
			replaceNameArtistHandler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers the listener and syncs disc and arm; the title/artist rotation runs only
		// for status 1.
		if (mMusicServiceManager != null) {
			setTerminalOnMusicChange();
			resetDiscAnimation();
			replacementMusicNameArtist(mMusicServiceManager.getCurrentStatus() == 1);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		replaceNameArtistHandler.removeCallbacks(runnable);
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Clears the service's listener only if no other widget has replaced it since.
		if (mMusicServiceManager != null
				&& mMusicServiceManager.musicListener == mMusicListener) {
			mMusicServiceManager.musicListener = null;
		}
	}

	/**
	 * 获取歌曲播放状态
	 */
	public int getPlayStatus() {
		return mMusicServiceManager.getCurrentStatus();
	}

	/**
	 * 旋转动画取消时唱碟的角度，再次旋转时从该角度继续
	 */
	public float rot = 0f;

	// 由旋转动画通过 "DiscRotation" 属性调用
	@SuppressWarnings("unused")
	private void setDiscRotation(float rotation) {
		// Adds the saved offset and wraps: rot 300 with animated value 100 gives 40 degrees.
		mRadioDiscLayout.setRotation((rot + rotation) % 360);
	}

	/**
	 * 开启铁臂动画
	 */
	public void startStylusAnimation() {
		// A null or empty song list leaves the arm still.
		if (mMusicServiceManager.getSongList()!=null){
			if(mMusicServiceManager.getSongList().size()==0){
				return;
			}
		}else{
			return;
		}
		
		// Status 2 or 0 swings the arm out to 29, any other status swings it in to 0.
		if (mMusicServiceManager.getCurrentStatus() == 2 || mMusicServiceManager.getCurrentStatus() == 0) {
			stylusOutAnimator.start();
		} else {
			stylusInAnimator.start();
		}
	}

	public void setDiscDrawable(Drawable drawable) {
		this.mDiscDrawable = drawable;
		mRadioDiscPic.setImageDrawable(drawable);
	}

	public TextView getTextView() {
		// Finds the same play_text view held in playSongName.
		return (TextView) findViewById(R.id.play_text);
	}

	/**
	 * A null bitmap is ignored; anim has no effect here.
	 */
	public void setContentImg(Bitmap bitmap, boolean anim) {
		if (bitmap != null) {
			mRadioDiscPic.setImageBitmap(bitmap);
		}
	}

	@Override
	public Drawable getSpecialBackgroundDrawable() {
		return getResources().getDrawable(R.drawable.bg);
	}
}
