/*
 * Blocks navigation in the image watcher while an animation runs: canNavigate is cleared at start
 * and set again at end, and repeats leave it unchanged.
 */
package unnamed;

import android.view.animation.Animation;

import com.calvatix.launcher.ImageWatcherAct;

public class ImageWatcherAnimListener implements Animation.AnimationListener {
	
	public final ImageWatcherAct activity;
	
	public ImageWatcherAnimListener(ImageWatcherAct act) {
		this.activity = act;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.canNavigate = true;
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		this.activity.canNavigate = false;
	}
}
