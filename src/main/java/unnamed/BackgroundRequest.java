package unnamed;

/**
 * Calls the update's report url once (UpdateController sends it when a downloaded package fails
 * its md5 check). The answer is not read.
 */
public class BackgroundRequest implements Runnable {
    public final UpdateController controller;
    public final String url;

    public BackgroundRequest(UpdateController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void run() {
        new HttpClient().fetch(url, null);
    }
}
