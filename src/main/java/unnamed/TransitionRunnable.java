/*
 * Applies a deferred change to a fragment transition's targets and fills lists owned by the
 * caller. When transition is set, view is removed as a target, and the views returned by
 * TransitionHelper.configureTargets are appended to targets. When sharedElementsLast is set,
 * exitTransition, if present, has those targets replaced by view alone, and then the list is reset
 * to hold only view.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class TransitionRunnable implements Runnable {
    public final Fragment fragment;
    public final TransitionImpl transitionImpl;
    public final Object transition;
    public final View view;
    public final Object exitTransition;
    public final ArrayList sharedElementsFirst;
    public final ArrayList targets;
    public final ArrayList sharedElementsLast;

    public TransitionRunnable(Object transition, TransitionImpl transitionImpl, View view, Fragment fragment, ArrayList sharedElementsFirst, ArrayList targets, ArrayList sharedElementsLast, Object exitTransition) {
        this.transition = transition;
        this.transitionImpl = transitionImpl;
        this.view = view;
        this.fragment = fragment;
        this.sharedElementsFirst = sharedElementsFirst;
        this.targets = targets;
        this.sharedElementsLast = sharedElementsLast;
        this.exitTransition = exitTransition;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.transition != null) {
            this.transitionImpl.removeTarget(this.transition, this.view);
            ArrayList<View> views = TransitionHelper.configureTargets(this.transitionImpl, this.transition, this.fragment, this.sharedElementsFirst, this.view);
            this.targets.addAll(views);
        }
        if (this.sharedElementsLast != null) {
            if (this.exitTransition != null) {
                ArrayList<View> arrayList = new ArrayList<>();
                arrayList.add(this.view);
                // replaceTargets has to run before the clear below, because it uses the list's old
                // contents as the targets to replace.
                this.transitionImpl.replaceTargets(this.exitTransition, this.sharedElementsLast, arrayList);
            }
            this.sharedElementsLast.clear();
            this.sharedElementsLast.add(this.view);
        }
    }
}
