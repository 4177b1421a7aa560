package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * The home activity's stack of pages, shown one at a time in one container. The top of pageStack
 * is currentPage. A page is created once per class name and kept in pageCache while it is on the
 * stack, so a page shown again from below reuses its instance; a page that leaves the stack (closed,
 * or replaced without back stack) leaves the cache too, and its next opening builds it anew from
 * that opening's arguments.
 */
public class PageManager implements LauncherHost {

    public ViewGroup container;
    public HashMap<String, Page> pageCache = new HashMap<String, Page>();
    public Stack<Page> pageStack = new Stack<Page>();
    public Page currentPage;
    /**
     * True only while the activity is resumed. A page shown while it is false gets its onResume
     * from the activity's own onResume.
     */
    public boolean active = false;

    public PageManager(ViewGroup container) {
        this.container = container;
    }

    /**
     * Builds the page from its class name, through its (Activity) constructor.
     */
    public Page createPage(String className) {
        try {
            Class<?> target = Class.forName(className);
            return (Page) target.getConstructor(Activity.class)
                    .newInstance((Activity) container.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Page getPage(String className) {
        Page page = pageCache.get(className);
        if (page == null) {
            page = createPage(className);
            if (page != null) {
                pageCache.put(className, page);
            }
        }
        return page;
    }

    /**
     * Shows the page of this class on top. The page that was on top stays on the stack below it
     * unless addToBackStack is false. A page that is already on the stack moves to the top.
     */
    public void openPage(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                         boolean addToBackStack) {
        Page page = getPage(pageClass.getName());
        if (page == null) {
            return;
        }
        Page old = currentPage;
        if (old == page) {
            return;
        }
        page.setPresenter(this);
        if (old != null) {
            old.onStart();
            if (!addToBackStack) {
                pageStack.remove(old);
                pageCache.remove(old.getClass().getName());
            }
            detachPage(old, animations != null ? animations.outAnimation : null);
        }
        pageStack.remove(page);
        pageStack.push(page);
        attachPage(page, args, animations != null ? animations.inAnimation : null);
    }

    public void openPage(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void showPage(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void showFrame(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void pushFrame(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void navigate(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void changeToFrame(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void openFrameWithAnimation(Class<?> pageClass, Bundle args,
                                       SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void openFrame(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                          boolean addToBackStack) {
        openPage(pageClass, args, animations, addToBackStack);
    }

    public void showPage(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                         boolean addToBackStack) {
        openPage(pageClass, args, animations, addToBackStack);
    }

    public void showFrame(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                          boolean addToBackStack) {
        openPage(pageClass, args, animations, addToBackStack);
    }

    public void pushPage(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations, true);
    }

    public void openPageByClass(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                                boolean addToBackStack) {
        openPage(pageClass, args, animations, addToBackStack);
    }

    public void navigateTo(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                           boolean addToBackStack) {
        openPage(pageClass, args, animations, addToBackStack);
    }

    public void openPageWithFlag(Class<?> pageClass, Bundle args, SlideAnimationPair animations,
                                 boolean addToBackStack) {
        openPage(pageClass, args, animations, addToBackStack);
    }

    /**
     * Closes the top page without asking it, and shows the one below. The last page stays.
     */
    public void popPage(SlideAnimationPair animations) {
        if (pageStack.size() < 2) {
            return;
        }
        Page old = pageStack.pop();
        pageCache.remove(old.getClass().getName());
        Page page = pageStack.peek();
        old.onStart();
        detachPage(old, animations != null ? animations.outAnimation : null);
        attachPage(page, null, animations != null ? animations.inAnimation : null);
    }

    public void goBack(SlideAnimationPair animations) {
        popPage(animations);
    }

    public void finishPage(SlideAnimationPair animations) {
        popPage(animations);
    }

    public void closePage(SlideAnimationPair animations) {
        popPage(animations);
    }

    public void navigateBack(SlideAnimationPair animations) {
        popPage(animations);
    }

    public void onConfirm(SlideAnimationPair animations) {
        popPage(animations);
    }

    public void slide(SlideAnimationPair animations) {
        popPage(animations);
    }

    /**
     * The back key: the current page may handle it, otherwise it is closed.
     */
    public void goBack() {
        if (currentPage != null && currentPage.isBackHandled()) {
            return;
        }
        popPage(null);
    }

    public void navigateBack() {
        goBack();
    }

    public void close() {
        goBack();
    }

    public void dismiss() {
        goBack();
    }

    public void onOptionClicked() {
        goBack();
    }

    public boolean dispatchKey(KeyEvent event) {
        return currentPage != null && currentPage.onKeyEvent(event);
    }

    /**
     * Stores the class names of the stack, bottom first, and each page's own state.
     */
    public void saveState(Bundle outState) {
        ArrayList<String> names = new ArrayList<String>();
        for (Page page : pageStack) {
            String name = page.getClass().getName();
            names.add(name);
            Bundle pageState = new Bundle();
            page.writeState(pageState);
            outState.putBundle(name, pageState);
        }
        outState.putStringArrayList("page_stack", names);
    }

    /**
     * Opens the pages that saveState stored, in their order, and gives each its state back.
     */
    public void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        ArrayList<String> names = savedState.getStringArrayList("page_stack");
        if (names == null) {
            return;
        }
        for (String name : names) {
            Page page = getPage(name);
            if (page == null) {
                continue;
            }
            openPage(page.getClass(), null, null, true);
            Bundle pageState = savedState.getBundle(name);
            if (pageState != null) {
                page.readState(pageState);
            }
        }
    }

    public void attachPage(Page page, Bundle args, Animation animation) {
        currentPage = page;
        // a page shown again before its exit animation ended is still in the container
        if (page.view != null && page.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.view.getParent()).removeView(page.view);
        }
        page.attachView(container, args);
        if (page.view != null) {
            page.view.setVisibility(View.VISIBLE);
            if (animation != null) {
                page.view.startAnimation(animation);
            }
        }
        if (active) {
            page.onResume();
        }
    }

    public void detachPage(final Page page, Animation animation) {
        if (animation != null && page.view != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    page.view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPage != page) {
                                // The ended animation goes first: a view removed while it still
                                // holds one stays drawn as a disappearing child of the container.
                                page.view.clearAnimation();
                                page.detachView();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            page.view.startAnimation(animation);
        } else {
            page.detachView();
        }
    }
}
