/*
 * A map for small sizes that keeps a sorted int array of key hash codes beside an Object array
 * holding each key at slot 2i and its value at slot 2i+1. Lookups binary-search the hashes and
 * then scan neighbours with the same hash; put and removeAt shift both arrays with
 * System.arraycopy to keep them sorted. Array pairs of capacity 4 and 8 are recycled through two
 * static free lists that every instance shares under one class lock. Size is compared with a
 * snapshot after allocation, and a mismatch throws ConcurrentModificationException.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public class ArrayMap2<K, V> {

	/**
	 * Key hash codes in ascending order; only the first size slots are live, and hashes[i] belongs
	 * to the pair at array[2i] and array[2i+1].
	 */
	public int[] hashes;

	/**
	 * Interleaved keys and values, twice as long as hashes.
	 */
	public Object[] array;

	/**
	 * Number of live entries; capacity is hashes.length.
	 */
	public int size;

	public ArrayMap2() {
		hashes = ContainerHelpers.EMPTY_INTS;
		array = ContainerHelpers.EMPTY_OBJECTS;
		size = 0;
	}

	public ArrayMap2(int capacity) {
		if (capacity == 0) {
			hashes = ContainerHelpers.EMPTY_INTS;
			array = ContainerHelpers.EMPTY_OBJECTS;
		} else {
			allocArrays(capacity);
		}
		size = 0;
	}

	/**
	 * Returns a pair to a cache only when hashes has length 4 or 8 and that cache holds fewer than
	 * 10 entries; otherwise the arrays are dropped. The Object array becomes a list node: slot 0
	 * links the previous head, slot 1 holds the hashes array, and slots 2 to 2*size-1 are nulled
	 * so cached arrays keep no keys or values.
	 */
	public static void freeArrays(int[] hashes, Object[] array, int size) {
		if (hashes.length == (BASE_SIZE << 1)) {
			synchronized (ArrayMap.class) {
				if (sTwiceBaseCacheSize < CACHE_SIZE) {
					array[0] = sTwiceBaseCache;
					array[1] = hashes;
					for (int i = (size << 1) - 1; i >= 2; i--) {
						array[i] = null;
					}
					sTwiceBaseCache = array;
					sTwiceBaseCacheSize++;
				}
			}
		} else if (hashes.length == BASE_SIZE) {
			synchronized (ArrayMap.class) {
				if (sBaseCacheSize < CACHE_SIZE) {
					array[0] = sBaseCache;
					array[1] = hashes;
					for (int i = (size << 1) - 1; i >= 2; i--) {
						array[i] = null;
					}
					sBaseCache = array;
					sBaseCacheSize++;
				}
			}
		}
	}

	/**
	 * Takes a cached pair when numOfArrays is exactly 4 or 8 and that cache is non-empty,
	 * unlinking the head and clearing its two link slots. Any other capacity, or an empty cache,
	 * allocates fresh arrays with the Object array twice numOfArrays long. The old arrays are not
	 * freed here; callers do that.
	 */
	public final void allocArrays(int numOfArrays) {
		if (numOfArrays == (BASE_SIZE << 1)) {
			synchronized (ArrayMap.class) {
				if (sTwiceBaseCache != null) {
					final Object[] array = this.array = sTwiceBaseCache;
					sTwiceBaseCache = (Object[]) array[0];// array.next
					hashes = (int[]) array[1];
					array[1] = null;
					array[0] = null;
					sTwiceBaseCacheSize--;
					return;
				}
			}
		} else if (numOfArrays == BASE_SIZE) {
			synchronized (ArrayMap.class) {
				if (sBaseCache != null) {
					final Object[] array = this.array = sBaseCache;
					sBaseCache = (Object[]) array[0];// array.next
					hashes = (int[]) array[1];
					array[1] = null;
					array[0] = null;
					sBaseCacheSize--;
					return;
				}
			}
		}
		hashes = new int[numOfArrays];
		array = new Object[numOfArrays << 1];
	}

	/**
	 * Returns the entry index for key, or a negative value whose complement is the insertion
	 * point. Example: hashes [3,7,7,9] and a key with hash 7 equal to neither stored key:
	 * whichever 7 the search hits, the forward scan stops at 3, so ~3 = -4 is returned and put
	 * inserts at slot 3, after the equal-hash run.
	 */
	public int indexOf(Object key, int hash) {
		final int N = size;
		if (N == 0) {
			return -1;
		}
		int index;
		// An out-of-range read during the search is reported as concurrent modification, because
		// hashes and size no longer agree.
		try {
			index = ContainerHelpers.binarySearch(hashes, N, hash);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ConcurrentModificationException();
		}

		if (index < 0) {
			return index;
		}

		if (key.equals(array[index << 1])) {// array[index * 2]
			return index;
		}

		// Now see if we like the neighbor ...
		int end;
		// Keys sharing a hash sit next to each other, so both directions are scanned until the
		// hash changes.
		for (end = index + 1; end < N && hashes[end] == hash; end++) {
			if (key.equals(array[end << 1])) {
				return end;
			}
		}
		for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
			if (key.equals(array[i << 1])) {
				return i;
			}
		}

		// Nope, didn't find, so return where we probed to
		return ~end;
	}

	/**
	 * Detaches the arrays before handing them to freeArrays, so this map never points at arrays
	 * that sit in the cache.
	 */
	public void clear() {
		if (size > 0) {
			final int[] ohashes = hashes;
			final Object[] oarray = array;
			final int osize = size;
			hashes = ContainerHelpers.EMPTY_INTS;
			array = ContainerHelpers.EMPTY_OBJECTS;
			size = 0;
			freeArrays(ohashes, oarray, osize);
		}
		if (size > 0) {
			throw new ConcurrentModificationException();
		}
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	public int indexOfKey(Object key) {
		return key == null ? indexOfNull() : indexOf(key, key.hashCode());
	}

	/**
	 * Same search as indexOf, but a null key is stored under hash 0 and matched against null
	 * instead of with equals.
	 */
	public int indexOfNull() {
		final int N = size;
		if (N == 0) {
			return -1;
		}
		int index;
		try {
			index = ContainerHelpers.binarySearch(hashes, N, 0);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ConcurrentModificationException();
		}

		if (index < 0) {
			return index;
		}

		if (array[index << 1] == null) {
			return index;
		}

		// Now see if we like the neighbor ...
		int end;
		for (end = index + 1; end < N && hashes[end] == 0; end++) {
			if (array[end << 1] == null) {// array[end * 2]
				return end;
			}
		}
		for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
			if (array[i << 1] == null) {// array[i * 2]
				return i;
			}
		}

		// Nope, didn't find, so return where we probed to
		return ~end;
	}

	/**
	 * Checks the size, then compares entry by entry against another ArrayMap2 or any Map; a null
	 * value matches only if the other side contains the key and maps it to null.
	 * NullPointerException or ClassCastException from the other map's lookups counts as not equal.
	 */
	@SuppressWarnings({"unchecked"})
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof ArrayMap2) {
			ArrayMap2<K, V> map = (ArrayMap2<K, V>) object;
			if (size != map.size) {
				return false;
			}
			try {
				for (int i = 0; i < size; i++) {
					K key = keyAt(i);
					V mine = valueAt(i);
					V theirs = map.get(key);
					if (mine == null) {
						if (!(theirs == null && map.containsKey(key)))
							return false;
					} else if (!mine.equals(theirs)) {
						return false;
					}
				}
			} catch (NullPointerException e) {
				return false;
			} catch (ClassCastException e) {
				return false;
			}
		} else if (object instanceof Map) {
			Map map = (Map<K, V>) object;
			if (size != map.size()) {
				return false;
			}
			try {
				for (int i = 0; i < size; i++) {
					K key = keyAt(i);
					V mine = valueAt(i);
					Object theirs = map.get(key);
					if (mine == null) {
						if (!(theirs == null && map.containsKey(key)))
							return false;
					} else if (!mine.equals(theirs)) {
						return false;
					}
				}
			} catch (NullPointerException e) {
				return false;
			} catch (ClassCastException e) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Linear scan over the odd slots, where i>>1 turns slot 5 into entry 2; returns the first
	 * match or -1.
	 */
	public int indexOfValue(Object value) {
		final int N = size * 2;
		final Object[] array = this.array;
		if (value == null) {
			for (int i = 1; i < N; i += 2) {
				if (array[i] == null) {
					return i >> 1;
				}
			}
		} else {
			for (int i = 1; i < N; i += 2) {
				if (value.equals(array[i])) {
					return i >> 1;
				}
			}
		}
		return -1;
	}

	/**
	 * Positional accessors with no bounds check against size; index 2 reads array[4] and array[5].
	 */
	@SuppressWarnings("unchecked")
	public K keyAt(int index) {
		return (K) array[index << 1];
	}

	@SuppressWarnings("unchecked")
	public V get(Object key) {
		final int index = indexOfKey(key);
		return (V) (index >= 0 ? array[(index << 1) + 1] : null);
	}

	/**
	 * Removing the last entry hands both arrays to the cache. Otherwise, when capacity exceeds 8
	 * and less than a third is used, the entries are copied into a smaller pair; if not, the tail
	 * shifts left in place and the freed slot pair is nulled.
	 */
	@SuppressWarnings("unchecked")
	public V removeAt(int index) {
		final Object old = array[(index << 1) + 1];// array[index * 2 + 1]
		final int osize = size;
		final int nsize;
		if (osize <= 1) {
			final int[] ohashes = hashes;
			final Object[] oarray = array;
			final int oosize = osize;
			hashes = ContainerHelpers.EMPTY_INTS;
			array = ContainerHelpers.EMPTY_OBJECTS;
			freeArrays(ohashes, oarray, oosize);
			nsize = 0;
		} else {
			nsize = osize - 1;
			final int[] ohashes = hashes;
			final Object[] oarray = array;
			if (ohashes.length > (BASE_SIZE << 1) && osize < ohashes.length / 3) {
				// Example: capacity 18 with 5 entries shrinks to 8; capacity 36 with 11 entries
				// shrinks to 11 + 5 = 16.
				final int n = osize > (BASE_SIZE << 1) ? osize + (osize >> 1) : (BASE_SIZE << 1);
				allocArrays(n);
				if (osize != size) {
					throw new ConcurrentModificationException();
				}

				if (index > 0) {
					System.arraycopy(ohashes, 0, hashes, 0, index);
					System.arraycopy(oarray, 0, array, 0, index << 1);
				}
				if (index < nsize) {
					System.arraycopy(ohashes, index + 1, hashes, index, nsize - index);
					System.arraycopy(oarray, (index + 1) << 1, array, index << 1, (nsize - index) << 1);
				}

			} else {
				if (index < nsize) {
					System.arraycopy(ohashes, index + 1, ohashes, index, nsize - index);
					System.arraycopy(array, (index + 1) << 1, array, index << 1, (nsize - index) << 1);
				}
				this.array[nsize << 1] = null;
				this.array[(nsize << 1) + 1] = null;
			}
		}
		if (osize != size) {
			throw new ConcurrentModificationException();
		}
		size = nsize;
		return (V) old;
	}

	/**
	 * Sums hash XOR value hash over all entries, so the result does not depend on order and
	 * follows the Map convention of summing key hash XOR value hash.
	 */
	@Override
	public int hashCode() {
		final int[] hashes = this.hashes;
		final Object[] array = this.array;
		int result = 0;
		for (int i = 0, j = 1, s = size; i < s; i++, j += 2) {
			final Object value = array[j];
			result += hashes[i] ^ (value == null ? 0 : value.hashCode());
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public V valueAt(int index) {
		return (V) array[(index << 1) + 1];
	}

	public boolean isEmpty() {
		return size <= 0;
	}

	/**
	 * Replaces the value and returns the old one when the key exists. Otherwise it grows the
	 * arrays if they are full, shifts the tail right at the insertion point, writes hash, key and
	 * value, and returns null.
	 */
	public V put(K key, V value) {
		final int osize = size;
		final int index;
		final int hash;// key的hash
		if (key == null) {
			hash = 0;
			index = indexOfNull();
		} else {
			hash = key.hashCode();
			index = indexOf(key, hash);
		}
		if (index >= 0) {
			final int v = (index << 1) + 1; // index * 2 + 1
			final Object[] array = this.array;
			final Object old = array[v];
			array[v] = value;
			return (V) old;
		}

		final int dhIndex = ~index;// 当前 index hash点为空的位置
		final int[] ohashes = hashes;// 需要重新空间分配策略的老数组
		final Object[] oarray;
		if (osize >= ohashes.length) {
			// Growth: 0 entries give capacity 4, 4 give 8, and 8 or more grow by half, for example
			// 8 to 12 and 12 to 18.
			final int n = osize >= (BASE_SIZE << 1) ? (osize + (osize >> 1))
					: (osize >= BASE_SIZE ? (BASE_SIZE << 1) : BASE_SIZE);
			oarray = array;
			allocArrays(n);
			if (osize != size) {
				throw new ConcurrentModificationException();
			}
			final int[] hashes = this.hashes;
			// The old arrays are copied whole before freeArrays takes them, because freeArrays
			// nulls their key and value slots.
			if (hashes.length > 0) {
				System.arraycopy(ohashes, 0, hashes, 0, ohashes.length);
				System.arraycopy(oarray, 0, array, 0, oarray.length);
			}
			freeArrays(ohashes, oarray, osize);
		} else {
			oarray = null;
		}
		// Opens a gap at dhIndex by moving entries dhIndex to osize-1 one place right in both
		// arrays.
		if (dhIndex < osize) {
			final int[] hashes = this.hashes;
			System.arraycopy(hashes, dhIndex, hashes, dhIndex + 1, osize - dhIndex);
			final Object[] array = this.array;
			System.arraycopy(array, dhIndex << 1, array, (dhIndex + 1) << 1, size - dhIndex << 1);// array[dhIndex * 2] .. array[(dhIndex + 1) * 2]

		}
		// The insert goes ahead only if no other thread changed size and the slot lies within
		// capacity.
		if (osize == size && dhIndex < hashes.length) {
			hashes[dhIndex] = hash;
			final Object[] array = this.array;
			array[dhIndex << 1] = key;
			array[(dhIndex << 1) + 1] = value;
			size++;
			return null;
		}
		throw new ConcurrentModificationException();
	}

	public V remove(Object key) {
		final int index = indexOfKey(key);
		if (index >= 0) {
			return removeAt(index);
		}
		return null;
	}

	public int size() {
		return size;
	}

	/**
	 * Prints {k=v, ...}; a key or value that is this map prints as (this Map), which avoids
	 * recursing into its own toString.
	 */
	@Override
	public String toString() {
		if (isEmpty()) {
			return "{}";
		}

		StringBuilder buffer = new StringBuilder(size * 28);
		buffer.append('{');
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				buffer.append(", ");
			}

			K key = keyAt(i);
			if (key != this) {
				buffer.append(key);
			} else {
				buffer.append("(this Map)");
			}
			buffer.append('=');

			V value = valueAt(i);
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}

	/**
	 * Heads of the two free lists, sBaseCache for capacity 4 and sTwiceBaseCache for capacity 8,
	 * each with a count capped at CACHE_SIZE.
	 */
	public static Object[] sBaseCache;
	public static int sBaseCacheSize;
	public static Object[] sTwiceBaseCache;
	public static int sTwiceBaseCacheSize;

	private static final int BASE_SIZE = 4;
	private static final int CACHE_SIZE = 10;
}
