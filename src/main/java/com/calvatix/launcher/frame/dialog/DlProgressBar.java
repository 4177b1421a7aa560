/*
 * A horizontal progress view that draws, in order, a background layer, a bitmap strip that scrolls
 * across the view, and a fill layer sized by progress over max. setProgressDrawable splits a
 * LayerDrawable into its background and progress layers, after toRoundedDrawable turns bitmap
 * layers into rounded shapes. It then waits for one global layout pass to record width and height.
 * Nothing is drawn until that pass has run, because width is assigned only there and onDraw skips
 * all drawing while it is 0. Since animating starts true, computeScroll asks for a redraw on every
 * frame, and each onDraw moves the strip one step.
 */
package com.calvatix.launcher.frame.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import com.calvatix.launcher.R;

@SuppressLint("NewApi")
public class DlProgressBar extends View {
	/**
	 * Set only by the layout listener in setProgressDrawable; while width stays 0, onDraw draws
	 * nothing.
	 */
	public int height;
	public int width;
	/**
	 * Minimum size of the layer drawable; onMeasure adds padding to it.
	 */
	public int minHeight;
	public int minWidth;
	
	public Matrix matrix;
	public Paint paint;
	public boolean animating;
	
	public Drawable backgroundDrawable;
	public Drawable progressDrawable;
	public Rect bounds;
	
	public int max    = 100;
	public int progress;
	
	public Bitmap scrollBitmap   = null;
	/**
	 * Fraction of the strip's width moved per frame: a 1000 px strip gives (int)(1000 * 0.007) = 7
	 * px per frame.
	 */
	public float  scrollSpeed    = 7.0f / 1000;
	public int    scrollStep = 0;
	public int    scrollOffset   = 0;
	
	public DlProgressBar(Context context) {
		super(context);
		init();
	}
	
	public DlProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DlProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public final void init() {
		bounds      = new Rect();
		paint       = new Paint();
		matrix      = new Matrix();
		animating   = true;
		this.invalidate();
	}
	
