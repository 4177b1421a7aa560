/*
 * Adds the java.util.Map interface on top of the array storage inherited from ArrayMap2, which
 * keeps a hashes array and an array holding keys and values interleaved. The entry, key and value
 * views are each created once and cached on a single MapCollections adapter. The adapter's
 * callbacks read and write this map's size and arrays directly. putAll grows the storage once up
 * front and then inserts each entry through put.
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends ArrayMap2<K, V> implements Map<K, V> {
    /**
     * Created on the first call to getCollections and then reused, so all three views share one
     * adapter.
     */
    public MapCollections<K, V> collections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        MapCollections<K, V> collections = this.getCollections();
        // The view is built on first request and cached in the adapter, so later calls return the
        // same Set instance.
        if (collections.entrySet == null) {
            collections.entrySet = collections.new EntrySet();
        }
        return collections.entrySet;
    }

    public final MapCollections<K, V> getCollections() {
        if (this.collections == null) {
            // Each callback forwards to this map. Entry index i maps to array slot 2i for the key
            // and 2i+1 for the value.
            this.collections = new MapCollections<K, V>() {
                @Override
                public int colGetSize() {
                    return ArrayMap.this.size;
                }

                @Override
                public Object colGetEntry(int index, int offset) {
                    // offset 0 selects the key and 1 the value; for example, index 3 with offset 1
                    // reads array[7].
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                public int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                public int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                public Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                public void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                @SuppressWarnings("unchecked")
                public V colSetValue(int index, V value) {
                    // Values sit right after their keys in the shared array
                    int slot = (index << 1) + 1;
                    Object[] array = ArrayMap.this.array;
                    // Returns the replaced value. The hashes array is left unchanged because the
                    // key stays the same.
                    Object old = array[slot];
                    array[slot] = value;
                    return (V) old;
                }

                @Override
                public void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                public void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }

        return this.collections;
    }

    @Override
    public Set<K> keySet() {
        MapCollections<K, V> collections = this.getCollections();
        if (collections.keySet == null) {
            collections.keySet = collections.new KeySet();
        }
        return collections.keySet;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        int lsize = this.size;
        int osize = map.size();
        // nsize is the capacity needed if none of the incoming keys is already present; for
        // example, 5 entries here plus 3 incoming gives 8.
        int nsize = lsize + osize;
        lsize = this.size;
        int[] ohashes = this.hashes;
        // Grows only when the hashes array is too short. The old hashes and the key/value pairs
        // (twice as many slots) are copied into the new arrays before the old ones are passed to
        // freeArrays.
        if (ohashes.length < nsize) {
            Object[] oarray = this.array;
            this.allocArrays(nsize);
            if (this.size > 0) {
                System.arraycopy(ohashes, 0, this.hashes, 0, lsize);
                System.arraycopy(oarray, 0, this.array, 0, lsize << 1);
            }

            freeArrays(ohashes, oarray, lsize);
        }

        // If size changed while the arrays were being swapped, the map was modified concurrently
        // and the insert is abandoned.
        if (this.size != lsize) {
            throw new ConcurrentModificationException();
        } else {
            // Each entry goes through put, so keys already present are overwritten rather than
            // duplicated.
            for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
                this.put(entry.getKey(), entry.getValue());
            }

        }
    }

    @Override
    public Collection<V> values() {
        MapCollections<K, V> collections = this.getCollections();
        if (collections.values == null) {
            collections.values = collections.new ValuesCollection();
        }
        return collections.values;
    }
}
