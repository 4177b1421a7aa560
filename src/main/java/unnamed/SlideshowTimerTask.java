/*
 * Timer tick for the image viewer's slideshow: while slideshowRunning is true, it advances to the
 * next image through the activity's handler, and at the last image it sends message 1 to that
 * handler instead.
 */
package unnamed;

import com.calvatix.launcher.ImageWatcherAct;

import java.util.TimerTask;

public class SlideshowTimerTask extends TimerTask {
    public final ImageWatcherAct activity;
    public SlideshowTimerTask(ImageWatcherAct imageWatcherAct) {
        this.activity = imageWatcherAct;
    }

    @Override 
    public void run() {
        ImageWatcherAct imageWatcherAct = this.activity;
        if (!imageWatcherAct.slideshowRunning) {
            return;
        }
        // Example: with 5 paths, indices 0 to 3 advance; at index 4 message 1 is sent.
        if (imageWatcherAct.index < imageWatcherAct.imagePaths.size() - 1) {
            // Posting makes showNext run on the handler's thread rather than on the timer's own
            // thread.
            this.activity.handler.post(new Runnable(){

                @Override 
                public void run() {
                    SlideshowTimerTask.this.activity.showNext();
                }
            });
            return;
        }
        // Last image reached
        this.activity.handler.sendEmptyMessage(1);
    }
}
