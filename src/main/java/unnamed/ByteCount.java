/*
 * Immutable pair of one byte value and an int count.
 */
package unnamed;

public final class ByteCount {
    public final int count;
    public final byte value;

    public ByteCount(byte b, int i) {
        this.value = b;
        this.count = i;
    }
}
