package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.frame.children.CalvatixMainFrame_Children;
import com.calvatix.launcher.style.Theme;
import com.calvatix.themer.Config;
import com.calvatix.themer.ThemeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide holder of the current launcher theme. getInstance builds it lazily, and the
 * constructor restores the theme saved in the "calvatix_launcher_theme" prefs.
 */
public class ThemeManager {
  public static ThemeManager instance;
  public Context context;
  public Theme currentTheme;
  /**
   * 10000 makes the next showThemeFrame open RadioPage instead of the theme frame, and -1 means no
   * request. It is reset once served.
   */
  public int pendingRequest = -1;

  /**
   * Order matters. The saved theme is restored first, and the daily analytics event logs its
   * title. After that the channel overrides and the one-time PlainPage check may still replace it.
   */
  public ThemeManager() {
    this.context = AppGlobal.instance;
    SharedPreferences prefs = this.context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE);
    Theme theme = null;
    String themeName = prefs.getString("current_theme_name", null);
    if (!TextUtils.isEmpty(themeName)) {
      Iterator iterator = getAllThemes().iterator();
      while (iterator.hasNext()) {
        Theme candidate = (Theme)iterator.next();
        if (TextUtils.equals(candidate.name(), themeName))
        {
          theme = candidate;
          break;
        }
      }
      // A saved name that matches no built-in theme is rebuilt as a custom theme. Its title,
      // thumbnail URI and attach target are read from "<name>_title", "<name>_thumbUri" and
      // "<name>_attach", each defaulting to "".
      if (theme == null)
      {
        String title = CommonUtils.getPreferenceString(themeName, "_title", this.context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE), "");
        String uri = CommonUtils.getPreferenceString(themeName, "_thumbUri", this.context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE), "");
        String strAttach = CommonUtils.getPreferenceString(themeName, "_attach", this.context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE), "");
        theme = new Theme(themeName, title, uri, "", "", "", -1L, null);
        attachTheme(theme, strAttach);
      }
    }
    else
    {
      // With no saved name, the theme comes from the "default_theme" index, which is 0 if absent.
      int defaultThemeIndex = this.context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getInt("default_theme", 0);
      theme = createTheme(defaultThemeIndex, this.context);
      LauncherUtils.setCurrentThemeName(this.context, theme.name());
    }
    this.currentTheme = theme;

    boolean firstOpen=false;
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      long nowTime = System.currentTimeMillis();
      long lastTime;
      synchronized (LauncherSettings.class) {
        lastTime = context.getSharedPreferences("calvatix_launcher_general", Context.MODE_PRIVATE).getLong("calvatix_home_used_last_time", 0L);
      }
      // Compares calendar days in the default time zone, not elapsed time, so 23:59 and 00:01
      // count as different days. A missing timestamp of 0 formats as 1970-01-01, so the first
      // launch always counts as a new day.
      if(dateFormat.format(lastTime).equals(dateFormat.format(nowTime))){
        firstOpen = false;
      }else{
        LauncherSettings.setHomeUsedLastTime(context, nowTime);
        firstOpen = true;
      }
    } catch (Exception e) {
      firstOpen = true;
      e.printStackTrace();
    }

    // 每天第一次打开时统计主题使用
    if(firstOpen){
    Analytics.logEvent(context, Event$PageNew.StartCase, "主题使用", currentTheme.getTitle(), 0);
    }

     /* 旧人版特殊处理 */
    if (TextUtils.equals(AppHelper.getChannel(context), "aged")) {

      boolean hasInitialAgedTheme = context == null ? false
              : context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getBoolean("has_initial_theme_aged", false);
      // The flag limits this switch to the first start in this channel, so later user choices are
      // kept.
      if (!hasInitialAgedTheme) {
        // 旧人版第一次启动时设置默认为旧人版主题
        setCurrentTheme(createTheme(2, context));
        LauncherUtils.setHasInitialAgedTheme(context, true);
      }
    }

     /* ios版特殊处理 */
    if (TextUtils.equals(AppHelper.getChannel(context), "shuaji0030")) {

      boolean hasInitialIosTheme = context == null ? false
              : context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getBoolean("has_initial_theme_ios", false);
      // Same one-time rule for the "shuaji0030" channel, using the theme from getIosTheme.
      if (!hasInitialIosTheme) {
        // ios版第一次启动时设置默认为ios主题
        setCurrentTheme(getIosTheme());
        LauncherUtils.setHasInitialIosTheme(context, true);
      }
    }
    
    /* 只配置一次：当前为小米主题时切回默认主题 */
    boolean hasConfig =
            context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getBoolean("has_config_cocosxiaomi", false); // 是否设置过配置
    if (!hasConfig) {
      // The flag is written before the check, so this reset runs at most once even when the
      // current theme is not PlainPage.
      CommonUtils.saveBooleanPreference(context, "calvatix_launcher_theme", Context.MODE_PRIVATE, "has_config_cocosxiaomi", true);
      boolean isXiaomiTheme = ((currentTheme.getFrameViewClass()==PlainPage.class)?true:false);
      // The default theme is saved too, so the next start doesn't restore PlainPage.
      if (isXiaomiTheme)
        setCurrentTheme(getDefaultTheme());
    }

  }

  /**
   * Maps an index to its built-in theme. Index 4, and any index outside 0-9, gives the same
   * classical theme with id 0, so a stored value needs no range check.
   */
  public static Theme createTheme(int idx, Context context) {

    switch (idx) {
      default:
      case 0:
      case 4:
        return new Theme(0, "classical", MainFrame.class, context.getResources().getString(R.string.theme_classical), false, true, "10W+");

      case 1:
        return new Theme(1, "ios", IosMainFrame.class, context.getResources().getString(R.string.theme_ios), true, true, "10W+");

      case 2:
        return new Theme(2, "aged", AgedHomePage.class, context.getResources().getString(R.string.theme_aged), true, true, "");

      case 3:
        return new Theme(3, "children", CalvatixMainFrame_Children.class, context.getResources().getString(R.string.theme_children), true, true, "");

      case 5:
        return new Theme(5, "simple", SimpleHomeFrame.class, context.getResources().getString(R.string.theme_simple), true, true, "");

      case 6:
        return new Theme(6, "xiaomi", PlainPage.class, context.getResources().getString(R.string.theme_xiaomi), true, true, "");

      case 7:
        return new Theme(7, "apple", AppleTvHomePage.class, context.getResources().getString(R.string.theme_apple), true, true, "");

      case 8:
        return new Theme(8, "weather", HomePage.class, context.getResources().getString(R.string.theme_weather), true, true, "");

      case 9:
        return new Theme(9, "dream", DreamFrame.class, context.getResources().getString(R.string.theme_dream), true, true, "");

    }
  }

  // 包含了自定义主题
  public static List<String> listThemeNames(Context context) {

    // Collects "theme_<name>" entries under the theme root, with the prefix stripped; for example,
    // "theme_ocean" gives "ocean". "classical" is always appended last, even when listFiles
    // returns null.
    String dir = Config.getThemeRootDir(context);
    File f = new File(dir);
    File[] list = f.listFiles();
    List<String> names = new ArrayList<String>();
    if (list != null) {
      for (File ff : list) {

        String filename = ff.getName();
        String PREFIX = "theme_";
        if (filename.startsWith(PREFIX))
        {
          names.add(filename.substring(PREFIX.length()));
        }
      }
    }
    names.add("classical");

    return names;
  }

  /**
   * Synchronized so that two concurrent first calls still build only one instance.
   */
  public synchronized static ThemeManager getInstance() {

    if (instance == null)
      instance = new ThemeManager();

    return instance;
  }

  /**
   * Number of themes below which the "new themes" alert shows; it is compared with the count
   * saved once the theme store was visited (LauncherUtils.getAgedThemeNum).
   */
  public int getThemeInitCount() {
    return 10;
  }

  public boolean isAgedTheme() {
    return this.currentTheme.getFrameViewClass() == AgedHomePage.class;
  }

  public boolean isChildrenTheme() {
    return this.currentTheme.getFrameViewClass() == CalvatixMainFrame_Children.class;
  }

  public boolean isClassicalTheme() {
    return this.currentTheme.getFrameViewClass() == MainFrame.class;
  }

  /**
   * Built-in names get a bundled logo, and most of them reuse classical_logo. Any other name
   * (ios and apple too, installed into a theme directory like theme_ios.zip with its
   * loading.jpg) loads "loading.jpg" from the theme directory through ThemeHelper.
   */
  public Drawable getThemeDrawable(Context context) {
    Drawable drawable = null;
    String name = currentTheme.name();
    if (TextUtils.equals(name, "classical")) {
      drawable = context.getResources().getDrawable(R.drawable.classical_logo);
    } else {
      if (TextUtils.equals(name, "aged")) {
        drawable = context.getResources().getDrawable(R.drawable.classical_logo);
      } else {
        if (TextUtils.equals(name, "children")) {
          drawable = context.getResources().getDrawable(R.drawable.children_logo);
        } else {
          if (TextUtils.equals(name, "simple")) {
            drawable = context.getResources().getDrawable(R.drawable.simple_logo);
          } else {
            if (TextUtils.equals(name, "xiaomi")) {
              drawable = context.getResources().getDrawable(R.drawable.classical_logo);
            } else {
              if (TextUtils.equals(name, "weather")) {
                drawable = context.getResources().getDrawable(R.drawable.classical_logo);
              } else {
                if (TextUtils.equals(name, "dream")) {
                  drawable = context.getResources().getDrawable(R.drawable.classical_logo);
                } else {
                  drawable = ThemeHelper.getInstance().getDrawable(context, name, "loading.jpg");
                }
              }
            }
          }
        }
      }
    }
    return drawable;
  }

  public Theme getDefaultTheme() {
    return createTheme(0, context);
  }

  public synchronized List<Theme> getAllThemes() {

    List<Theme> themes = new ArrayList<Theme>();

    // Covers indexes 0 to 9 except 4, giving nine themes. Index 4 would only duplicate index 0.
    for (int i = 0; i < 10; i++) {
      /* 不展示4号主题 */
      if (i == 4) continue;
      themes.add(createTheme(i, context));
    }
    return themes;
  }

  public Theme getIosTheme() {
    return createTheme(1, context);
  }

  /**
   * default_theme_thumb is shown while loading, for an empty URI and on failure. RGB_565 uses 2
   * bytes per pixel and has no alpha.
   */
  public final DisplayImageOptions createDisplayOptions() {

    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    int drawableId = R.drawable.default_theme_thumb;
    builder.showImageOnLoading(drawableId);
    builder.showImageForEmptyUri(drawableId);
    builder.showImageOnFail(drawableId);
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);
    builder.considerExifParams(true);
    builder.bitmapConfig(Bitmap.Config.RGB_565);
    return builder.build();
  }

  public void showThemeFrame(LauncherHost launcherHost, boolean shouldAnim) {

    // 10000: 请求显示电台页
    if (pendingRequest == 10000) {
      Bundle bd = new Bundle();

      bd.putBoolean("ENVENT_RADIO", true);
      launcherHost.showFrame(RadioPage.class, bd, null);
      pendingRequest = -1;
      return;
    }
    // Cross-fade: the old frame fades out over 500 ms. The new one starts at 300 ms and fades in
    // over 200 ms, so both finish at 500 ms.
    LauncherHost.SlideAnimationPair pair = new LauncherHost.SlideAnimationPair();
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    alphaAnimation.setDuration(500L);
    pair.outAnimation = alphaAnimation;

    alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
    alphaAnimation.setStartOffset(300L);
    alphaAnimation.setDuration(200L);
    pair.inAnimation = alphaAnimation;
    Bundle bd = new Bundle();
    bd.putBoolean("request_show_top_float_controller", shouldAnim);
    launcherHost.showFrame(currentTheme.getFrameViewClass(), bd, pair);
  }

  public void notifyThemeChanged(Context context) {

    ThemeHelper.getInstance().release();
    context.sendBroadcast(new Intent("com.calvatix.launcher.themechange"));
  }

  public void setCurrentTheme(Theme theme) {

    Log.e("ThemeLog-->", "setCurrTheme:" + theme.name());
    // This is an identity check. An equal theme newly built by createTheme is a different object
    // and is saved again.
    if (this.currentTheme == theme) return;

    // Saves the name, title and thumbnail URI under "<name>_..." keys, so the constructor can
    // rebuild a custom theme after a restart.
    LauncherUtils.setCurrentThemeName(this.context, theme.name());
    LauncherUtils.setThemeTitle(this.context, theme.name(), theme.getTitle());
    SharedPreferences sp = this.context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE);
      String key = theme.name() + "_thumbUri";
    String value = theme.getThumbUri();
      sp.edit().putString(key, value).commit();
    this.currentTheme = theme;
  }

  /**
   * Links a custom theme to the built-in theme called attachName, copies its wallpaper flag and
   * saves "<name>_attach". If no built-in name matches, nothing changes and nothing is saved.
   */
  public final void attachTheme(Theme theme, String attachName) {
    List<Theme> allThemes = getAllThemes();
    Iterator iterator = allThemes.iterator();
    while (iterator.hasNext()) {
      Theme candidate = (Theme)iterator.next();
      if (TextUtils.equals(candidate.name(), attachName))
      {
        theme.setAttachTo(candidate);
        theme.setCanChangeWallpaper(candidate.isCanChangeWallpaper());
        String key = theme.name() + "_attach";
        this.context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putString(key, attachName).commit();
        break;
      }
    }
  }

}
