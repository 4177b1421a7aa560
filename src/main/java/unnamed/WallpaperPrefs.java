/*
 * Static helpers that store wallpaper settings in the app-private preferences file: a colour
 * index, a reset value for the last chosen option, and wallpaper values keyed per theme by the
 * "wallpaper_theme_" prefix and the theme name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Every write goes to "calvatix_launcher_wallpaper_v3" with commit, so each call blocks until the
 * value is stored.
 */
public class WallpaperPrefs {

  public static void setWallpaperColorIndex(Context context, String colorIndex)
  {
    Context cntx = context;
    SharedPreferences prefs = cntx.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE);
    String key = "wallpaper_color_index";
    prefs.edit().putString(key, colorIndex).commit();
  }

  public static void resetWallpaperChoice(Context context) {
    Context cntx = context;
    SharedPreferences prefs = cntx.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE);
    String key = "wallpaper_last_set_choice";
    // Writes 0 rather than removing the key, so a later read finds 0 instead of whatever default
    // the reader supplies.
    prefs.edit().putInt(key, 0).commit();
  }

  public static void setAllThemesWallpaper(Context context, String wallpaper)
  {
    Context cntx = context;
    SharedPreferences wallpaperSP = cntx.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE);
    // All themes share one editor, so their values land in a single commit; with no themes listed,
    // nothing new is stored.
    SharedPreferences.Editor editor = wallpaperSP.edit();
    List<String> themes = ThemeManager.listThemeNames(context);

    for (String themeName : themes) {
      String key = "wallpaper_theme_" + themeName;
      editor.putString(key, wallpaper);
    }
    editor.commit();
  }

  public static void setThemeWallpaper(Context context, String themeName, String wallpaper)
  {
    Context cntx = context;
    SharedPreferences prefs = cntx.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE);
    // Only this one theme's value changes; the key is built with CommonUtils.concatStrings from
    // the same prefix.
    String key = CommonUtils.concatStrings("wallpaper_theme_", themeName);
    prefs.edit().putString(key, wallpaper).commit();
  }
}
