/*
 * Sets a loaded icon on a memory-clear item only when the URL passed in matches the one this
 * callback was created with. A null drawable, or a result for any other URL, is dropped.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class ImageSetterCallback
        implements AppIconLoader.IconLoadCallback {
    /**
     * 最终的目的地
     */
    public final MemoryClearFrame.ItemView holder;
    /**
     * 本类对应的URL
     */
    public final String localUrl;

    public ImageSetterCallback(MemoryClearFrame.ItemView holder, String localUrl) {
        this.holder = holder;
        this.localUrl = localUrl;
    }

    @Override
    public void onIconLoaded(String url, Drawable d) {
        if (d != null
                && url != null
                && url.equals(localUrl))
            holder.icon.setImageDrawable(d);
    }

}
