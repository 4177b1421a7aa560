package unnamed;

/**
 * A panel that the top popup shows; it is filled from the launcher service each time it shows.
 */
public interface PanelView {
    void bind(LauncherServiceClient client);
}
