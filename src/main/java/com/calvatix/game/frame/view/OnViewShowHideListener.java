/*
 * Single-method callback taking a boolean for a view shown or hidden.
 */
package com.calvatix.game.frame.view;

public interface OnViewShowHideListener {

	void onShowOrHide(boolean isShow);
	
}
