package unnamed;

import android.os.Bundle;
import android.view.animation.Animation;

/**
 * What a page asks of the stack that hosts it: open another page, or close itself. PageManager
 * implements it; the names are those the pages call.
 */
public interface LauncherHost {

    void openPage(Class<?> pageClass, Bundle args, SlideAnimationPair animations);

    void showPage(Class<?> pageClass, Bundle args, SlideAnimationPair animations);

    void showFrame(Class<?> pageClass, Bundle args, SlideAnimationPair animations);

    void openPageByClass(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                         boolean addToBackStack);

    /**
     * Back as the user gives it: the current page may handle it first.
     */
    void goBack();

    void close();

    void dismiss();

    void onOptionClicked();

    /**
     * Closes the current page without asking it.
     */
    void goBack(SlideAnimationPair animations);

    void finishPage(SlideAnimationPair animations);

    void onConfirm(SlideAnimationPair animations);

    /**
     * Animations for a page change: outAnimation runs on the page that goes, inAnimation on the
     * one that comes. Either may be null.
     */
    class SlideAnimationPair {
        public Animation outAnimation;
        public Animation inAnimation;
    }
}
