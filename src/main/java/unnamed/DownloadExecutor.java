package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Pool of the plugin downloads; PluginPromptController creates it on first use.
 */
public class DownloadExecutor {
    public static ExecutorService executor;
}
