package unnamed;

/**
 * Told which button of an OptionsMenu was clicked (its index in menuButtons).
 */
public interface MenuListener {
    void onMenuItemClick(int index);
}
