package com.calvatix.launcher;

import unnamed.MenuListener;

/**
 * Holds the viewer that created it. The viewer installs it as the options menu listener.
 */
public class MenuCallback implements MenuListener {
	public final ImageWatcherAct activity;

	public MenuCallback(ImageWatcherAct a) {
		this.activity = a;
	}

}
