/*
 * Static helpers for a launcher app: they query the package manager, read bundled asset files,
 * resolve home and launcher activities, build signed query strings and install APK files. Two
 * static fields hold shared state. homeInfo caches the first system home activity that
 * isDefaultHome finds, and isLauncherPackage, getIconResId, findKnownLauncher and
 * getIconForPackage all reach that cache. channel keeps the value that getChannel reads once from
 * an asset. buildSignedQuery passes its sorted query text to md5Sign. installApkChecked checks an
 * APK, widens file permissions, then picks the system installer or a background path based on a
 * stored preference, and reports the background result through a Handler.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.language.LanguageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AppHelper {
	/**
	 * Filled lazily by isDefaultHome and never cleared, so the first system home activity found
	 * stays in use for the life of the process. It is public, so any caller that assigns it
	 * changes what isDefaultHome and getIconResId report.
	 */
	public static AppBean homeInfo;
	
	public static boolean isPackageInstalled(Context context, String packageName) {
		if(context == null || TextUtils.isEmpty(packageName))
			return false;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// getPackageInfo throws when the package is absent, so a missing package leaves info
			// null and the method returns false.
			info = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
		return info != null ;
	}
	
	/**
	 * 判断本应用是否处于前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppInForeground(Context context) {
		if (context == null)
			return false;
		String packageName = context.getPackageName();
		// Reads the package of the top activity of the first task in the list, which the platform
		// orders most recent first. An empty or null list leaves topActivity null, and the
		// comparison then fails.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(Integer.MAX_VALUE);
		String topActivity  = null;
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			topActivity = runningTaskInfos.get(0).topActivity
					.getPackageName();
		}
		return TextUtils.equals(packageName, topActivity);
	}

	/**
	 * 判断当前sd卡是否存在可写可读
	 * 
	 * @return
	 */
	public static boolean isExternalStorageReady() {
		boolean canWrite = false;
		try {
		String state = Environment.getExternalStorageState();
		// 外部存储可用
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				// The state must be mounted, and the root directory must also pass both file
				// checks. Any exception gives false.
				if (sdcardDir.canRead() && sdcardDir.canWrite()){
					canWrite = true;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return canWrite;
	}
	
	public static String channel;

	public static String getChannel(Context context) {
		// The asset is read only on the first call. Every later call returns this cached value,
		// which is never empty once set.
		if (!TextUtils.isEmpty(channel))
			return channel;
		InputStream is = null;
		try {
			is = context.getAssets().open("channel.txt");
			byte[] result = new byte[1024];
			// One read into a 1024-byte buffer, so at most the first 1024 bytes of the asset are
			// used.
			is.read(result);
			channel = new String(result, "utf-8").trim();
		} catch (IOException e) {
			e.printStackTrace();
			channel = "";
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A missing asset, an empty asset or one holding only whitespace all end here and get the
		// fixed default name.
		if (TextUtils.isEmpty(channel))
			channel = "calvatix";

		Log.e("getAppChannel", "getChannel " + channel);
		return channel;
	}

	public static synchronized boolean isLiteVersion() {
		// Synchronized on the class. It returns true only when AppGlobal.flavor is exactly one of
		// the five listed flavor names.
		if(AppGlobal.flavor==null){
			return false;
		}
		return "yunoslite".equals(AppGlobal.flavor)
				|| "changhonglite".equals(AppGlobal.flavor)
				|| "hisenselite".equals(AppGlobal.flavor)
				|| "360lite".equals(AppGlobal.flavor) 
				|| "lite".equals(AppGlobal.flavor);
	}

	/**
	 * 检测某个包是否是已知的launcher或系统默认桌面
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isLauncherPackage(Context context, String packageName) {
		// Matches one of six fixed package names, or else asks isDefaultHome. That last check may
		// fill the homeInfo cache as a side effect.
		return TextUtils.equals(packageName, "com.duokan.duokantv")
				|| TextUtils.equals(packageName, "com.xiaomi.tv.desktop")
				|| TextUtils.equals(packageName, "com.letv.t2.launcher")
				|| TextUtils.equals(packageName, "com.letv.t1.launcher")
				|| TextUtils.equals(packageName, "com.yunos.tv.homeshell")
				|| TextUtils.equals(packageName, "com.example.tilelauncher.win8style")
				|| isDefaultHome(context, packageName);
	}

	public static boolean isDefaultHome(Context context, String packageName) {
		String home = null;
		// Cache miss: queries every activity that handles the HOME intent and keeps the first one
		// whose application has the system or updated-system flag. If none qualifies, homeInfo
		// stays null and the query runs again on the next call.
		if(homeInfo == null){
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> list =   context.getPackageManager().queryIntentActivities(
					i, 0);
			for(int index=0; index<list.size();index++){
				try{
					ResolveInfo info = list.get(index);
					// A lookup that throws for one entry is logged and skipped, and the loop goes
					// on to the next entry.
					PackageInfo pi  = context.getPackageManager().getPackageInfo(info.activityInfo.packageName, PackageManager.GET_CONFIGURATIONS);
					if(pi.applicationInfo != null && ((pi.applicationInfo.flags & pi.applicationInfo.FLAG_SYSTEM) > 0 || (pi.applicationInfo.flags & pi.applicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0)){
						homeInfo = new AppBean();
						homeInfo.packageName = info.activityInfo.packageName;
						homeInfo.className = info.activityInfo.name;
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		if (homeInfo != null && homeInfo.packageName != null) {
			home = homeInfo.packageName;
		}
		// A null packageName, or an empty cache, gives false.
		return home != null && home.equals(packageName);
	}

	/**
	 * Registers a receiver of the launcher's own broadcasts so that other apps can't send to it:
	 * not exported from API 33, below that behind a signature permission that only this app holds.
	 */
	public static Intent registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		// Only senders that hold this permission can deliver to the receiver. With a null
		// scheduler Handler, onReceive runs on the main thread.
		return context.registerReceiver(receiver, filter, "com.calvatix.launcher.permission.OWN_BROADCAST", null);
	}

	public static void uninstallPackage( Context context,String packageName) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DELETE);
			// Starts the system uninstall screen for the package. A failure to start it is
			// swallowed, so the caller gets no signal.
			intent.setData(Uri.parse("package:" + packageName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 分析 最底层目录为文件夹路径，防止权限问题
	 * 
	 * @param path
	 * @return
	 */
	public static boolean ensureDirectory(String path) {
		if (TextUtils.isEmpty(path))
			return false;

		boolean result = true;
		File file = new File(path);

		// Only existence is checked, so an existing regular file at this path goes through the
		// same permission checks as a directory. mkdirs also creates any missing parent
		// directories.
		if (!file.exists()) {
			Log.v("test", "dir "+path+"not exist");
			/** 文件夹不存在时，新建这个文件夹 */
			result = file.mkdirs();
		}

		// 当文件夹存在，检测该文件夹读写权限
		if (result) {
			result = file.canWrite() && file.canRead();
			if (!result) {
				// When the path is not already readable and writable, it tries to grant both to
				// the owner. Both calls must succeed for true.
				result = file.setReadable(true) && file.setWritable(true);// 当文件夹读写权限无法设定时，则结果返回为false
			}
		}

		return result;
	}

	/**
	 * 检测某字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		// Whitespace-only strings count as blank. For example, " \t" trims to "" and gives true.
		return (str == null) || "".equals(str.trim());
	}

	/**
	 * 转为拼音，并去掉开头的非字母数字字符
	 * 
	 * @param data
	 * @return
	 */
	public static String toPinyinAbbreviation(String data) {
		if (TextUtils.isEmpty(data))
			return null;
		// Lowercased before conversion, so any characters that pass through unchanged come out in
		// lower case.
		data = data.toLowerCase();

		StringBuilder saPiYin = new StringBuilder();
		// 汉字拼音转换工具
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat opinyin = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		opinyin.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		opinyin.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		opinyin.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);

		for (int j = 0; j < data.length(); j++) {
			char newChar = data.charAt(j);
			String charStr = String.valueOf(newChar);

			boolean isPinyinOutput = false;
			try {
				String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(newChar, opinyin);
				if (null != pinyin && pinyin.length > 0) {
					saPiYin.append(pinyin[0]);
					isPinyinOutput = true;
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (!isPinyinOutput) {
				saPiYin.append(charStr);
			}
		}
		String result = saPiYin.toString();

		// Drops everything before the first letter or digit, so "-- QQ" becomes "qq". If no letter
		// or digit is present, the whole converted string is returned, so "--" stays "--".
		for (int index = 0; index < result.length(); index++) {
			if (Character.isLetterOrDigit(result.charAt(index))) {
				return result.substring(index, result.length());
			}
		}
		return result;
	}

	/**
	 * It sorts the given array by user love ..
	 * 
	 * @param context
	 * @param apps
	 */
	public static void sortByUserLove(Context context, AppBean[] apps) {

		if(apps == null || apps.length <=0){
			return;
		}
		
		HashMap<String, Integer> orderHash = new HashMap<String, Integer>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context
					.getResources().getAssets().open("user_love.pro")));

			String line = null;
			int index = 0;
			// Each line that does not start with # gets the next rank, counting from 0. A
			// duplicate line is overwritten by its later rank.
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				orderHash.put(line, index);
				index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// set the sort key ..
		for (int i = 0; i < apps.length; i++) {
			AppBean app = apps[i];
			if (app != null) {
				String packageName = app.packageName;
				// Apps not named in the asset keep their current sortOrder. Null entries are
				// skipped here but remain in the array that SortKeyComparator receives.
				if (orderHash.containsKey(packageName)) {
					int order = orderHash.get(packageName);
					app.sortOrder = order;
				}
			}
		}

		// sort by the given key ..
		Arrays.sort(apps, new SortKeyComparator());
	}
	/**
	 * 获取已安装包的版本号
	 * @return
	 */
	public static int getInstalledVersionCode(Context context, String packageName){
		if(packageName == null){
			return -1;
		}
		PackageManager pakageManager = context.getPackageManager();
		// Scans every installed package in turn. It returns -1 for a null name or when no package
		// matches.
		List<PackageInfo> pis = pakageManager.getInstalledPackages(0);
		for(PackageInfo pi: pis){
			if(packageName.equals(pi.packageName)){
				return pi.versionCode;
			}
		}
		return -1;
	}
	/**
	 * 获取机型
	 * @return
	 */
	public static String getDeviceModel(){
		// For example, manufacturer "Acme" and model "X1" give "Acme X1".
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
	public static Drawable getAppIcon(PackageManager pm, String packageName) {
		Drawable iconDrawable = null;
		try {
			PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			// Returns null when the package is not found, because NameNotFoundException is caught.
			if(packInfo != null)
			iconDrawable = packInfo.applicationInfo.loadIcon(pm);
		}  catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return iconDrawable; 
  }
	/*
	 * 获取系统应用信息的Intent
	 * */
	public static Intent getAppDetailsIntent(Context context,String package_name){
		Uri packageUri=null;
		Intent intent = null;
		try{
			packageUri = Uri.parse("package:"+package_name);
			intent =new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageUri);
			// Returns null when no activity on the device handles the settings intent for this
			// package, and also when any step throws.
			ResolveInfo installed_package_info = context.getPackageManager().resolveActivity(intent, 0);
			if(installed_package_info==null)
				return null;
		}catch(Exception e){
			e.printStackTrace();
			intent = null;
		}
		return intent;
	}
	public static boolean isNetworkConnected(Context context) {
		  ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  //先判断wifi，再判断有线
		  NetworkInfo  networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		  if (networkInfo != null && networkInfo.isConnected()) {
			  return true;
		  }else{
			  networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			  if (networkInfo != null && networkInfo.isConnected()){
				  return true;
			  }
		  }
		  return false;
	  }
	/**
     * 构建签名信息
     * @param params
     * @param secret
     * @return
     */
    public static String buildSignedQuery(HashMap<String, String> params, String secret) {
        List<String> paramsList = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        try {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Both key and value are URL-encoded before sorting, so the order and the signed
                // text both use the encoded form.
                String pair = URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                paramsList.add(pair);
            }

            // The sort ignores case. For example, pairs "b=2" and "A=1" are ordered "A=1", "b=2".
            Collections.sort(paramsList, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((String) o1).compareToIgnoreCase((String) o2);
                }
            });

            Iterator<String> paramsIterator = paramsList.iterator();
            while (paramsIterator.hasNext()) {
                sb.append(paramsIterator.next()).append("&");
            }

            // An empty map signs the empty string and gives just "sign=<hex>". Otherwise the
            // trailing "&" is left out of the signed text, so {b=2, A=1} signs "A=1&b=2" and
            // returns "A=1&b=2&sign=<hex>".
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append("sign=" + md5Sign(sb.toString(), secret));
            } else {
                sb.append("sign=" + md5Sign(sb.substring(0, sb.length() - 1), secret));
            }

        } catch (Exception e) {
        	e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 签名算法
     * @param params
     * @param secret
     * @return
     */
    public static String md5Sign(String params, String secret) {
        // The digest covers the text that CommonUtils.concatStrings builds from params and secret,
        // encoded as UTF-8.
        String text = CommonUtils.concatStrings(params, secret);
        MessageDigest md5 = null;
        StringBuffer sb = new StringBuffer();

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes("UTF-8"));

            for (byte b : md5.digest()) {
                // Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 digest
                // gives 32 characters. If an exception occurs, the result is whatever was appended
                // before it.
                sb.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
	
	public static String joinPath(String first, String sec){
		// Returns null when either part is null. Otherwise CommonUtils.concatThree joins first, a
		// slash and sec.
		if(first == null || sec == null){
			return null;
		}
		return CommonUtils.concatThree(first,"/",sec);
	}
	/**
	 * Return the suffix for the image or icon fetched from server, chosen by the screen width
	 * @param context
	 * @return
	 */
	public static String getImageSuffix(Context context) {
		float width = Analytics.getScreenWidth(context);
		String suffix ;
		// The suffix depends on the screen width. A width of 3840 or more gets "", 1920 up to 3839
		// gets "!s050", and anything narrower, for example 1280, gets "!s033".
		if (width>=3840) {
			suffix =   "";
		}else if(width>=1920){
			suffix =   "!s050";
		}else{
			suffix =    "!s033";
		}
		return suffix;
	}
	
	public static  AppBean getHomeActivity(Context context ,String pkg){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.setPackage(pkg);
		i.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> listInfo = context.getPackageManager().queryIntentActivities(
				i, 0);
		if(listInfo!=null&&listInfo.size()>0){
			// Only the first non-null ResolveInfo is looked at. If its activityInfo is null, the
			// method returns null without checking later entries. The returned package is always
			// the pkg argument.
			for(int index=0; index<listInfo.size();index++){
				ResolveInfo info = (ResolveInfo)listInfo.get(index);
				if(info!=null){
					ActivityInfo aInfo= info.activityInfo;
					if(aInfo!=null){
						AppBean app = new AppBean();
						app.packageName = pkg;
						app.className = aInfo.name;
						return app;
					}else{
						return null;
					}
				}
			}
		}
		return null;
	}
	
	public static AppBean getLauncherActivity(Context context , String pkg){
		if(context == null || TextUtils.isEmpty(pkg)){
			return null;
		}
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.setPackage(pkg);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> listInfo = context.getPackageManager().queryIntentActivities(
				i, 0);
		// Same first-match rule as getHomeActivity, but it resolves the LAUNCHER category for the
		// package.
		if(listInfo!=null&&listInfo.size()>0){
			for(int index=0; index<listInfo.size();index++){
				ResolveInfo info = (ResolveInfo)listInfo.get(index);
				if(info!=null){
					ActivityInfo aInfo= info.activityInfo;
					if(aInfo!=null){
						AppBean app = new AppBean();
						app.packageName = pkg;
						app.className = aInfo.name;
						return app;
					}else{
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 在默认的桌面中查找第一个已知的launcher
	 * @param context
	 * @return
	 */
	public static AppBean findKnownLauncher(Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.addCategory(Intent.CATEGORY_HOME);
			PackageManager pm = context.getPackageManager();
			// MATCH_DEFAULT_ONLY together with CATEGORY_DEFAULT limits the list to home activities
			// that accept the default category. The first one that isLauncherPackage accepts is
			// returned, with its label loaded.
			List<ResolveInfo> listInfo = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo info : listInfo) {
				ActivityInfo aInfo = info.activityInfo;
				if (isLauncherPackage(context, aInfo.packageName)) {
					AppBean app = new AppBean();
					app.packageName = aInfo.packageName;
					app.className = aInfo.name;
					app.label = aInfo.loadLabel(pm).toString();
					return app;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public static String getAppLabel(Context context,String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			// Returns null when the package is not installed.
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return null;
	}
	/**
	 * 根据packageName获得内置虚拟应用或launcher的icon
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static Drawable getIconForPackage(Context context, String packageName) {
		int resId = getVirtualAppIconResId(packageName);
		// -1 is the "no icon" marker for both lookups. The launcher lookup runs only when the name
		// matches no built-in entry.
		if(resId == -1){
			//不是内置虚拟应用时，按launcher取icon
			resId = getIconResId(context, packageName);
		}
		if(resId != -1){
			return context.getResources().getDrawable(resId);
		}else{
			return null;
		}
	}
	/**
	 * 获取内置虚拟应用的icon资源id
	 * @param packageName
	 * @return
	 */
	public static int getVirtualAppIconResId(String packageName) {
		// packageName must not be null, because equals is called on it directly. A name that
		// matches no entry gives -1.
		if (packageName.equals("com.tv.ghost")) {
			return 2131165611;
		} else if (packageName.equals("com.calvatix.helper")) {
			return 2131165610;
		} else if (packageName.equals("tv.tool.netspeedtest")) {
			return 2131165608;
		} else if (packageName.equals("com.tv.screentest")) {
			return 2131165609;
		} else if (packageName.equals("com.tv.rclear")) {
			return 2131165606;
		} else if (packageName.equals("com.network.opt")) {
			return 2131165607;
		} else if (packageName.equals("com.wukongtv.wkhelper")) {
			return 2131165612;
		} else if (packageName.equals("com.calvatix.launcher.virtual.package.game")) {
			return R.drawable.fake_game_app_icon;
		} else if (packageName.equals("com.calvatix.launcher.virtual.package.radio")) {
			return R.drawable.fake_radio_app_icon;
		} else if (packageName.equals("com.calvatix.launcher.virtual.package.clear")) {
			return 2131165562;
		} else if (packageName
				.equals("com.calvatix.launcher.virtual.package.setting")) {
			return R.drawable.fake_setting_app_icon;
		}
		return -1;
	}
	/**
	 * 获取launcher的icon资源id
	 * @param packageName
	 * @return
	 */
	public static int getIconResId(Context context,  final String packageName) {
		if(TextUtils.equals(packageName, "com.duokan.duokantv")){
			return R.drawable.launcher_icon_duokan;
		}else if(TextUtils.equals(packageName, "com.xiaomi.tv.desktop")){
			return R.drawable.launcher_icon_xiaomi;
		}
		//乐视的两个Launcher
		else if(TextUtils.equals(packageName, "com.letv.t2.launcher") || TextUtils.equals(packageName, "com.letv.t1.launcher")){
			return R.drawable.launcher_icon_letv;
		}
		else if(TextUtils.equals(packageName, "com.yunos.tv.homeshell")){
			return R.drawable.launcher_icon_yunos;
		}else if(isDefaultHome(context, packageName)){
			return R.drawable.launcher_selector_default_home;
		}
		return -1;
	}
	
	public static Drawable getPackageDrawable(Context context,String packageName){
		// Same lookup as getIconForPackage, but without the built-in entries.
		int result = getIconResId(context, packageName); 
		if(result != -1 ){
			return context.getResources().getDrawable(result);
		}
		return  null;
	}
	/**
	 * 将秒转换为分钟
	 * @param s
	 * @return
	 */
	public static String formatDuration(int seconds){
    	long min = seconds / 60;
    	long sec = seconds % 60;
    	// Examples: 125 gives "2:05", 120 gives "2:00", and 600 gives "10:00". Negative input
    	// leaves sec at zero or below, so it falls through to the ":00" form, and -5 gives "0:00".
    	if(sec > 0){
    		return min+ ":" + (sec < 10 ? "0" + sec : "" + sec );
    	}
    	return min+ ":00";
    }
	/**
	 * 根据语言信息，将简体字转换为繁体字
	 * @param context
	 * @param word
	 * @return
	 */
	public static String localize(Context context, String word){
		if(context!=null&&!TextUtils.isEmpty(word)){
			//当前语言为台湾
			if (LauncherUtils.getLanguage(context)==LanguageManager.Language.zhtw) {
				try {
					// Creates the shared converter on first use. If the conversion throws, the
					// word is returned unconverted.
					if(ZhConverter.instance==null){
						ZhConverter.instance = new ZhConverter();
					}
					word = ZhConverter.instance.convert(word);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return word;
	}
	/**
	 * 获取版本号,int类型
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context){
		int versionCode = 0;
		try {
			// Returns 0 when the lookup fails. getVersionName below returns null in the same case.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getVersionName(Context context){
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	
	}
	
	public static int installApkChecked(final Context context,final String pkg,final String apkName,final Handler callback){
		File apkFile = new File(apkName);
		// The package check runs only for an existing path ending in "apk". It blocks
		// installation, returning -1 and showing a message, only when both the archive's package
		// name and pkg are non-empty and they differ.
		if (apkFile.exists()&&apkFile.getAbsolutePath().endsWith("apk")) {
			// 先检测apk的信息
			try {
				PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

				if (pi != null && pi.applicationInfo != null && !TextUtils.isEmpty(pi.applicationInfo.packageName) && !TextUtils.isEmpty(pkg)) {
					if (!pkg.equals(pi.applicationInfo.packageName)) {
						// 包名不一致，提示用户并取消安装
						LauncherUtils.showToast(context.getString(2131427412));
						return -1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//如果apk在data/data目录下修改权限
		String dataDir = Environment.getDataDirectory().getAbsolutePath();
		// For an APK under the data directory, it runs chmod on the file (644) and then on each
		// parent up to the filesystem root (755). This makes the whole path readable by other
		// processes.
		if(apkFile.getAbsolutePath().startsWith(dataDir)){
			File path = apkFile ; 
			while(path != null && path.exists()){
				String chomd = "chmod";
				String permis = path.isDirectory() ? "755" : "644";
				try {
					Runtime.getRuntime().exec(new String[]{chomd, permis, path.getAbsolutePath()});
				} catch (IOException e) {
					e.printStackTrace();
				}
				path = path.getParentFile();
			}
		}
		// 1 here means the file is gone and nothing was started.
		if (!apkFile.exists()) {
			return 1;
		}
		AppGlobal i = AppGlobal.instance;
		if (i.apkInstallHelper == null) {
			// Double-checked lazy creation: the helper is built at most once, under a lock on the
			// AppGlobal instance.
			synchronized (i) {
				if (i.apkInstallHelper == null) {
					i.apkInstallHelper = new ApkInstallHelper(i.getApplicationContext());
				}
			}
		}
 		ApkInstallHelper helper = i.apkInstallHelper;
		if (helper != null) {
			// Preference 1 (the default) tries the system installer first. Preference 0 goes
			// straight to the background path. Return codes: 0 means background work was queued
			// and its status arrives as message 1000 with the status in arg1; 1 covers every other
			// outcome.
			if(LauncherUtils.getDefaultInt(context, "market.install.mode", 1) == 1){
				//优先使用原生的方式安装
				if(!installApk(context, apkName)){
					// A failed system install switches the preference to 0 when root is granted, so
					// later calls go straight to the silent path. Without root this call still
					// returns 1 and nothing was started.
					//如果原生安装失败则使用静默安装
					boolean isRoot;
					synchronized (helper) {
						isRoot = helper.rootGranted;
					}
					if(isRoot){
						LauncherUtils.putDefaultInt(context, "market.install.mode", 0);
						ThreadPool.getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								// Runs on a pool thread. The Handler receives the status, so the
								// callback runs on whatever thread owns that Handler.
								int status = StatusChecker.queryStatus(apkName);
								if(callback!=null){
									callback.sendMessage(callback.obtainMessage(1000, status, 0));
								}
							}
						});
						return 0;
					}
				}
			}else if(LauncherUtils.getDefaultInt(context, "market.install.mode", 1) == 0){
				boolean isRoot;
				synchronized (helper) {
					isRoot = helper.rootGranted;
				}
				if(isRoot){
					ThreadPool.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							int status = StatusChecker.queryStatus(apkName);
							if(callback!=null){
								callback.sendMessage(callback.obtainMessage(1000, status, 0));
							}
							// A non-zero status switches the preference back to 1 and opens the
							// system installer for this same file.
							if(status!=0){
								//静默安装失败需要采用原生安装
								LauncherUtils.putDefaultInt(context, "market.install.mode", 1);
								installApk(context, apkName);
							}
						}
					});
					return 0;
				}
			}
		} else {
			installApk(context, apkName);
		}
		return 1;
	}
	/**
	 * 调用系统安装界面安装apk
	 */
	public static  boolean installApk(Context context,String apkName){
		try{
			Intent intent = new Intent();  
		    intent.setAction(Intent.ACTION_VIEW);  
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			// From Android N on, the file is shared through FileProvider under the authority
			// "<package>.provider". That provider has to be declared and cover this path, or
			// getUriForFile throws and the method returns false. Older releases use a plain file
			// URI.
			if((Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)){
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				String packageName = context.getPackageName();
				String authority = packageName + ".provider";
				File apkFile = new File(apkName);
				Uri uri = FileProvider.getUriForFile(context, authority, apkFile);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			}else{
				intent.setDataAndType(Uri.fromFile(new File(apkName)),  
				"application/vnd.android.package-archive");  
			}
			context.startActivity(intent);
			// true only means the install screen was started, not that installation succeeded.
			return true;
		}catch (Exception e) {
			e.printStackTrace();
		}  
		return false;
	}
}
