/*
 * Declares one method through which an object supplies its text label.
 */
package unnamed;

public interface Labeled {
    public String getLabel();
}
