package unnamed;

import com.calvatix.themer.Config;

/**
 * The download of a theme package: DownloadRequest fetches fileUrl into the folder filename under
 * the name suid. ThemeHelper crops the uri's "http://": the store's archive address then has no
 * scheme and gets it back here, while the channel config's full pk_url keeps its own. needDelete is
 * DownloadRequest's last flag, the request's mainThread: ThemeHelper passes false, so the result
 * is handled on the downloading thread.
 */
public abstract class InstallTaskBase extends DownloadRequest {

    public InstallTaskBase(String file_url, String suid, String filename, boolean needDelete) {
        super(file_url.contains("://") ? file_url : Config.Scheme.HTTP.wrapUri(file_url), suid, filename, needDelete);
    }
}
