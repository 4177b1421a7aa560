/*
 * Tracks download records by key and starts or cancels their transfers through a Downloader, whose
 * running tasks are keyed by URL. startDownload reuses any record already stored under the same
 * key, builds a callback that writes each status into that record and forwards it to the listener,
 * then queues the task on the shared executor. cancelTask reaches that same callback through the
 * running task, so a cancel is reported like any other status change.
 */
package unnamed;

import android.content.Context;

import com.calvatix.game.download.IDownloadListener;

import java.util.HashMap;

public class DownloadTaskManager {
	/**
	 * Records keyed by DownloadInfo.key; startDownload adds them and nothing shown here removes
	 * them.
	 */
	public HashMap<String, DownloadInfo> tasks = new HashMap<String, DownloadInfo>();
	public Downloader downloader;

	public DownloadTaskManager(Context context) {
		downloader = new Downloader();
	}

	public void cancelTask(DownloadInfo task) {
		if (task == null) {
			return;
		}
		if (task.url != null) {
			Downloader.DownloadTask running = downloader.tasks.get(task.url);
			if (running != null) {
				running.cancelled = true;
				// A task that already finished only gets its cancelled flag set; status 3 is
				// reported only while it is still running, through the callback startDownload
				// attached.
				if (!running.finished) {
					Downloader.TaskCallback callback = running.callback;
					if (callback != null) {
						callback.onStatusChanged(3);
					}
				}
			}
		}
	}

	public void startDownload(DownloadInfo download, final IDownloadListener downloadListener) {
		if (download == null) {
			return;
		}

		final DownloadInfo current;
		DownloadInfo exist = tasks.get(download.key);
		if (exist == null) {
			tasks.put(download.key, download);
			current = download;
		} else {
			current = exist;
		}
		// A record already at status 2 is not restarted, and the listener is not notified.
		if (current.status == 2) {
			return;
		}

		Downloader.TaskCallback callback = new Downloader.TaskCallback() {
			@Override
			public void onStatusChanged(int status) {
				current.status = status;

				// Listener exceptions are swallowed so that status 1 still queues the
				// BackgroundTask for the record's path.
				try {
					if (downloadListener != null) {
						downloadListener.onDownloadStatusChange(status);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (status == 1) {
					TaskExecutor.getExecutor().execute(new BackgroundTask(DownloadTaskManager.this, current.path));
				}
			}
		};
		// the running task is registered under the requested item's url
		if (download.url != null) {
			// Status 6 is reported synchronously, so the record and the listener see it before the
			// task can run on the executor.
			callback.onStatusChanged(6);
			Downloader.DownloadTask task = downloader.new DownloadTask(download, callback);
			downloader.tasks.put(download.url, task);
			TaskExecutor.getExecutor().execute(task);
		}
	}

	public DownloadInfo getTask(String key) {
		return tasks.get(key);
	}

}
