/*
 * Declares a single method that gives an implementer's name as a string.
 */
package unnamed;

public interface Named {

    public String name();
}
