/*
 * Saves the activity's current file as an image, then reports the outcome on the handler's thread.
 * run casts itself to ImageSaveJob, so only that subclass can run it. The result is an IOException
 * or null. PostResultRunnable hides the progress view and shows the exception text or a success
 * message.
 */
package unnamed;

import android.os.Handler;
import android.widget.Toast;

import com.calvatix.launcher.ImageWatcherAct;

import java.io.IOException;

public abstract class ImageSaveTask<T> implements Runnable {
	public boolean cancelled = false;

	/**
	 * new Handler() binds to the looper of the thread that constructs the task, so the task must
	 * be built on a looper thread. The result runs on that thread.
	 */
	public Handler handler = new Handler();
	
	@Override
	public void run() {
        ImageSaveJob job = (ImageSaveJob) this;
        IOException error = null;
        try {
            ImageWatcherAct act = job.owner.activity;
            act.saveImage(act.file.openInputStream(), job.owner.activity.file.getName());
        } catch (IOException e) {
            e.printStackTrace();
            error = e;
        }
        // Checking cancelled and clearing handler under the lock means the result is posted at
        // most once. After an IOException it carries the error instead.
        synchronized (this) {
	        if (!cancelled) {
	        	if (handler != null) {
		        	handler.post(new PostResultRunnable(error));
	        	}
	        }
	        handler = null;
        }
	}
	
	public class PostResultRunnable implements Runnable {
    	private final Object result;

    	public PostResultRunnable(Object result) {
    		this.result = result;
    	}
    	
    	@Override
    	public void run() {
    		ImageSaveJob job = (ImageSaveJob) ImageSaveTask.this;
    		ProgressHelper.getInstance().setShowing(job.owner.activity.progressView, false);
    		// A null result means the save succeeded, and the success string is shown.
    		if (result instanceof IOException) {
    			Toast.makeText(job.owner.activity.context, result.toString(), Toast.LENGTH_SHORT).show();
    		} else {
    			LauncherUtils.showToastResId(job.owner.activity.context, R.string.calvatix_launcher_external_wallpaper_set_success);
    		}
    	}
    }
}
