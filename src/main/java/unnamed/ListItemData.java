package unnamed;

import android.os.Parcelable;

/**
 * What a recommendation points at: an app (AppItem) or a set of games (KindRecommendContent).
 * Parcelable, so GameRecommendInfo can carry either kind across the game service binder.
 */
public interface ListItemData extends Parcelable {
}
