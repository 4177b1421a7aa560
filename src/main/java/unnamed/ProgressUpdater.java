/*
 * Runnable holding a single progress value, fixed at construction, which it sets on the owning
 * FileSelectorPage's rotateView when run.
 */
package unnamed;

public class ProgressUpdater implements Runnable {
    public final FileSelectorPage owner;
    public final int progress;

    public ProgressUpdater(FileSelectorPage fileSelectorPage, int progress) {
        this.owner = fileSelectorPage;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.owner.rotateView.setProgress(this.progress);
    }
}
