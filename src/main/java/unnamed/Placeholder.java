/*
 * Empty final class whose constructors, with or without text, do nothing.
 */
package unnamed;

public final class Placeholder {
    public Placeholder() {
    }

    public Placeholder(String text) {
    }
}
