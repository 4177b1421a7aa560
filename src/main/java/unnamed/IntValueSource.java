/*
 * Abstract source of one integer count; each subclass defines getCount.
 */
package unnamed;

public abstract class IntValueSource {
    public abstract int getCount();
}
