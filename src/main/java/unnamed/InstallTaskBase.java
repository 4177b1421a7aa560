package unnamed;

import com.calvatix.themer.Config;

/**
 * The download of a theme package: DownloadRequest fetches fileUrl (a uri without its "http://",
 * as ThemeHelper crops it) into the folder filename under the name suid. needDelete is
 * DownloadRequest's last flag, the request's mainThread: ThemeHelper passes false, so the result
 * is handled on the downloading thread.
 */
public abstract class InstallTaskBase extends DownloadRequest {

    public InstallTaskBase(String file_url, String suid, String filename, boolean needDelete) {
        super(Config.Scheme.HTTP.wrapUri(file_url), suid, filename, needDelete);
    }
}
