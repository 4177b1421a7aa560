package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.SystemDef;
import com.calvatix.launcher.wallpaper.view.GalleryView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LauncherUtils2
{
    public static Class resourceClass = null;

    public static void addAgedThemeShowApp(Context context, AppBean appBean)
    {
        SharedPreferences preferences = context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE);
        String shownApps = preferences.getString("aged_theme_show_app", "");
        if (!(shownApps + "_").contains("_" + appBean.packageName + "_"))
        {
            // Package names are stored joined by "_"
            StringBuffer buffer = new StringBuffer();
            buffer.append(shownApps).append(CommonUtils.newBuilder("_").append(appBean.packageName).toString());
            preferences.edit().putString("aged_theme_show_app", buffer.toString()).commit();
        }
    }

    public static byte[] decryptDes(String key, byte[] data)
            throws Exception
    {
        try
        {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(2, secretKey, new IvParameterSpec("12345678".getBytes()));
            return cipher.doFinal(data);
        }
        catch (Exception e)
        {
            throw new Exception(e);
        }
    }

    public static void unzip(InputStream inputStream, String destDir)
            throws IOException
    {
        File dir = new File(destDir);
        dir.mkdirs();
        OutputStream out = null;
        ZipInputStream zipIn = null;
        try
        {
            zipIn = new ZipInputStream(inputStream);
            String dirPath = dir.getCanonicalPath();
            while (true)
            {
                ZipEntry entry = zipIn.getNextEntry();
                if (entry == null)
                    break;
                System.out.println("decompressing \uFF1A" + entry.getName() + "... ...");
                File file = new File(dir, entry.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator))
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                if (entry.isDirectory())
                {
                    System.out.println("add filder \uFF1A" + file.getName());
                    file.mkdir();
                }
                else
                {
                    System.out.println("add file \uFF1A" + file.getName());
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    while (true)
                    {
                        int read = zipIn.read(buffer);
                        if (read == -1)
                            break;
                        out.write(buffer, 0, read);
                    }
                    out.close();
                }
            }
            zipIn.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
            if (zipIn != null)
            {
                try
                {
                    zipIn.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    public static String getAgedThemeShowApp(Context context)
    {
        return context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getString("aged_theme_show_app", "");
    }

    public static synchronized int getAutoPositionCityCode(Context context)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).getInt("auto_position_city_code", -1000);
    }

    public static String getKeyAddress(Context context)
    {
        return context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).getString("keyaddress", "");
    }

    public static synchronized int getWeatherPosition(Context context)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).getInt("weather_position", -1);
    }

    public static BufferedInputStream getResourceStream(String name)
    {
        if (resourceClass == null)
        {
            try
            {
                Class loadedClass = Class.forName("nu");
                resourceClass = loadedClass;
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return new BufferedInputStream(resourceClass.getResourceAsStream(name));
    }

    public static String getStoragePath()
    {
        String path = null;
        if ("mounted".equals(Environment.getExternalStorageState()))
            path = SystemDef.externalScreenshotDir;
        if (!AppHelper.ensureDirectory(path))
            path = SystemDef.internalScreenshotDir;
        if (path != null)
        {
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
        }
        return path;
    }

    public static int getAgedThemeNum(Context context)
    {
        return context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).getInt("aged_theme_num", -1);
    }

    public static void removeAgedThemeShowApp(Context context, String packageName)
    {
        SharedPreferences preferences = context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE);
        String shownApps = preferences.getString("aged_theme_show_app", "");
        int index = (shownApps + "_").indexOf("_" + packageName + "_");
        if (index >= 0)
        {
            // Also drops the "_" separator in front of the name
            StringBuffer buffer = new StringBuffer();
            buffer.append(shownApps);
            buffer.delete(index, index + 1 + packageName.length());
            preferences.edit().putString("aged_theme_show_app", buffer.toString()).commit();
        }
    }

    public static void saveScreenshot(LauncherHost host, String name, boolean overwrite)
    {
        File file = new File(getStoragePath() + File.separator + "screenshot_" + name);
        if (!overwrite && file.exists())
            return;
        Bitmap bitmap;
        try
        {
            CalvatixHomeAct.FrameFactory factory = (CalvatixHomeAct.FrameFactory) host;
            String frameName = ThemeManager.getInstance().currentTheme.getFrameViewClass().getName();
            View frameView = ((AppGridController) factory.pageCache.get(frameName)).rootView;
            frameView.setDrawingCacheEnabled(true);
            frameView.buildDrawingCache(true);
            bitmap = Bitmap.createBitmap(frameView.getDrawingCache());
            frameView.setDrawingCacheEnabled(false);
            frameView.destroyDrawingCache();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            bitmap = null;
        }
        ThreadPool.getExecutor().execute(new BitmapFileSaver(file, bitmap));
    }

    public static synchronized void setAutoPositionCityCode(Context context, int cityCode)
    {
        context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putInt("auto_position_city_code", cityCode).commit();
    }

    public static synchronized void setAutoPositionTime(Context context, long time)
    {
        context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putLong("auto_position_time", time).commit();
    }

    public static synchronized boolean setAutoWeatherPosition(Context context, boolean enabled)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putBoolean("auto_weather_position", enabled).commit();
    }

    public static synchronized boolean setCityList(Context context, boolean value)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putBoolean("city_list", value).commit();
    }

    public static void setCurrentThemeName(Context context, String themeName)
    {
        context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putString("current_theme_name", themeName).commit();
    }

    public static boolean setKeyAddress(Context context, String address)
    {
        if (context != null)
            return context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit().putString("keyaddress", address).commit();
        return false;
    }

    public static void setHasInitialAgedTheme(Context context, boolean value)
    {
        if (context == null)
            return;
        CommonUtils.saveBooleanPreference(context, "calvatix_launcher_theme", 0, "has_initial_theme_aged", value);
    }

    public static void setHasInitialIosTheme(Context context, boolean value)
    {
        if (context == null)
            return;
        CommonUtils.saveBooleanPreference(context, "calvatix_launcher_theme", 0, "has_initial_theme_ios", value);
    }

    public static synchronized boolean setWeatherPosition(Context context, int position)
    {
        return context.getSharedPreferences("calvatix_launcher_weather", Context.MODE_PRIVATE).edit().putInt("weather_position", position).commit();
    }

    public static boolean setPower(Context context, boolean power)
    {
        if (context != null)
            return context.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit().putBoolean("power", power).commit();
        return false;
    }

    public static void setAgedThemeNum(Context context, int num)
    {
        context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putInt("aged_theme_num", num).commit();
    }

    public static void setThemeTitle(Context context, String themeName, String title)
    {
        context.getSharedPreferences("calvatix_launcher_theme", Context.MODE_PRIVATE).edit().putString(themeName + "_title", title).commit();
    }

    // Scales the focused item up (or back down) and moves it into its slot
    public static <T extends GalleryItemView> void animateSelectedItem(GalleryView<T> galleryView, boolean focused)
    {
        FocusAnimations animations = new FocusAnimations();
        T item = galleryView.getItem(galleryView.focusIndex);
        if (item != null)
        {
            View itemView = item.getView();
            if (itemView != null)
            {
                if (focused)
                {
                    int index = galleryView.focusIndex;
                    float translation;
                    if (index == 0)
                    {
                        float offset = galleryView.createItemParams(0).leftMargin - itemView.getLeft() + galleryView.gap;
                        float width = galleryView.galleryWidth;
                        translation = (galleryView.focusScale - 1.0F) * width / 2.0F + offset;
                    }
                    else
                    {
                        int leftMargin;
                        int left;
                        if (index == galleryView.getItemCount() - 1)
                        {
                            leftMargin = galleryView.createItemParams(2).leftMargin;
                            left = itemView.getLeft();
                        }
                        else
                        {
                            leftMargin = galleryView.createItemParams(1).leftMargin;
                            left = itemView.getLeft();
                        }
                        translation = leftMargin - left;
                    }
                    itemView.animate().scaleX(1.1F).scaleY(1.1F).translationX(translation).setDuration(100L)
                            .setListener(animations.new FocusRectAnimatorListener<>(galleryView, item, true)).start();
                }
                else
                {
                    int index = galleryView.focusIndex;
                    int leftMargin;
                    int left;
                    if (index == 0)
                    {
                        leftMargin = galleryView.createItemParams(0).leftMargin;
                        left = itemView.getLeft();
                    }
                    else if (index == galleryView.getItemCount() - 1)
                    {
                        leftMargin = galleryView.createItemParams(2).leftMargin;
                        left = itemView.getLeft();
                    }
                    else
                    {
                        leftMargin = galleryView.createItemParams(1).leftMargin;
                        left = itemView.getLeft();
                    }
                    float translation = leftMargin - left;
                    itemView.animate().scaleX(1.0F).scaleY(1.0F).translationX(translation).setDuration(100L)
                            .setListener(animations.new FocusRectAnimatorListener<>(galleryView, item, false)).start();
                }
            }
        }
    }
}
