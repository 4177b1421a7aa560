/*
 * Resolves, sets and deletes the launcher wallpaper, keeping one path per theme in the
 * calvatix_launcher_wallpaper_v3 preferences. resolveCurrentWallpaper first runs two one-time
 * migrations guarded by flags. It then uses an AsyncBitmapLoader for paths under WALLPAPER_DIR, a
 * FileImageSource for other existing files, or the theme's built-in image from
 * createWallpaperForTheme. Changes are announced with the com.calvatix.launcher.wallpaper.change
 * broadcast, and getInstance shares one instance bound to AppGlobal.instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.SystemDef;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WallpaperStore {
   /**
    * Marked volatile so the double-checked read in getInstance sees a fully constructed instance.
    */
   public static volatile WallpaperStore instance;
   public Context context;

   /**
    * Created once, lazily, with AppGlobal.instance. The null check is repeated inside the lock
    * so two racing callers build only one instance.
    */
   public static WallpaperStore getInstance() {
      if(instance == null) {
         synchronized(WallpaperStore.class) {
            if(instance == null) {
               instance = new WallpaperStore(AppGlobal.instance);
            }
         }
      }

      return instance;
   }

   public WallpaperStore(Context context) {
      this.context = context;
   }

   /**
    * Does nothing for a null or empty path. The current wallpaper is resolved before the file is
    * deleted, because resolveCurrentWallpaper falls back to the theme default when a saved file is
    * missing. The broadcast is sent only when the deleted path was the current one.
    */
   public void deleteWallpaper(String path) {
      if(!TextUtils.isEmpty(path)) {
         ImageSource current = this.resolveCurrentWallpaper();
         boolean isCurrent = TextUtils.equals(((AsyncBitmapLoader)current).assetPath, path);
         File file = new File(path);
         if(file.exists()) {
            file.delete();
         }

         if(isCurrent) {
            this.sendWallpaperChangedBroadcast();
            return;
         }
      }

   }

   /**
    * For classical, the saved wallpaper_color_index value is used as an AsyncBitmapLoader path, or
    * WALLPAPER_DIR plus "00.jpg" when none is saved. children, simple and xiaomi use fixed files
    * under filesDir/theme. Any other name, such as "ocean", maps to
    * filesDir/theme/theme_ocean/wallpaper.jpg, and no existence check is made here.
    */
   public ImageSource createWallpaperForTheme(String theme) {
      Object wallpaper;
      if(TextUtils.equals(theme, "classical")) {
         String savedIndex = this.context.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE).getString("wallpaper_color_index", null);
         String path = savedIndex;
         if(TextUtils.isEmpty(savedIndex)) {
            path = CommonUtils.appendStrings(new StringBuilder(), AsyncBitmapLoader.WALLPAPER_DIR, "00.jpg");
         }

         wallpaper = new AsyncBitmapLoader(this.context, path);
      } else if(TextUtils.equals(theme, "children")) {
         wallpaper = new FileImageSource(this.context, this.context.getFilesDir() + "/theme/theme_children/theme_children_wallpaper.jpg");
      } else if(TextUtils.equals(theme, "simple")) {
         wallpaper = new FileImageSource(this.context, this.context.getFilesDir() + "/theme/theme_simple/theme_simple_bg.jpg");
      } else if(TextUtils.equals(theme, "xiaomi")) {
         wallpaper = new FileImageSource(this.context, this.context.getFilesDir() + "/theme/theme_xiaomi/theme_xiaomi_bg.jpg");
      } else {
         wallpaper = new FileImageSource(this.context, this.context.getFilesDir() + "/theme/" + "theme_" + theme + "/" + "wallpaper.jpg");
      }

      return (ImageSource)wallpaper;
   }

   /**
    * Lists readable, non-empty files whose paths end in png or jpg directly inside
    * SystemDef.getWallpaperDir(), newest modified first. Returns an empty list when the directory
    * is unset, missing or cannot be listed.
    */
   public List<File> listWallpaperImages() {
      ArrayList<File> images = new ArrayList<>();
      String dirPath = SystemDef.getWallpaperDir();
      if(!TextUtils.isEmpty(dirPath)) {
         File dir = new File(dirPath);
         if(dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if(files != null) {
               // 按修改时间从新到旧排序
               Arrays.sort(files, new Comparator<File>() {
                  @Override
                  public int compare(File first, File second) {
                     // The arguments are swapped so that later timestamps sort first.
                     return Long.valueOf(second.lastModified()).compareTo(Long.valueOf(first.lastModified()));
                  }
               });
               File[] candidates = files;
               int count = files.length;

               for(int index = 0; index < count; ++index) {
                  File candidate = candidates[index];
                  if(!candidate.isDirectory() && candidate.canRead() && candidate.length() > 0L) {
                     String absolutePath = candidate.getAbsolutePath();
                     if(absolutePath.endsWith("png") || absolutePath.endsWith("jpg")) {
                        images.add(candidate);
                     }
                  }
               }
            }
         }
      }

      return images;
   }

   /**
    * Returns the wallpaper for the current theme, running the two migrations below only until
    * their flags are set.
    */
   public ImageSource resolveCurrentWallpaper() {
      Context context = this.context;
      String themeName = ThemeManager.getInstance().currentTheme.name();
      // 一次性迁移旧版按主题保存的壁纸路径
      if(!context.getSharedPreferences("calvatix_launcher_wallpaper", Context.MODE_PRIVATE).getBoolean("has_import_theme_wallpaper", false)) {
         // The guard flag is set before the import work, so later calls skip this block.
         CommonUtils.saveBooleanPreference(context, "calvatix_launcher_wallpaper", 0, "has_import_theme_wallpaper", true);
         String themeWallpaper;
         if(!TextUtils.isEmpty(themeName)) {
            themeWallpaper = context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getString(themeName, "");
         } else {
            themeWallpaper = "";
         }

         boolean isCustom;
         // Only a non-empty path outside both WALLPAPER_DIR and the app's files directory counts
         // as user-chosen and is copied to wallpaper_path.
         if(!TextUtils.isEmpty(themeWallpaper) && !themeWallpaper.startsWith(AsyncBitmapLoader.WALLPAPER_DIR) && !themeWallpaper.startsWith(context.getFilesDir().getAbsolutePath())) {
            isCustom = true;
         } else {
            isCustom = false;
         }

         if(isCustom) {
            context.getSharedPreferences("calvatix_launcher_wallpaper", Context.MODE_PRIVATE).edit().putString("wallpaper_path", themeWallpaper).commit();
         }
      }

      SharedPreferences settingsPrefs = context.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE);
      // 一次性把旧的壁纸设置复制到每个主题
      if(!settingsPrefs.getBoolean("has_import_wallpaper_settings_v2", false)) {
         SharedPreferences.Editor editor = settingsPrefs.edit();
         String oldPath = context.getSharedPreferences("calvatix_launcher_wallpaper", Context.MODE_PRIVATE).getString("wallpaper_path", null);
         if(!TextUtils.isEmpty(oldPath)) {
            // Each theme from listThemeNames gets the old path under wallpaper_theme_ plus its
            // name, so the single old setting carries over to every theme.
            Iterator iterator = ThemeManager.listThemeNames(context).iterator();

            while(iterator.hasNext()) {
               String name = (String)iterator.next();
               editor.putString("wallpaper_theme_" + name, oldPath);
            }
         }

         String colorIndex = context.getSharedPreferences("calvatix_launcher_wallpaper", Context.MODE_PRIVATE).getString("wallpaper_colorindex", null);
         WallpaperPrefs.setWallpaperColorIndex(context, colorIndex);
         editor.putBoolean("has_import_wallpaper_settings_v2", true);
         // commit writes synchronously, so the flag is stored before resolution continues.
         editor.commit();
      }

      String currentTheme = ThemeManager.getInstance().currentTheme.name();
      SharedPreferences wallpaperPrefs = context.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE);
      String savedPath = CommonUtils.getPreferenceString("wallpaper_theme_", currentTheme, wallpaperPrefs, null);
      Object wallpaper;
      // An empty saved path uses the theme default. A path under WALLPAPER_DIR becomes an
      // AsyncBitmapLoader without an existence check. Any other path is used only if its file
      // still exists; otherwise the theme default is used.
      if(TextUtils.isEmpty(savedPath)) {
         wallpaper = this.createWallpaperForTheme(currentTheme);
      } else if(savedPath.startsWith(AsyncBitmapLoader.WALLPAPER_DIR)) {
         wallpaper = new AsyncBitmapLoader(context, savedPath);
      } else {
         ImageSource fileWallpaper = new FileImageSource(context, savedPath);
         wallpaper = fileWallpaper;
         if(!(new File(savedPath)).exists()) {
            wallpaper = this.createWallpaperForTheme(currentTheme);
         }
      }

      return (ImageSource)wallpaper;
   }

   /**
    * The broadcast carries only the action and no extras.
    */
   public final void sendWallpaperChangedBroadcast() {
      Intent intent = new Intent();
      intent.setAction("com.calvatix.launcher.wallpaper.change");
      this.context.sendBroadcast(intent);
   }

   /**
    * Always broadcasts on success.
    */
   public boolean setWallpaper(String path, boolean forAllThemes) {
      return this.applyWallpaper(path, forAllThemes, true);
   }

   /**
    * Returns false and changes nothing for an empty path or a missing file. Otherwise it stores
    * the path for all themes or only the current one through WallpaperPrefs, calls
    * resetWallpaperChoice in both cases, and broadcasts only when notify is true.
    */
   public boolean applyWallpaper(String path, boolean forAllThemes, boolean notify) {
      if(!TextUtils.isEmpty(path) && (new File(path)).exists()) {
         if(forAllThemes) {
            WallpaperPrefs.setAllThemesWallpaper(this.context, path);
            WallpaperPrefs.resetWallpaperChoice(this.context);
         } else {
            String themeName = ThemeManager.getInstance().currentTheme.name();
            WallpaperPrefs.setThemeWallpaper(this.context, themeName, path);
            WallpaperPrefs.resetWallpaperChoice(this.context);
         }

         if(notify) {
            this.sendWallpaperChangedBroadcast();
         }

         return true;
      } else {
         return false;
      }
   }
}
