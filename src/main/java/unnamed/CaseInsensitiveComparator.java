package unnamed;

import java.util.Comparator;

/**
 * Orders the "key=value" pairs of HttpRequestTask's query, ignoring case.
 */
public class CaseInsensitiveComparator implements Comparator<String> {
    public final HttpRequestTask task;

    public CaseInsensitiveComparator(HttpRequestTask task) {
        this.task = task;
    }

    @Override
    public int compare(String a, String b) {
        return a.compareToIgnoreCase(b);
    }
}
