/*
 * Groups an empty Callback marker interface under one outer class.
 */
package unnamed;

public class Listeners {
    public interface Callback {
    }
}
