/*
 * Wraps a DiskCache so that storing a key first evicts one existing key the comparator treats as
 * equal. Entries for variants of the same image therefore replace each other instead of piling up.
 * get, remove, clear and keys pass straight through to the delegate.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class ComparingImageCache implements DiskCache {
    public final DiskCache delegate;
    public final Comparator<String> keyComparator;

    public ComparingImageCache(DiskCache delegate, Comparator<String> keyComparator) {
        this.delegate = delegate;
        this.keyComparator = keyComparator;
    }

    @Override
    public Bitmap get(String key) {
        return this.delegate.get(key);
    }

    @Override
    public Bitmap remove(String key) {
        return this.delegate.remove(key);
    }

    @Override
    public boolean put(String key, Bitmap value) {
        // The key scan and the eviction run under the delegate's monitor. Only the first matching
        // key is removed. The put itself happens after the lock is released, and its result is
        // returned.
        synchronized (this.delegate) {
            String paramToRemove = null;
            Iterator<String> ite = this.delegate.keys().iterator();
            while (ite.hasNext()) {
                String nextOne = ite.next();
                if (this.keyComparator.compare(key, nextOne) == 0) {
                    paramToRemove = nextOne;
                    break;
                }
            }
            if (paramToRemove != null) {
                this.delegate.remove(paramToRemove);
            }
        }
        return this.delegate.put(key, value);
    }

    @Override
    public void clear() {
        this.delegate.clear();
    }

    @Override
    public Collection<String> keys() {
        return this.delegate.keys();
    }
}
