/*
 * Keeps long keys and their values in two parallel arrays sorted by key, so lookups are binary
 * searches over the first size slots. Slots can hold the DELETED marker while garbage is set; gc
 * squeezes those slots out, and put, append and toString call it when garbage is set. put reuses a
 * DELETED slot at the insertion point, otherwise shifts later entries right, growing both arrays
 * together when they are full.
 */
package unnamed;

/**
 * 以 long 为键、按键有序存放的稀疏映射
 *
 */
public class LongSparseMap<E> implements Cloneable {
    /**
     * A sentinel compared by identity; a slot that holds it counts as absent for get and can be
     * reused by put.
     */
    public static final Object DELETED = new Object();
    /**
     * True while the arrays may contain DELETED slots that gc has not yet removed.
     */
    public boolean garbage = false;
    public long[] keys;
    public Object[] values;
    /**
     * The number of used slots at the front of keys and values; slots past it are spare capacity.
     */
    public int size;

    /**
     * 创建一个不含任何映射的实例。
     */
    public LongSparseMap() {
        int initialCapacity = ContainerHelpers.f(10);

        keys = new long[initialCapacity];
        values = new Object[initialCapacity];
        size = 0;
    }


    @Override
    @SuppressWarnings("unchecked")
    public LongSparseMap<E> clone() {
        try {
            // super.clone copies only the fields, so both arrays are cloned to keep the copy's
            // layout independent; the stored values themselves are shared.
            LongSparseMap<E> clone = (LongSparseMap<E>) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }


    /**
     * Returns el when the key is absent or its slot holds DELETED.
     */
    @SuppressWarnings("unchecked")
    public E get(long key, E el) {
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0 && values[i] != DELETED) {
            return (E) values[i];
        }

        return el;
    }


    public void put(long key, E value) {
        // A negative result is treated as the complement of the insertion point.
        int i = ContainerHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // A DELETED slot exactly at the insertion point sits between the neighbouring keys, so
            // the new key can take it without shifting anything.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // gc runs only when the arrays are full, so compaction may free room without growing
            // the arrays.
            if (garbage && size >= keys.length) {
                gc();

                // 回收后插入位置可能变化，重新查找
                i = ~ContainerHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                // Both arrays get the same new length from ContainerHelpers.f, which keeps key and
                // value indices paired.
                int n = ContainerHelpers.f(size + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                // 数组扩充之后复用已经存在的元素就行了，并一次性复制到新数组
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Moves entries from i one slot right to open a gap. For keys [2,5,9], inserting 7
            // gives i=2, moves 9 to index 3 and writes 7 at index 2.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * 在末尾追加键值对；键不大于当前最大键时改用 put
     */
    public void append(long key, E value) {
        // With a last key of 9, appending 12 writes straight to index size, while 9 or 4 go
        // through put to keep the order and replace duplicates.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        if (garbage && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ContainerHelpers.f(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * 回收删除的键和值，并改变keys和values保持排序情况
     */
    public final void gc() {
        int n = size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        // o is the write index: each live entry moves down to o, and its old slot is nulled so the
        // value is not referenced twice. For example, values [A, DELETED, B] with size 3 become
        // [A, B, null] with size 2.
        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    @Override
    public String toString() {
        if (garbage) {
            gc();
        }

        if (size <= 0) {
            return "{}";
        }

        // Sizes the builder at 28 characters per entry up front.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            if (garbage) {
                gc();
            }

            long key = keys[i];
            buffer.append(key);
            buffer.append('=');

            if (garbage) {
                gc();
            }
            Object value = values[i];
            // A value that is the map itself is printed as "(this Map)" instead of calling its own
            // toString again.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

}
