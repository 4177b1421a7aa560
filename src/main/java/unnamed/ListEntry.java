package unnamed;

/**
 * An item of the game center's app list (AppListAdapter).
 */
public interface ListEntry {
}
