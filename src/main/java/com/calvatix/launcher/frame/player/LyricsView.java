/*
 * Shows the current lyric line and sweeps a highlight across it in step with playback.
 * setCurrentLyrics picks the line for a given time, sets it as text and starts an ObjectAnimator
 * on the Factor property that moves a bitmap shader from the text's left edge to its right edge
 * over the line's duration. onDraw paints the text once normally and once through that shader.
 * pause swaps the running animator for one covering the remaining time, resume starts it, and
 * clear drops the list and resets the sweep.
 */
package com.calvatix.launcher.frame.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.RatingItem;

public class LyricsView extends TextView {
	private List<RatingItem> lrcList = new ArrayList<RatingItem>();
	private BitmapShader mTextShader;
	private Matrix mShaderMatrix;
	/**
	 * Current horizontal shader offset in pixels, written only through setFactor.
	 */
	private float mFactor;
	private ObjectAnimator mAnimator;
	private float mStartFactor;
	private float mEndFactor;
	public int width = 0;
	public int height = 0;

	public LyricsView(Context context) {
		super(context);
		init();
	}

	public LyricsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mShaderMatrix = new Matrix();
	}

	private void initShader() {
		if (mTextShader == null) {
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				int w = params.width;
				int h = params.height;
				// Only explicit pixel sizes in the layout params qualify, so MATCH_PARENT or
				// WRAP_CONTENT leave the shader unbuilt and width at 0, and then no sweep ever
				// starts.
				if (w > 0 && h > 0) {
					this.width = w;
					this.height = h;
					// The 10 px bitmap is white on its left 5 px and transparent on the right.
					// CLAMP extends those edge columns sideways, so after a translate by f
					// everything left of f+5 draws white and everything right of it draws nothing.
					Bitmap b = Bitmap.createBitmap(10, h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(b);
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					canvas.drawRect(new Rect(0, 0, 5, h), paint);
					mTextShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
				}
			}
		}
	}

	public void setLyricsList(List<RatingItem> lyricList) {
		this.lrcList = lyricList;
	}

	public void clear() {
		lrcList = null;
		setText("");
		if (mAnimator != null) {
			mAnimator.end();
			mAnimator = null;
		}
		if (mTextShader != null) {
			mStartFactor = mEndFactor = 0;
			setFactor(0);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		getPaint().setFakeBoldText(true);
		getPaint().setShadowLayer(4.0f, 0, 2.0f, 0x7f000000);
		// The paint is shared by both passes, so the shader left from the last draw must be
		// cleared before the plain pass.
		getPaint().setShader(null);

		super.onDraw(canvas);
		if (mTextShader != null) {
			// The second pass paints only the swept part, in white, without drawing the shadow a
			// second time.
			getPaint().clearShadowLayer();
			getPaint().setShader(mTextShader);
			super.onDraw(canvas);
		}
	}

	public void pause() {
		if (mAnimator != null) {
			ObjectAnimator newAnimator = null;

			if (mShaderMatrix != null) {
				try {
					long currentTime = mAnimator.getCurrentPlayTime();
					// E.g. a 5000 ms animator with 2000 ms played is replaced by a 3000 ms one
					// from the current factor to the same end, left unstarted until resume.
					long remaining = mAnimator.getDuration() - currentTime;
					mStartFactor = mFactor;
					newAnimator = ObjectAnimator.ofFloat(this, "Factor", mStartFactor, mEndFactor);
					newAnimator.setDuration(remaining);
					newAnimator.setRepeatMode(ValueAnimator.RESTART);
					newAnimator.setRepeatCount(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mAnimator.cancel();
			mAnimator = newAnimator;
		}
	}

	public void resume() {
		if (mAnimator != null) {
			mAnimator.start();
		}
	}

	public void setCurrentLyrics(double time, double endTime) {
		if (lrcList == null) {
			return;
		}
		int index = 0;
		for (int i = 0; i < lrcList.size(); i++) {
			// Counts lines whose start time is before time: with starts 0, 5, 10 and time 7 the
			// count is 2, giving index 1. A time at or before the first start gives -1, which is
			// reset to 0. An empty list makes get(0) throw, and the catch below absorbs it.
			if (lrcList.get(i).rating < time) {
				index++;
			}
		}
		index--;
		if(index < 0 || index >= lrcList.size()) {
			index = 0;
		}
		try {
			initShader();
			RatingItem current = lrcList.get(index);
			String text = current.label;
			double duration = current.rating;
			// The sweep restarts only when the line changes, so repeated calls for the same line
			// leave it running.
			boolean newLrc = !getText().equals(text);
			if (newLrc) {
				setText(text);
			}

			if (newLrc) {
				if (mAnimator != null) {
					mAnimator.end();
				}
				float textWidth = getPaint().measureText(text);
				// The text is taken as centred in width: text 200 px wide in a 600 px view sweeps
				// from 200 to 400.
				float startX = (width - textWidth) / 2;
				float endX = (width + textWidth) / 2;

				// A line lasts until the next one starts, and the last line runs to the caller's
				// endTime; the seconds are turned into milliseconds below.
				if (index + 1 < lrcList.size()) {
					endTime = lrcList.get(index + 1).rating;
				}

				duration = endTime - duration;
				// setFactor dereferences mTextShader, hence the guard. width is set only when the
				// shader is built, so the animator below only starts with a shader present.
				if (mTextShader != null) {
					setFactor(0);
				}
				if (duration > 0 && textWidth > 0 && width > 0) {
					mStartFactor = startX;
					mEndFactor = endX;
					mAnimator = ObjectAnimator.ofFloat(this, "Factor", mStartFactor, mEndFactor);
					mAnimator.setDuration((long)(duration * 1000));
					mAnimator.setRepeatMode(ValueAnimator.RESTART);
					mAnimator.setRepeatCount(0);
					mAnimator.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The animator calls this through the Factor property name on every frame.
	 */
	public void setFactor(float factor) {
		mFactor = factor;
		mShaderMatrix.setTranslate(mFactor, 0);
		mTextShader.setLocalMatrix(mShaderMatrix);
		invalidate();
	}
}
