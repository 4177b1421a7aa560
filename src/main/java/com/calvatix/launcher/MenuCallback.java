package com.calvatix.launcher;

import unnamed.ImageSaveJob;
import unnamed.MenuListener;
import unnamed.ProgressHelper;

/**
 * Holds the viewer that created it. The viewer installs it as the options menu listener.
 * Buttons follow R.array.image_watcher_menu: 0 play/pause, 1 stop, 2 set as wallpaper.
 */
public class MenuCallback implements MenuListener {
	public final ImageWatcherAct activity;

	public MenuCallback(ImageWatcherAct activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(int index) {
		activity.optionsMenu.hide();
		switch (index) {
			case 0:
				// Message 1 toggles the slideshow and tells its interval.
				activity.handler.sendEmptyMessage(1);
				break;
			case 1:
				activity.finish();
				break;
			case 2:
				// The save job stores the shown image and sets it as the wallpaper off the main
				// thread, then hides the progress view again.
				ProgressHelper.getInstance().setShowing(activity.progressView, true);
				activity.saveTask = new ImageSaveJob(this);
				new Thread(activity.saveTask).start();
				break;
			default:
				break;
		}
	}
}
