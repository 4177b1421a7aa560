/*
 * Defers a scroll-indicator update: it stores an AlertController and two views, and when run
 * passes the controller's A field with both views to AlertController.manageScrollIndicators.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertController;

public class AlertSetupTask implements Runnable {
	public final AlertController controller;
	public final View titleView;
	public final View contentView;

	public AlertSetupTask(AlertController controller, View titleView, View contentView) {
		this.controller = controller;
		this.titleView = titleView;
		this.contentView = contentView;
	}

	@Override
	public void run() {
		AlertController.manageScrollIndicators(controller.A, titleView, contentView);
	}
}
