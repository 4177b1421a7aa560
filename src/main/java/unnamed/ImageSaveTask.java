package unnamed;

import android.os.Handler;

import com.calvatix.launcher.ImageWatcherAct;

import java.io.IOException;

public abstract class ImageSaveTask<T> implements Runnable {
	public boolean cancelled = false;

	public Handler handler = new Handler();
	
	@Override
	public void run() {
        // Works only when this is an ImageSaveJob; any other subclass fails this cast.
        ImageSaveJob job = (ImageSaveJob) this;
        try {
            ImageWatcherAct act = job.owner.activity;
            act.saveImage(act.file.openInputStream(), job.owner.activity.file.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Checking cancelled and clearing handler under the lock means the result is posted at
        // most once. It is posted even after an IOException.
        synchronized (this) {
	        if (!cancelled) {
	        	if (handler != null) {
		        	handler.post(new PostResultRunnable(null));
	        	}
	        }
	        handler = null;
        }
	}
	
	public class PostResultRunnable implements Runnable {
    	public PostResultRunnable(Object unused) {
    	}
    	
    	@Override
    	public void run() {
    		ImageSaveJob job = (ImageSaveJob) ImageSaveTask.this;
    		ProgressHelper.getInstance().setShowing(job.owner.activity.progressView, false);
    		LauncherUtils.showToastResId(job.owner.activity.context, 2131427496);
    	}
    }
}
