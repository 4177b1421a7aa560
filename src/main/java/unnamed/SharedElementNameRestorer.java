/*
 * Runnable that renames views: each view in the list gets the transition name that the map pairs
 * with its current one. A current name with no entry is replaced by whatever get returns for it,
 * which is null for standard maps.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class SharedElementNameRestorer implements Runnable {
    public final ArrayList views;
    public final Map transitionNames;

    public SharedElementNameRestorer(TransitionHelper transitionHelper, ArrayList arrayList, Map hashMap) {
        super();
        this.views = arrayList;
        this.transitionNames = hashMap;
    }

    @Override
    public void run() {
        int count = this.views.size();
        for(int i = 0; i < count; ++i) {
            View view = (View)this.views.get(i);
            String name = ViewUtils.getTransitionName(view);
            ViewUtils.setTransitionName(view, ((String) this.transitionNames.get(name)));
        }
    }
}
