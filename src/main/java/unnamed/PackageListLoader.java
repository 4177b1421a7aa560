package unnamed;

import java.util.ArrayList;

/**
 * Loads the server's package list; PackageListParser hands its result to a ResultCallback.
 */
public class PackageListLoader {

    /**
     * Gets the raw JSON text and the parsed entries, or null for both when the request or the
     * parse failed.
     */
    public interface ResultCallback extends PackageListParser.ParseCallback {
        void onResult(String json, ArrayList<PackageEntry> packages);
    }
}