	/**
	 * Works recursively: a LayerDrawable is rebuilt from converted children and keeps each layer
	 * id. Only the progress and secondaryProgress layers are asked for clipping. A bitmap becomes
	 * a ShapeDrawable with 5 px corners whose shader repeats the bitmap horizontally and clamps it
	 * vertically. Other drawables are returned unchanged.
	 */
	public final Drawable toRoundedDrawable(Drawable d, boolean withClipDrawable) {
		if (d instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) d;
			int num = layerDrawable.getNumberOfLayers();
			Drawable[] children = new Drawable[num];
			for (int i = 0; i < num; i++) {
				int id = layerDrawable.getId(i);
				children[i] = toRoundedDrawable(layerDrawable.getDrawable(i)
						, id == android.R.id.progress || id == android.R.id.secondaryProgress);
			}
			LayerDrawable ret = new LayerDrawable(children);
			for (int i = 0; i < num; i++) {
				ret.setId(i, layerDrawable.getId(i));
			}
			return ret;
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			float[] outerR = new float[]{ 5, 5, 5, 5, 5, 5, 5, 5 };
	        RoundRectShape rr = new RoundRectShape(outerR, null, null);
	        ShapeDrawable drawable = new ShapeDrawable(rr);
	        Drawable ret = drawable;
	        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
	        drawable.getPaint().setShader(bitmapShader);
	        if (withClipDrawable) {
	        	// The wrap lets onDraw show only part of the fill through setLevel.
	        	ret = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
	        }
	        return ret;
		}
		return d;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// animating is set true in init, so the view keeps asking for frames and the strip keeps
		// moving.
		if(animating) {
			this.invalidate();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		
		canvas.translate(getPaddingLeft(), getPaddingTop());
		
		int width = this.width;
		if (width > 0) {
			bounds.set(0, 0, this.width, this.height);
			backgroundDrawable.setBounds(bounds.left,bounds.top,bounds.right,bounds.bottom);
			backgroundDrawable.draw(canvas);
			
			// Strip scaled to the view size, scrolled horizontally and drawn twice to wrap around
			if (scrollBitmap == null) {
				// Decoded and scaled once, on the first draw that has a width; the step is taken
				// from the scaled width.
				scrollBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dl_progress_scroll);
				scrollBitmap = Bitmap.createScaledBitmap(scrollBitmap, getWidth(), getHeight(), true);
				scrollStep = (int) (scrollBitmap.getWidth() * scrollSpeed);
			}
			if(scrollBitmap != null) {
				matrix.reset();
				matrix.postTranslate(scrollOffset, 0);
				canvas.drawBitmap(scrollBitmap, matrix, paint);
				
				matrix.reset();
				// The second copy sits one view width to the left, so it fills the gap the first
				// copy leaves as it shifts right.
				matrix.postTranslate(scrollOffset - getWidth(), 0);
				canvas.drawBitmap(scrollBitmap, matrix, paint);
				
				scrollOffset += scrollStep;
				// Once the offset passes the view width it restarts at 0, so the two copies loop.
				if(scrollOffset > getWidth()) {
					scrollOffset = 0;
				}
			}
			
			Drawable d = progressDrawable;
			if (d instanceof ClipDrawable) {
				d.setBounds(bounds.left,bounds.top,bounds.right,bounds.bottom);
				int level = 0;
				if (max > 0) {
					// ClipDrawable levels run from 0 to 10000, e.g. progress 30 of max 200 gives
					// 1500, which shows 15% of the width.
					level = progress * 10000 / max;
					if (level < 0) {
						level = 0;
					} else if (level > 10000) {
						level = 10000;
					}
				}
				d.setLevel(level);
			} else {
				// Without a clip, the fill's right edge is moved instead, e.g. width 400 and
				// progress 50 of 100 gives 200.
				int w = max > 0 ? width * progress / max : 0;
				if (w < 0) {
					w = 0;
				} else if (w > width) {
					w = width;
				}
				d.setBounds(bounds.left,bounds.top,w,bounds.bottom);
			}
			d.draw(canvas);
		}
		
		canvas.restore();
	}

	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The drawable's minimum size plus padding is the wanted size; resolveSizeAndState lets
		// the parent's measure spec override it.
		int minW = minWidth + getPaddingLeft() + getPaddingRight();
		int minH = minHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSizeAndState(minW, widthMeasureSpec, 0),
				resolveSizeAndState(minH, heightMeasureSpec, 0));
	}
	
	public synchronized void setMax(int max) {
		// A negative max becomes 0, and onDraw then draws the fill at level or width 0.
		if(max < 0) {
			max = 0;
		}
		if(max != this.max) {
			this.max = max;
			postInvalidate();
			
			// Progress is pulled down to the new max; an unchanged max does nothing.
			if(progress > max) {
				progress = max;
			}
			invalidate();
		}
	}
	
	/**
	 * No clamping here; onDraw keeps the drawn fill within 0 and the full width.
	 */
	public synchronized void setProgress(int progress) {
		if (this.progress != progress) {			
			this.progress = progress;
			invalidate();
		}
	}
	
	public void setProgressDrawable(Drawable drawable) {
		// Any other kind of drawable leaves the current layers in place, but a relayout and width
		// capture still happen.
		if (drawable instanceof LayerDrawable) {
			minWidth  = drawable.getMinimumWidth();
			minHeight = drawable.getMinimumHeight();
			LayerDrawable d = (LayerDrawable)toRoundedDrawable(drawable,false);
			progressDrawable    = d.findDrawableByLayerId(android.R.id.progress);
			backgroundDrawable  = d.findDrawableByLayerId(android.R.id.background);
		}
		requestLayout();
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so width and height are captured once per call.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width  = getWidth();
				height = getHeight();
				invalidate();
			}
		});
	}

}
