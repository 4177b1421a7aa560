package unnamed;

/**
 * Takes what a handled key asks for: CommonParams.handleKeyEvent hands the target of a hot key
 * (a text, such as a package, and a tag) to it.
 */
public interface KeyHandler {
    void showNotice(String text, String tag);
}
