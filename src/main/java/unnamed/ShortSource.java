/*
 * Supplies short values on demand through its single readShort method.
 */
package unnamed;

public interface ShortSource {
    public short readShort();
}
