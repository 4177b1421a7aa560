/*
 * Shows a full-screen slideshow in which each image is cropped to the screen's aspect ratio and
 * slowly panned, while the old image fades or wipes away over it. Message 0 on messageHandler ends
 * a cycle: it keeps the old image and window as the outgoing layer, calls loadBitmap for the next
 * image and its pan windows, and enters the fade phase. computeScroll uses holding to tell the
 * phases apart. While holding is false it lowers fadeAlpha over 2000 ms and then starts
 * scrollAnimator from currentRect to targetRect. Once the animator is done it posts the next
 * message after frameDelay.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.ScreenSaverAct;
import com.calvatix.launcher.ScreenSaverAct.ScreenSaverActListener;

import java.io.File;

import unnamed.LayoutHideListener;
import unnamed.LaunchItem;
import unnamed.RectAnimator;
import unnamed.AppTipsInfo;
import unnamed.ScreenSaverManager;
import unnamed.AppHelper;

public class ScreenSaverView extends View {
	/**
	 * Image being panned; loadBitmap keeps the old one when no new image decodes, so it can be the
	 * same object as previousBitmap.
	 */
	public Bitmap currentBitmap = null;
	public Bitmap previousBitmap = null;
	/**
	 * Moves currentRect toward targetRect in the hold phase; computeScroll starts it and copies
	 * its currentRect on each frame.
	 */
	public RectAnimator scrollAnimator;
	public Paint paint;
	
	/**
	 * Source windows in bitmap pixels: currentRect for the image being shown, previousRect for the
	 * one being faded or wiped out.
	 */
	public Rect currentRect, previousRect;
	/**
	 * End window of the pan, set by startPan and handed to scrollAnimator only once the fade has
	 * finished.
	 */
	private Rect targetRect;
	
	/**
	 * Refreshed from getWidth and getHeight on each loadBitmap, so after the first image they hold
	 * the view size rather than the display size.
	 */
	public int screenWidth;
	public int screenHeight;
	
	public int imageWidth;
	public int imageHeight;
	
	/**
	 * Passed to scrollAnimator.start; after any startPan call, motionSpeed plus frameDelay is
	 * 10000.
	 */
	public int motionSpeed = 10000;
	/**
	 * Milliseconds computeScroll waits after the pan ends before posting the next image message.
	 */
	public int frameDelay = 0;
	
	/**
	 * True during the pan phase, false while the previous image is still being faded or wiped out.
	 */
	public boolean holding = true;
	
	/**
	 * Runs from 1 down to 0 over the 2000 ms after fadeStartTime; it drives both the cross-fade
	 * alpha and the position of the wipe edge.
	 */
	public float fadeAlpha = 1f;
	public long fadeStartTime = System.currentTimeMillis();
	
	/**
	 * Selects the drawing in the fade branch of dispatchDraw: 0 and unknown values cross-fade, 1
	 * to 4 wipe with a soft edge.
	 */
	public int transitionType = 0;
	
	public Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The finished window and image become the outgoing layer before loadBitmap
				// replaces currentRect and currentBitmap.
				previousRect = currentRect;
				// Recycling is skipped when both fields hold the same bitmap, which happens when
				// loadBitmap reused the current image; recycling it would break the image that
				// stays on screen.
				if (previousBitmap!=null && previousBitmap!=currentBitmap) {
					Log.v("myLog", "recycle lastBitmap = "+previousBitmap);
					previousBitmap.recycle();
				}
				previousBitmap = currentBitmap;
				// Runs synchronously, so the new currentRect and targetRect exist before the fade
				// phase that ends by panning between them.
				loadBitmap();
				holding = false;
				fadeAlpha = 1;
				fadeStartTime = System.currentTimeMillis();
				transitionType = 0;
				invalidate();
				break;

			default:
				break;
			}
		}
		
	};
	
	public ScreenSaverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	public ScreenSaverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public ScreenSaverView(Context context) {
		super(context);
		
		init();
	}
	
	/**
	 * Sizes start from the display metrics; the single paint is shared by every draw, each of
	 * which sets its own alpha.
	 */
	public final void init(){
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		scrollAnimator = new RectAnimator();
	}
	
	/**
	 * Picks the next image: a tips image on every fifth call when tips exist, otherwise the next
	 * decodable file in the screen saver directory, otherwise the current image again. It returns
	 * without changing the windows when no image is available at all.
	 */
	public final void loadBitmap(){
		screenWidth = getWidth();
		screenHeight = getHeight();
		Bitmap bitmap = null;
		
		ScreenSaverManager manager = ScreenSaverManager.getInstance(getContext());
		// running marks a tips image as on screen, so it is dismissed before the next image is
		// chosen.
		if (manager.running) {
			manager.running = false;
			if (manager.listener!=null) {
				((ScreenSaverActListener)manager.listener).hideTips();
			}
		}
		manager.retryCount++; 
		// every fifth image is a tips image, if any tips are available
		if (manager.items!=null && manager.items.size() > 0 && manager.retryCount>0 && manager.retryCount%5==0) {
			// Tips rotate in order: retryCount 5, 10 and 15 give index 0, 1 and 2; with two tips,
			// count 15 wraps back to index 0.
			int index = manager.retryCount/5;
			index = (index - 1) % manager.items.size();
			AppTipsInfo tipsInfo = manager.items.get(index);
			if (tipsInfo!=null && !TextUtils.isEmpty(tipsInfo.imgUrl)) {
				bitmap = manager.loadTipsBitmap(tipsInfo.imgUrl);
				if (bitmap!=null) {
					if (manager.listener!=null) {
						ScreenSaverActListener listener = (ScreenSaverActListener)manager.listener;
						listener.activity.destroyed = true;
						listener.activity.focusMap = tipsInfo;
						
						String pageName = "";
						LaunchItem action = null;
						// The first non-null action in the order menu, ok, left, up, right, down
						// decides which package is checked; the icon below follows the same order,
						// so text and icon match.
						if (tipsInfo.menuButtonAction!=null) {
							action = tipsInfo.menuButtonAction;
						} else if (tipsInfo.okButtonAction!=null) {
							action = tipsInfo.okButtonAction;
						} else if (tipsInfo.leftButtonAction!=null) {
							action = tipsInfo.leftButtonAction;
						} else if (tipsInfo.upButtonAction!=null) {
							action = tipsInfo.upButtonAction;
						} else if (tipsInfo.rightButtonAction!=null) {
							action = tipsInfo.rightButtonAction;
						} else if (tipsInfo.downButtonAction!=null) {
							action = tipsInfo.downButtonAction;
						}
						if (action!=null) {
							pageName = action.pageName;
						}
						String tipText = "";
						// A launchable package with an installed version that is non-negative and
						// at least action.code gets the installed text; a launchable but older one
						// gets the update text; a non-empty name with no launcher activity gets
						// the not-installed text; an empty name leaves the text empty.
						if (!TextUtils.isEmpty(pageName) && AppHelper.getLauncherActivity(listener.activity, pageName)!=null) {
							int versionCode = AppHelper.getInstalledVersionCode(listener.activity, pageName);
							if (versionCode>=0 && versionCode>=action.code) {
								tipText = tipsInfo.tipsAppInstalled;
							} else {
								tipText = tipsInfo.tipsAppNeedUpdate;
							}
						} else if (!TextUtils.isEmpty(pageName)){
							tipText = tipsInfo.tipsAppNotInstalled;
						}
						listener.activity.actionText.setText(tipText);
						if (tipsInfo.menuButtonAction!=null) {
							listener.activity.actionIcon.setImageResource(R.drawable.ss_menu);
						} else if (tipsInfo.okButtonAction!=null) {
							listener.activity.actionIcon.setImageResource(R.drawable.ss_ok);
						} else if (tipsInfo.leftButtonAction!=null) {
							listener.activity.actionIcon.setImageResource(R.drawable.ss_left);
						} else if (tipsInfo.upButtonAction!=null) {
							listener.activity.actionIcon.setImageResource(R.drawable.ss_up);
						} else if (tipsInfo.rightButtonAction!=null) {
							listener.activity.actionIcon.setImageResource(R.drawable.ss_right);
						} else if (tipsInfo.downButtonAction!=null) {
							listener.activity.actionIcon.setImageResource(R.drawable.ss_down);
						} else {
							listener.activity.actionIcon.setImageDrawable(null);
						}
						RelativeLayout v = null;
						// Only the first visible of the three layouts is faded out, with
						// LayoutHideListener passed on; when none is visible the action layout is
						// shown and faded in directly.
						if (listener.activity.dateLayout.getVisibility()==View.VISIBLE) {
							v = listener.activity.dateLayout;
						} else if (listener.activity.listLayout.getVisibility()==View.VISIBLE) {
							v = listener.activity.listLayout;
						} else if (listener.activity.detailLayout.getVisibility()==View.VISIBLE) {
							v = listener.activity.detailLayout;
						}
						if (v!=null) {
							ScreenSaverAct.fadeOut(listener.activity, v, new LayoutHideListener(listener, v));
						} else {
							listener.activity.actionLayout.setVisibility(View.VISIBLE);
							ScreenSaverAct.fadeIn(listener.activity, listener.activity.actionLayout, null);
						}
					}
					// Set whenever a tips bitmap loaded, even without a listener, so the next call
					// hides the tips.
					manager.running = true;
				}
			}
		}
		
		
		if (bitmap==null) {
			// Round-robin scan starting after the index used last time. i wraps to 0, and the loop
			// stops on reaching pendingCount again, so one pass tries every other file once. With
			// three files and pendingCount 2 it tries 0, then 1, then stops.
			int i = manager.pendingCount;
			String ssDir = manager.getScreenSaverDir();
			if (ssDir!=null) {
				File dir = new File(ssDir);
				if (dir.exists() && dir.isDirectory()) {
					String[] files = dir.list();
					do {
						i ++;
						if (i>=files.length) i = 0;
						if (i== manager.pendingCount) {
							break;
						}
						try{
							// Paths are joined by plain concatenation, so the directory string
							// must end with a separator. Errors such as OutOfMemoryError are
							// caught as well as exceptions, so a file that fails to decode only
							// moves the scan on.
							bitmap = BitmapFactory.decodeFile(ssDir+files[i]);
						} catch(Exception e) {
							e.printStackTrace();
						} catch (Error error) {
							error.printStackTrace();
						}
					} while (bitmap==null);
					// Stored even after a successful decode, so the next call continues from the
					// following file.
					manager.pendingCount = i;
				}
			}
		}
		if (bitmap!=null) {
			currentBitmap = bitmap;
		}
		// Falls back to the image already on screen when nothing new was decoded.
		bitmap = currentBitmap;
		if (bitmap==null) return;
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		
		// The crop window keeps the screen's aspect ratio and spans the image along its tighter
		// dimension. Example: a 2560x1600 image on a 1920x1080 view gives ratios 1.333 and 1.481,
		// scaleRatio 0.75 and a 2560x1440 window, which leaves 160 pixels of vertical pan.
		float hRatio = (float)imageWidth/screenWidth;
		float vRatio = (float)imageHeight/screenHeight;
		
		int rectWidth = screenWidth;
		int rectHeight = screenHeight;
		
		float scaleRatio = 1;
		float minRatio = Math.min(hRatio, vRatio);
		if (minRatio!=1f) {
			scaleRatio = 1f/Math.min(hRatio, vRatio);
		}
		
		Rect fromRect;
		Rect toRect;
		int startX;
		int startY;
		int endX;
		int endY;
		// The current time modulo 4 picks one of four diagonal pans, each from one corner of the
		// image to the opposite corner.
		switch ((int)(System.currentTimeMillis()%4)) {
		case 0:
			//left-top --> right-bottom
			startX = 0;
			startY = 0;
			
			endX = (int)(rectWidth/scaleRatio);
			endY = (int)(rectHeight/scaleRatio);
			
			fromRect = new Rect(startX, startY, endX, endY);
			
			endX = imageWidth;
			endY = imageHeight;
			startX = imageWidth - (int)(rectWidth/scaleRatio);
			startY = imageHeight - (int)(rectHeight/scaleRatio);

			toRect = new Rect(startX, startY, endX, endY);
			
			break;
		case 1:
			//right-top --> left-bottom
			startX = imageWidth - (int)(rectWidth/scaleRatio);
			startY = 0;
			
			endX = imageWidth;
			endY = (int)(rectHeight/scaleRatio);
			
			fromRect = new Rect(startX, startY, endX, endY);
			
			endX = (int)(rectWidth/scaleRatio);
			endY = imageHeight;
			startX = 0;
			startY = imageHeight - (int)(rectHeight/scaleRatio);

			toRect = new Rect(startX, startY, endX, endY);
			break;
		case 2:
			//left-bottom --> right-top
			startX = 0;
			startY = imageHeight - (int)(rectHeight/scaleRatio);
			
			endX = (int)(rectWidth/scaleRatio);
			endY = imageHeight;
			
			fromRect = new Rect(startX, startY, endX, endY);
			
			endX = imageWidth;
			endY = (int)(rectHeight/scaleRatio);
			startX = imageWidth - (int)(rectWidth/scaleRatio);
			startY = 0;

			toRect = new Rect(startX, startY, endX, endY);
			break;
		case 3:
			//right-bottom --> left-top
			startX = imageWidth - (int)(rectWidth/scaleRatio);
			startY = imageHeight - (int)(rectHeight/scaleRatio);
			
			endX = imageWidth;
			endY = imageHeight;
			
			fromRect = new Rect(startX, startY, endX, endY);
			
			endX = (int)(rectWidth/scaleRatio);
			endY = (int)(rectHeight/scaleRatio);
			startX = 0;
			startY = 0;

			toRect = new Rect(startX, startY, endX, endY);
			break;
		default:
			return;
		}
		
		startPan(fromRect, toRect);
		
	}
	
	/**
	 * Records from as currentRect and to as targetRect without starting the animator;
	 * computeScroll starts it when the fade ends. When the pan is trimmed, to is changed in place.
	 */
	public final void startPan(Rect from, Rect to){
		int fromX,fromY,toX,toY;
		int xOffset,yOffset,distance;
		float ratio;
		xOffset = to.left-from.left;
		yOffset = to.top-from.top;
		// Measured between top-left corners; loadBitmap builds both windows with the same size, so
		// this is the length of the pan.
		distance = (int) Math.sqrt(xOffset*xOffset+yOffset*yOffset);
		// the pan is limited to 200 pixels; a shorter pan gets a proportionally shorter duration
		if (distance > 200) {
			// Example: an offset of (0, 400) gives ratio 0.5, so to ends 200 pixels below from,
			// and right and bottom shift by the same amount to keep the size.
			ratio = (float)200/distance;
			
			fromX = from.left;
			fromY = from.top;
			
			toX = (int) (fromX+xOffset*ratio);
			toY = (int) (fromY+yOffset*ratio);
			
			to.left = toX;
			to.top = toY;
			to.right = (int) (from.right+xOffset*ratio);
			to.bottom = (int) (from.bottom + yOffset * ratio);
			
			motionSpeed = 10000;
			frameDelay = 0;
		} else {
			if (distance<200) {
				// Example: distance 160 gives motionSpeed 8000 and frameDelay 2000; distance 0
				// gives motionSpeed 0 and a 10000 ms wait.
				motionSpeed = (int) (10000f * ((float)distance/200));
				frameDelay = 10000-motionSpeed;
			} else {
				motionSpeed = 10000;
				frameDelay = 0;
			}
		}
		currentRect = from;
		targetRect = to;
	}
	
	
	
	@Override
	public void computeScroll() {
		messageHandler.removeMessages(0);
		if (holding) {
			// While advance returns false, currentRect follows the animator and another frame is
			// requested. Once it returns true no redraw is requested here, and the next image
			// follows after frameDelay.
			if (!scrollAnimator.advance()) {
				currentRect = scrollAnimator.currentRect;
				invalidate();
			} else {
				messageHandler.sendEmptyMessageDelayed(0, frameDelay);
			}
		} else {
			if (fadeAlpha>0) {
				long time = System.currentTimeMillis();
				int value = transitionType;
				// Linear fade over 2000 ms: 500 ms after fadeStartTime, fadeAlpha is 0.75. It is
				// clamped at 0 so that a later call takes the branch that starts the pan.
				fadeAlpha = 1f-(float)(time-fadeStartTime)/2000f;
				if (fadeAlpha<0) fadeAlpha=0;
			} else {
				// The pan starts only when fadeAlpha is exactly 0; without a window from
				// loadBitmap, the view keeps redrawing in the fade phase.
				if (currentRect!=null) {
					holding = true;
					scrollAnimator.start(currentRect, targetRect, motionSpeed);
				}
			}
			invalidate();
		}
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Adds anti-aliasing and bitmap filtering to every draw, smoothing the scaling of the crop
		// window up to the screen.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (holding) {
			if (currentRect!=null && currentBitmap!=null) {
				paint.setAlpha(255);
				canvas.drawBitmap(currentBitmap, currentRect, new Rect(0, 0, screenWidth, screenHeight), paint);
			} else if (currentRect!=null) {
				loadBitmap();
				scrollAnimator.start(currentRect, currentRect, motionSpeed);
				invalidate();
			}
		} else {
			// The new image is drawn first at full opacity, so the outgoing image on top reveals
			// it as it fades or is wiped.
			if (currentRect!=null && currentBitmap!=null) {
				paint.setAlpha(255);
				canvas.drawBitmap(currentBitmap, currentRect, new Rect(0, 0, screenWidth, screenHeight), paint);
			}
			if (previousRect!=null && previousBitmap!=null) {
				switch (transitionType) {
				// Left-to-right wipe: the old image stays in place while its left edge moves to
				// screenWidth*(1-fadeAlpha). colCount one-pixel columns past that edge ramp alpha
				// up from 0, giving a soft edge 15% of the screen wide, and the rest is drawn
				// opaque. Source x equals left plus destination x times rectInterval, so the
				// columns line up with the image. Example: width 1920 gives 288 columns; at
				// fadeAlpha 0.5 the edge is at x 960.
				case 1:{//left --> right
					int startX = previousRect.right;
					int startX2 = 0;
					int endY = previousRect.bottom;
					int startY = previousRect.top;
					int endY2 = screenHeight;
					int startY2 = 0;
					int endX;
					int endX2 = 0;
					int startX3;
					
					int colCount = (int) (screenWidth*0.15);
					float rectInterval = (float)previousRect.width()/screenWidth;
					for (int i = 0; i < colCount; i++) {
						endX = (int) (startX-previousRect.width()*fadeAlpha+rectInterval*i);
						endX2 = (int) (endX+rectInterval);
						
						startX3 = (int) ((i*1f)+(screenWidth*(1f-fadeAlpha)));
						startX2 = (int) (startX3+1);
						paint.setAlpha(255*i/colCount);
						int maxX = previousRect.right;
						// Columns are clamped at the window's right edge; once a column is empty,
						// the ramp has passed the image and the loop stops.
						if (endX>maxX) {
							endX = maxX;
						}
						if (endX2>maxX) {
							endX2 = maxX;
						}
						if (endX==maxX && endX2==maxX) {
							break;
						}
						canvas.drawBitmap(previousBitmap, 
								new Rect(endX, startY, endX2, endY), 
								new Rect(startX3, startY2, startX2, endY2), 
								paint);
					}
					// Remainder from the last column to the right edge, drawn opaque.
					paint.setAlpha(255);
					canvas.drawBitmap(previousBitmap, 
							new Rect(endX2, startY, previousRect.right, endY), 
							new Rect(startX2, startY2, screenWidth, endY2), 
							paint);
					break;
				}
				// The same wipe turned vertical: the old image's top edge moves down to
				// screenHeight*(1-fadeAlpha), with soft-edge rows 15% of the screen high.
				case 2:{
					int startY = previousRect.bottom;
					int startY2 = 0;
					int endX = previousRect.right;
					int startX = previousRect.left;
					int endX2 = screenWidth;
					int startX2 = 0;
					int endY;
					int endY2 = 0;
					int startY3;
					
					int rowCount = (int) (screenHeight*0.15);
					float rectInterval = (float)previousRect.height()/screenHeight;
					for (int i = 0; i < rowCount; i++) {
						endY = (int) (startY-previousRect.height()*fadeAlpha+rectInterval*i);
						endY2 = (int) (endY+rectInterval);
						
						startY3 = (int) ((i*1f)+(screenHeight*(1f-fadeAlpha)));
						startY2 = (int) (startY3+1);
						paint.setAlpha(255*i/rowCount);
						int maxY = previousRect.bottom;
						if (endY>maxY) {
							endY = maxY;
						}
						if (endY2>maxY) {
							endY2 = maxY;
						}
						if (endY==maxY && endY2==maxY) {
							break;
						}
						canvas.drawBitmap(previousBitmap, 
								new Rect(startX, endY, endX, endY2), 
								new Rect(startX2, startY3, endX2, startY2), 
								paint);
					}
					paint.setAlpha(255);
					canvas.drawBitmap(previousBitmap, 
							new Rect(startX, endY2, endX, previousRect.bottom), 
							new Rect(startX2, startY2, endX2, screenHeight), 
							paint);
					break;
				}
				// Mirror of case 1: the right edge moves left to screenWidth*fadeAlpha, with
				// columns stepping leftward from it and clamped at the window's left side.
				case 3:{ //right --> left
					int startX = previousRect.left;
					int startX2 = 0;
					int endY = previousRect.bottom;
					int startY = previousRect.top;
					int endY2 = screenHeight;
					int startY2 = 0;
					int endX;
					int endX2 = 0;
					int startX3;
					
					int colCount = (int) (screenWidth*0.15);
					float rectInterval = (float)previousRect.width()/screenWidth;
					for (int i = 0; i < colCount; i++) {
						endX = (int) (previousRect.width()*fadeAlpha+startX-rectInterval*i);
						endX2 = (int) (endX-rectInterval);
						
						startX3 = (int) (screenWidth*fadeAlpha-(i*1f));
						startX2 = (int) (startX3-1);
						paint.setAlpha(255*i/colCount);
						int maxX = previousRect.left;
						if (endX<maxX) {
							endX = maxX;
						}
						if (endX2<maxX) {
							endX2 = maxX;
						}
						if (endX==maxX && endX2==maxX) {
							break;
						}
						canvas.drawBitmap(previousBitmap, 
								new Rect(endX2, startY, endX, endY), 
								new Rect(startX2, startY2, startX3, endY2), 
								paint);
					}
					paint.setAlpha(255);
					canvas.drawBitmap(previousBitmap, 
							new Rect(previousRect.left, startY, endX2, endY), 
							new Rect(0, startY2, startX2, endY2), 
							paint);
					break;
				}
				// Mirror of case 2: the bottom edge moves up to screenHeight*fadeAlpha, with rows
				// stepping upward and clamped at the window's top.
				case 4:{
					int startY = previousRect.top;
					int startY2 = screenHeight;
					int endX = previousRect.right;
					int startX = previousRect.left;
					int endX2 = screenWidth;
					int startX2 = 0;
					int endY = 0;
					int endY2 = 0;
					int startY3 = 0;
					
					int rowCount = (int) (screenHeight*0.15);
					float rectInterval = (float)previousRect.height()/screenHeight;
					for (int i = 0; i < rowCount; i++) {
						endY = (int) (previousRect.height()*fadeAlpha+startY-rectInterval*i);
						endY2 = (int) (endY-rectInterval);
						
						startY3 = (int) (screenHeight*fadeAlpha-(i*1f));
						startY2 = (int) (startY3-1);
						paint.setAlpha(255*i/rowCount);
						int maxY = previousRect.top;
						if (endY<maxY) {
							endY = maxY;
						}
						if (endY2<maxY) {
							endY2 = maxY;
						}
						if (endY==maxY && endY2==maxY) {
							break;
						}
						canvas.drawBitmap(previousBitmap, 
								new Rect(startX, endY2, endX, endY), 
								new Rect(startX2, startY2, endX2, startY3), 
								paint);
					}
					paint.setAlpha(255);
					canvas.drawBitmap(previousBitmap, 
							new Rect(startX, previousRect.top, endX, endY), 
							new Rect(0, 0, endX2, startY3), 
							paint);
					break;
				}
				// Plain cross-fade: alpha follows fadeAlpha, from 255 down to 0 over the 2000 ms
				// fade.
				case 0:{
					paint.setAlpha((int) (255f*fadeAlpha));
					canvas.drawBitmap(previousBitmap, previousRect, new Rect(0, 0, screenWidth, screenHeight), paint);
					break;
				}
				
				default:{	
					paint.setAlpha((int) (255f*fadeAlpha));
					canvas.drawBitmap(previousBitmap, previousRect, new Rect(0, 0, screenWidth, screenHeight), paint);
					break;
				}
				}
			}
		}
	}
	
}
