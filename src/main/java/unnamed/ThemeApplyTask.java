/*
 * Delivers a loaded theme list to the owning request's callback when run. The callback is read at
 * run time, so if it is null then, the themes are dropped.
 */
package unnamed;

import com.calvatix.themer.ThemeResourceBeanArray;

public class ThemeApplyTask implements Runnable
{
    public final ThemeListHttpRequest owner;
    public final ThemeResourceBeanArray themes;

    public ThemeApplyTask(ThemeListHttpRequest owner , ThemeResourceBeanArray themes) {
        this.owner = owner;
        this.themes = themes;
    }

    @Override
    public void run() {
        ThemeListHttpRequest.ThemeListCallback callback = this.owner.callback;
        if (callback != null) {
            callback.onThemeListLoaded(this.themes);
        }
    }
}
