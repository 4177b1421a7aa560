/*
 * Loads the icon of the APK at a StorageEntry's path and hands it to the callback. A null icon, a
 * missing callback, or any Exception or Error thrown means no callback at all.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconLoader implements Runnable {
   public final StorageEntry app;
   public final ImageLoadCallback callback;
   public final Context context;

   public IconLoader(StorageEntry app, Context context, ImageLoadCallback callback) {
      this.app = app;
      this.context = context;
      this.callback = callback;
   }

   @Override
   public void run() {
      try {
         Drawable drawable = ImageDecoder.loadApkIcon(this.context, this.app.getPath());
         if(drawable != null && this.callback != null) {
            this.callback.onIconLoaded(this.app, drawable);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } catch (Error e) {
         e.printStackTrace();
      }

   }
}
