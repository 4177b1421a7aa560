/*
 * Holds a size, its maximum and a scale; the constructor records the given size as width.
 */
package unnamed;

public class ScaledSize {
    public final int maxSize;
    public int width;
    public int height;
    public final float scale;

    public ScaledSize(int size, int maxSize, float scale) {
        this.width = size;
        this.maxSize = maxSize;
        this.scale = scale;
    }
}
