/*
 * Provides byte-buffer helpers and a structural comparator. appendHex renders the remaining bytes
 * of an array-backed buffer as spaced hex, isContiguous checks whether a buffer's array is exactly
 * its whole content, and copyBuffer copies the remaining bytes into a new array-backed buffer.
 * COMPARATOR orders lists, sets, maps and byte arrays by size first and then element by element,
 * recursing through itself. It falls back to Comparable for other values.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Buffers {
    /**
     * DeepComparator keeps no state, so this one shared instance serves every nested comparison.
     */
    public static final Comparator COMPARATOR = new Buffers.DeepComparator();

    // 以十六进制追加缓冲区剩余内容，最多 128 个字节
    public static void appendHex(ByteBuffer buf, StringBuilder sb) {
        byte[] bytes = buf.array();
        int arrayOffset = buf.arrayOffset();
        int pos = buf.position();
        int limit = buf.limit();
        // Indices are absolute positions in the backing array, shifted by arrayOffset for sliced
        // buffers.
        int start = arrayOffset + pos;
        int end = arrayOffset + limit;
        if (end - start > 128) {
            end = start + 128;
        }

        for (int i = start; i < end; ++i) {
            if (i > start) {
                sb.append(" ");
            }

            byte v = bytes[i];
            // Masking with 511 keeps nine bits of the sign-extended byte, and OR 256 forces bit 8
            // on, so the hex string always has three digits and dropping the first leaves two. For
            // example, byte -1 gives 1FF and then FF, and byte 10 gives 10A and then 0A.
            String h = Integer.toHexString(256 | v & 511).toUpperCase();
            h = h.substring(1);
            sb.append(h);
        }

        // The ellipsis is added only when output was cut short of the limit.
        if (arrayOffset + limit != end) {
            sb.append("...");
        }
    }

    /**
     * Returns true only when the buffer covers its whole array from index 0: no array offset,
     * position 0, and limit equal to capacity.
     */
    public static boolean isContiguous(ByteBuffer b) {
        return b.hasArray() && b.position() == 0 && b.arrayOffset() == 0 && b.remaining() == b.capacity();
    }

    /**
     * Copies position to limit into a new heap buffer of exactly that length. Neither branch moves
     * src's position, and null input returns null.
     */
    public static ByteBuffer copyBuffer(ByteBuffer src) {
        if (src == null) {
            return null;
        } else {
            ByteBuffer copy = ByteBuffer.wrap(new byte[src.remaining()]);
            if (src.hasArray()) {
                byte[] bytes = src.array();
                int offset = src.arrayOffset();
                System.arraycopy(bytes, src.position() + offset, copy.array(), 0, src.remaining());
            } else {
                // A buffer without an accessible array is read through a slice, so the source
                // position stays where it was.
                src.slice().get(copy.array());
            }

            return copy;
        }
    }

    public static int compareInts(int a, int b) {
        if (a < b) {
            return -1;
        } else {
            return b < a ? 1 : 0;
        }
    }

    /**
     * Nulls sort before non-null values. Only a's type is tested and b is cast to the same kind,
     * so both arguments must be of the same kind.
     */
    public static class DeepComparator implements Comparator {
        public DeepComparator() {
        }

        @Override
        public int compare(Object a, Object b) {
            if (a == null && b == null) {
                return 0;
            } else if (a == null) {
                return -1;
            } else if (b == null) {
                return 1;
            } else {
                int diff;
                if (a instanceof List) {
                    List listA = (List)a;
                    List listB = (List)b;
                    // A shorter list sorts first. For equal lengths the lists are compared index
                    // by index and the first nonzero result wins; for example, [1,2] against [1,3]
                    // gives -1 at index 1.
                    diff = Buffers.compareInts(listA.size(), listB.size());
                    if (diff == 0) {
                        for (int i = 0; i < listA.size(); ++i) {
                            Object elementA = listA.get(i);
                            Object elementB = listB.get(i);
                            int d = Buffers.COMPARATOR.compare(elementA, elementB);
                            if (d != 0) {
                                return d;
                            }
                        }
                    }

                    return diff;
                } else if (a instanceof Set) {
                    Set setA = (Set)a;
                    Set setB = (Set)b;
                    diff = Buffers.compareInts(setA.size(), setB.size());
                    if (diff == 0) {
                        // Sets have no order of their own, so both are copied into TreeSets
                        // ordered by this comparator and walked in step. Because the sizes are
                        // equal here, the two iterators end together.
                        TreeSet sortedA = new TreeSet(Buffers.COMPARATOR);
                        sortedA.addAll(setA);
                        Set sortedB = new TreeSet(Buffers.COMPARATOR);
                        sortedB.addAll(setB);
                        Iterator aIter = sortedA.iterator();
                        Iterator bIter = sortedB.iterator();

                        while (aIter.hasNext() && bIter.hasNext()) {
                            Object eA = aIter.next();
                            Object eB = bIter.next();
                            diff = Buffers.COMPARATOR.compare(eA, eB);
                            if (diff != 0) {
                                return diff;
                            }
                        }

                        return 0;
                    } else {
                        return diff;
                    }
                } else if (a instanceof Map) {
                    Map mapA = (Map)a;
                    Map mapB = (Map)b;
                    diff = Buffers.compareInts(mapA.size(), mapB.size());
                    if (diff == 0) {
                        // Maps are sorted by key the same way, then compared entry by entry: keys
                        // first, then values.
                        TreeMap sortedA = new TreeMap(Buffers.COMPARATOR);
                        sortedA.putAll(mapA);
                        Iterator aIter = sortedA.entrySet().iterator();
                        TreeMap sortedB = new TreeMap(Buffers.COMPARATOR);
                        sortedB.putAll(mapB);
                        Iterator bIter = sortedB.entrySet().iterator();

                        while (aIter.hasNext() && bIter.hasNext()) {
                            Map.Entry entryA = (Map.Entry) aIter.next();
                            Map.Entry entryB = (Map.Entry) bIter.next();
                            int r = Buffers.COMPARATOR.compare(entryA.getKey(), entryB.getKey());
                            if (r != 0) {
                                return r;
                            }

                            diff = Buffers.COMPARATOR.compare(entryA.getValue(), entryB.getValue());
                            if (diff != 0) {
                                return diff;
                            }
                        }

                        return 0;
                    } else {
                        return diff;
                    }
                } else if (a instanceof byte[]) {
                    byte[] bytesA = (byte[])a;
                    byte[] bytesB = (byte[])b;
                    diff = Buffers.compareInts(bytesA.length, bytesB.length);
                    if (diff == 0) {
                        // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
                        for (int i = 0; i < bytesA.length; ++i) {
                            byte bA = bytesA[i];
                            byte bB = bytesB[i];
                            byte r = 0;
                            if (bA < bB) {
                                r = -1;
                            } else if (bB < bA) {
                                r = 1;
                            }

                            if (r != 0) {
                                return r;
                            }
                        }

                        return 0;
                    } else {
                        return diff;
                    }
                } else {
                    // Any other value must implement Comparable.
                    return ((Comparable)a).compareTo((Comparable)b);
                }
            }
        }
    }
}
