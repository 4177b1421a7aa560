/*
 * Receives the RatingItem list once it has been loaded.
 */
package unnamed;

import java.util.List;

public interface ItemsCallback {
    void onItemsLoaded(List<RatingItem> items);
}
