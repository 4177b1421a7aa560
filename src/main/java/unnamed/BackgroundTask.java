/*
 * Fetches the stored task string through a new HttpClient when run, with a null second argument.
 */
package unnamed;

public class BackgroundTask implements Runnable {

	public final String task;
	
	public BackgroundTask(DownloadTaskManager dtm, String task) {
		this.task = task;
	}

	@Override
	public void run() {
        new HttpClient().fetch(task, null);
	}
	
}
