/*
 * Builds the personalize settings screen: a preference list with choosers for screen time,
 * built-in wallpaper, language and region, plus arrow entries that open the wallpaper store, the
 * theme store or a customization page. createView inflates the screen, loads the string and int
 * arrays, and gives each chooser one inline adapter for its list and one for its dialog. onResume
 * then selects the entry that matches each stored setting. Wallpaper and language choices are
 * debounced: the listener records the pending choice and reposts a task two seconds out, so only
 * the last choice in a burst is applied, while screen time and region are saved at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.CalvatixHomeAct;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.language.LanguageManager;
import com.calvatix.launcher.style.ThemeStoreHomeActivity;
import com.calvatix.launcher.view.preference.ArrowPreference;
import com.calvatix.launcher.view.preference.ChooseItemView;
import com.calvatix.launcher.view.preference.ItemChoosePreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PersonalizeSettingFrame extends ActivityBridge {

	public PreferenceScreen preferenceScreen;

	public ItemChoosePreference screenTimeChoose;
	public ItemChoosePreference wallpaperChoose;
	public ItemChoosePreference languageChoose;
	public ItemChoosePreference regionChoose;

	public ArrowPreference wallpaperArrow;
	public ArrowPreference themeArrow;
	public ArrowPreference customArrow;
	/**
	 * themeNames and themeColors are indexed together by wallpaper position; both stay null until
	 * createView loads them.
	 */
	public String[] themeNames = null;
	public String[] languageNames;
	public String[] regionNames;
	/**
	 * languageCodes is indexed by region chooser position: it supplies the value saved on
	 * selection and is matched against the stored time zone in onResume.
	 */
	public String[] languageCodes;
	public int[] themeColors = null;
	/**
	 * screenTimeLabels and screenTimeValues are parallel: the label at a position is shown, the
	 * value at the same position is saved and matched.
	 */
	public String[] screenTimeLabels;
	public int[] screenTimeValues;
	/**
	 * Theme singleton captured in createView and read again in onResume for visibility and
	 * selection.
	 */
	public ThemeManager config;


	public PersonalizeSettingFrame(Activity activity) {
		super(activity);
	}

	public ChooseItemView.ItemChangeListener screenTimeListener = new ChooseItemView.ItemChangeListener() {
		@Override
		public void onItemChanged(int position, View item) {
			// The bounds check ignores positions outside the values array. After saving, the
			// screensaver timer is re-initialized so the new time applies right away.
			if (position >= 0 && position < screenTimeValues.length) {
				int newTime = screenTimeValues[position];
				Log.d("DisplaySettingFrame", " set screen time " + screenTimeLabels[position]);
				Analytics.setScreenTime(activity, newTime);
				ScreensaverManager.getInstance(activity).initTimer();
			}
		}
	};

	public ChooseItemView.ItemChangeListener wallpaperListener = new ChooseItemView.ItemChangeListener() {
		@Override
		public void onItemChanged(int position, View item) {

			// The last theme position opens the wallpaper store instead of applying anything.
			// Other positions map to a bundled asset by key: position 3, for example, must match
			// wallpapers/03.jpg, since the format pads to two digits.
			if (position == themeNames.length-1 ) {
				openWallpaperStore();
			} else {
				WallpaperStore wallpaperStore = WallpaperStore.getInstance();
				List<ImageSource> sources = new ArrayList<ImageSource>();
				try
				{
					// Lists the wallpapers asset folder and wraps each file in a loader; if
					// listing throws, the list stays empty and nothing is scheduled.
					String[] fileNames = wallpaperStore.context.getAssets().list("wallpapers");
					for (int i = 0; i < fileNames.length; i++)
						sources.add(new AsyncBitmapLoader(wallpaperStore.context, AsyncBitmapLoader.WALLPAPER_DIR + fileNames[i]));
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				ImageSource source;
				for (int i = 0; i < sources.size(); i++)
				{
					source = sources.get(i);
					String key = source.getKey();
					// Only the first matching loader is kept. Removing the pending task before
					// reposting restarts the two-second delay, so scrolling through several
					// positions applies just the last one.
					if (key.equals(String.format("wallpapers/%1$02d.jpg", position)))
					{
						pendingWallpaper = source;
						wallpaperHandler.removeCallbacks(applyWallpaperTask);
						wallpaperHandler.postDelayed(applyWallpaperTask, 2000L);
						break;
					}

					// Logs each loader passed over before a match; with no match, nothing is
					// applied.
					Log.d("DisplaySettingFrame", " path " + source.getKey());
				}
			}
		}
	};
	/**
	 * Written by the wallpaper listener and consumed, then cleared, by applyWallpaperTask, which
	 * runs on the Handler created with this object.
	 */
	public ImageSource pendingWallpaper = null;
	public Handler wallpaperHandler = new Handler();
	public Runnable applyWallpaperTask = new Runnable()
	{
		@Override
		public void run()
		{
			WallpaperStore store = WallpaperStore.getInstance();
			ImageSource source = pendingWallpaper;
			// Only asset-backed loaders are applied; any other value is just cleared. When the
			// stored last-set choice is 2 the wallpaper is first cleared for all themes, otherwise
			// (a missing choice reads as 1) only for the classical theme; then the classical theme
			// gets the new key and the change broadcast is sent.
			if (source instanceof AsyncBitmapLoader) {
				if (store.context.getSharedPreferences("calvatix_launcher_wallpaper_v3", Context.MODE_PRIVATE)
						.getInt("wallpaper_last_set_choice", 1) == 2) {
					WallpaperPrefs.setAllThemesWallpaper(store.context, "");
				} else {
					WallpaperPrefs.setThemeWallpaper(store.context, "classical", "");
				}
				WallpaperPrefs.setThemeWallpaper(store.context, "classical", source.getKey());
				store.sendWallpaperChangedBroadcast();
			}
			// Cleared in every case, so a later run finds null and applies nothing.
			pendingWallpaper = null;
		}
	};


	public void openWallpaperStore()
	{
		// In the classical theme a screenshot is saved before the store activity starts; the page
		// event is sent after it starts.
		if (ThemeManager.getInstance().isClassicalTheme())
			LauncherUtils.saveScreenshot(getHome(), ThemeManager.getInstance().currentTheme.name(), true);
		Intent intent = new Intent(activity, WallPaperHomeActivity.class);
		activity.startActivity(intent);
		Analytics.sendPageEvent(activity, Event$PageNew.Setting, "个性化", "进入壁纸中心");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any executor from a prior visit is shut down and dropped here; onResume creates a fresh
		// one when the field is null.
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public ExecutorService executor;
	/**
	 * Each adapter builds a new view on every getView call and ignores convertView; getItem and
	 * getItemId carry nothing, so choosers work by position only. List adapters use 45 px text and
	 * a 320 px width, dialog adapters 40 px and 220 px, each scaled afterwards by ScreenScaler.
	 */
	public BaseAdapter screenTimeAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// getCount reads screenTimeValues, which is null until createView loads it.
			return screenTimeValues.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t = new TextView(activity);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
			t.setLayoutParams(new FrameLayout.LayoutParams(320, FrameLayout.LayoutParams.WRAP_CONTENT));
			t.setGravity(Gravity.CENTER);
			ScreenScaler.DEFAULT.scaleView(t, false);
			// The label is read at the same position, so screenTimeLabels must have at least as
			// many entries as screenTimeValues.
			t.setText(screenTimeLabels[position]);
			return t;
		}
	};

	public BaseAdapter screenTimeDialogAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return screenTimeValues.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t = new TextView(activity);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
			t.setLayoutParams(new FrameLayout.LayoutParams(220, FrameLayout.LayoutParams.WRAP_CONTENT));
			t.setGravity(Gravity.CENTER);
			ScreenScaler.DEFAULT.scaleView(t, false);
			t.setText(screenTimeLabels[position]);
			return t;
		}
	};

	public BaseAdapter wallpaperAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// The count follows themeNames, and every position but 10 also indexes themeColors, so
			// that array must cover those positions.
			return themeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout fLayout = new FrameLayout(activity);
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(320, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayout.setLayoutParams(layoutParam);

			// Position 10 is drawn as a centered text-only entry; every other position gets a 60
			// px colour swatch from themeColors followed by the name, 40 px to its right.
			if (position == 10) {
				TextView selector = new TextView(activity);
				selector.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
				selector.setTextColor(Color.WHITE);
				selector.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
				FrameLayout.LayoutParams selectorLayoutParams = 
						new FrameLayout.LayoutParams(320, FrameLayout.LayoutParams.WRAP_CONTENT);
				selectorLayoutParams.gravity = Gravity.CENTER;
				selector.setLayoutParams(layoutParam);
				selector.setGravity(Gravity.CENTER);
				selector.setText(themeNames[10]);
				fLayout.addView(selector, selectorLayoutParams);
			} else {
				LinearLayout container = new LinearLayout(activity);
				FrameLayout.LayoutParams containerParams = 
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				
				containerParams.gravity = Gravity.CENTER;
				fLayout.addView(container, containerParams);
				container.setOrientation(LinearLayout.HORIZONTAL);
				
				LinearLayout.LayoutParams colorlayoutParam = new LinearLayout.LayoutParams(60, 60);
				ImageView v = new ImageView(activity);
				container.addView(v, colorlayoutParam);
				
				TextView t = new TextView(activity);
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
				t.setTextColor(Color.WHITE);
				t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 40;
				container.addView(t, params);
				t.setText(themeNames[position]);
				int color = themeColors[position];
				v.setImageDrawable(new ColorDrawable(color));
			}
			ScreenScaler.DEFAULT.scaleView(fLayout, false);
			return fLayout;
		}
	};

	public BaseAdapter wallpaperDialogAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return themeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout fLayout = new FrameLayout(activity);
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(220, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayout.setLayoutParams(layoutParam);

			// Same split as the list adapter, at dialog size: a 50 px swatch, a 30 px gap and 40
			// px text.
			if (position == 10) {
				TextView selector = new TextView(activity);
				selector.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
				selector.setTextColor(Color.WHITE);
				selector.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
				FrameLayout.LayoutParams selectorLayoutParams = new FrameLayout.LayoutParams(220,FrameLayout.LayoutParams.WRAP_CONTENT);
				selectorLayoutParams.gravity = Gravity.CENTER;
				selector.setLayoutParams(layoutParam);
				selector.setGravity(Gravity.CENTER);
				selector.setText(themeNames[10]);
				fLayout.addView(selector, selectorLayoutParams);
			} else {
				LinearLayout container = new LinearLayout(activity);
				container.setGravity(Gravity.CENTER_VERTICAL);
				FrameLayout.LayoutParams containerParams = 
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					
				containerParams.gravity = Gravity.CENTER;
				fLayout.addView(container, containerParams);
				container.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams colorlayoutParam = new LinearLayout.LayoutParams(50, 50);
				ImageView v = new ImageView(activity);
				container.addView(v, colorlayoutParam);
				TextView t = new TextView(activity);
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
				t.setTextColor(Color.WHITE);
				t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 30;
				container.addView(t, params);
				t.setText(themeNames[position]);
				int color = themeColors[position];
				v.setImageDrawable(new ColorDrawable(color));
			}
			ScreenScaler.DEFAULT.scaleView(fLayout, false);
			return fLayout;
		}
	};

	/**
	 * The language and region adapters differ only in their source array, and both read arrays
	 * loaded in createView.
	 */
	public BaseAdapter languageAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return languageNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t = new TextView(activity);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
			t.setLayoutParams(new FrameLayout.LayoutParams(320, FrameLayout.LayoutParams.WRAP_CONTENT));
			t.setGravity(Gravity.CENTER);
			ScreenScaler.DEFAULT.scaleView(t, false);
			t.setText(languageNames[position]);
			return t;
		}
	};

	public BaseAdapter languageDialogAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return languageNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t = new TextView(activity);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
			t.setLayoutParams(new FrameLayout.LayoutParams(220, FrameLayout.LayoutParams.WRAP_CONTENT));
			t.setGravity(Gravity.CENTER);
			ScreenScaler.DEFAULT.scaleView(t, false);
			t.setText(languageNames[position]);
			return t;
		}
	};

	/**
	 * Region entries are labeled from regionNames, while the value saved on selection comes from
	 * languageCodes at the same position.
	 */
	public BaseAdapter regionAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return regionNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t = new TextView(activity);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
			t.setLayoutParams(new FrameLayout.LayoutParams(320, FrameLayout.LayoutParams.WRAP_CONTENT));
			t.setGravity(Gravity.CENTER);
			ScreenScaler.DEFAULT.scaleView(t, false);
			t.setText(regionNames[position]);
			return t;
		}
	};

	public BaseAdapter regionDialogAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return regionNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t = new TextView(activity);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
			t.setTextColor(Color.WHITE);
			t.setShadowLayer(6, 0, 2, activity.getResources().getColor(R.color.theme_default_shadow));
			t.setLayoutParams(new FrameLayout.LayoutParams(220, FrameLayout.LayoutParams.WRAP_CONTENT));
			t.setGravity(Gravity.CENTER);
			ScreenScaler.DEFAULT.scaleView(t, false);
			t.setText(regionNames[position]);
			return t;
		}
	};

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		config = ThemeManager.getInstance();
		preferenceScreen = (PreferenceScreen) inflater.inflate(R.layout.preference_screen_personalize, container, false);
		preferenceScreen.setFocusDrawable(activity.getResources().getDrawable(R.drawable.preference_focus));
		preferenceScreen.setCurrentSelect(1);
		preferenceScreen.requestFocus();

		// These three arrays are loaded before the language and region choosers receive their
		// adapters further down.
		languageNames = activity.getResources().getStringArray(R.array.language_name);
		regionNames = activity.getResources().getStringArray(R.array.region_name);
		languageCodes = activity.getResources().getStringArray(R.array.language_code);

		languageChoose = (ItemChoosePreference) preferenceScreen.findViewById(R.id.language_choose);
		languageChoose.setChooseChangeListener(languageListener);
		// The language and region focus listeners are empty; those choosers act only through their
		// change listeners.
		languageChoose.setOnPreferenceListener(new FocusableItem.FocusListener() {

			@Override
			public void onFocusLost(FocusableItem item) {

			}

			@Override
			public void onFocusGained(FocusableItem item) {
			}
		});
		regionChoose = (ItemChoosePreference) preferenceScreen.findViewById(R.id.region_choose);
		regionChoose.setChooseChangeListener(regionListener);
		regionChoose.setOnPreferenceListener(new FocusableItem.FocusListener() {

			@Override
			public void onFocusLost(FocusableItem item) {

			}

			@Override
			public void onFocusGained(FocusableItem item) {
			}
		});
		wallpaperArrow = (ArrowPreference) preferenceScreen.findViewById(R.id.wallpaper);
		// Each arrow entry runs its action from onFocusLost; onFocusGained does nothing.
		wallpaperArrow.setOnPreferenceListener(new FocusableItem.FocusListener() {

			@Override
			public void onFocusLost(FocusableItem item) {
				openWallpaperStore();
			}

			@Override
			public void onFocusGained(FocusableItem item) {
			}
		});
		themeArrow = (ArrowPreference) preferenceScreen.findViewById(R.id.theme);
		themeArrow.setOnPreferenceListener(new FocusableItem.FocusListener() {

			@Override
			public void onFocusLost(FocusableItem item) {
				FragmentDelegate delegate = PersonalizeSettingFrame.this;
				Intent intent = new Intent(delegate.activity, ThemeStoreHomeActivity.class);
				delegate.activity.startActivity(intent);
				Analytics.sendPageEvent(delegate.activity, Event$PageNew.Setting, "个性化", "进入主题");
			}

			@Override
			public void onFocusGained(FocusableItem item) {
			}
		});
		customArrow = (ArrowPreference) preferenceScreen.findViewById(R.id.custom);
		customArrow.setOnPreferenceListener(new FocusableItem.FocusListener() {

			@Override
			public void onFocusLost(FocusableItem item) {
				// The classical theme or a theme whose frame is SimpleHomeFrame opens
				// WidgetSettingsPage; the aged and children themes open LoveAppsPage; any other
				// theme does nothing.
				if(ThemeManager.getInstance().isClassicalTheme()||ThemeManager.getInstance().currentTheme.getFrameViewClass()==(Class)SimpleHomeFrame.class)
				{
					getHome().showFrame(WidgetSettingsPage.class, null, null, true);
				}else if(ThemeManager.getInstance().isAgedTheme() || ThemeManager.getInstance().isChildrenTheme()){
					getHome().showFrame(LoveAppsPage.class, null, null, true);
				}
			}

			@Override
			public void onFocusGained(FocusableItem item) {
			}
		});
		screenTimeChoose = (ItemChoosePreference) preferenceScreen.findViewById(R.id.screen_time);
		screenTimeChoose.setChooseChangeListener(screenTimeListener);
		wallpaperChoose = (ItemChoosePreference) preferenceScreen.findViewById(R.id.wallpaper_choose);
		wallpaperChoose.setChooseChangeListener(wallpaperListener);
		
		// Theme and screen-time arrays are loaded here, after the listeners are attached but
		// before any adapter is set, since the adapters' getCount reads them.
		themeNames = activity.getResources().getStringArray(R.array.theme_name);
		themeColors = activity.getResources().getIntArray(R.array.theme_color);
		screenTimeLabels = activity.getResources().getStringArray(R.array.screen_time_label);
		screenTimeValues = activity.getResources().getIntArray(R.array.screen_time_value);
		ScreenScaler.DEFAULT.scaleView(preferenceScreen, false);
		wallpaperChoose.setAdapter(wallpaperAdapter);
		wallpaperChoose.setDialogAdapter(wallpaperDialogAdapter);
		screenTimeChoose.setAdapter(screenTimeAdapter);
		screenTimeChoose.setDialogAdapter(screenTimeDialogAdapter);
		languageChoose.setAdapter(languageAdapter);
		languageChoose.setDialogAdapter(languageDialogAdapter);
		regionChoose.setAdapter(regionAdapter);
		regionChoose.setDialogAdapter(regionDialogAdapter);
		
		// Outside the classical theme the custom entry and the wallpaper chooser are hidden, and a
		// theme whose frame is DreamFrame also hides screen time.
		if (!config.isClassicalTheme()) {
			customArrow.setVisibility(View.GONE);
			wallpaperChoose.setVisibility(View.GONE);
			if(config.currentTheme.getFrameViewClass()==(Class)DreamFrame.class)
				screenTimeChoose.setVisibility(View.GONE);
		}

		bindPreference(preferenceScreen);
		return preferenceScreen;
	}

	@Override
	public void onResume() {
		super.onResume();
		preferenceScreen.requestFocus();

		
		// A two-thread pool is created on the first resume or after onStart has cleared the
		// previous one.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		// Selects the screen-time entry whose value equals the stored one, using 300000 when none
		// is stored; with no equal value the selection is left unchanged.
		int time = activity.getSharedPreferences("calvatix_launcher_screensaver", Context.MODE_PRIVATE)
				.getInt("screen_proteted_TIME", 300000);
		for (int i = 0; i < screenTimeValues.length; i++) {
			if (time == screenTimeValues[i]) {
				screenTimeChoose.setCurrentSelection(i);
				break;
			}
		}

		// The wallpaper arrow is hidden when the current theme cannot change wallpaper; nothing
		// here shows it again.
		if (!config.currentTheme.isCanChangeWallpaper()) {
			wallpaperArrow.setVisibility(View.GONE);
		}
		if (config.isClassicalTheme()) {
			// A file-based wallpaper selects position 10. Anything else is read as an asset
			// loader: k runs 0 to 9 and j keeps the last k whose path equals the formatted asset
			// name, so wallpapers/07.jpg selects 7 and no match selects 0.
			ImageSource currentWallpaper = WallpaperStore.getInstance().resolveCurrentWallpaper();
			if ((currentWallpaper instanceof FileImageSource)) {
				wallpaperChoose.setCurrentSelection(10);
			} else {
				int j = 0;
				for (int k = 0; k < 10; k++) {
					if (((AsyncBitmapLoader)currentWallpaper).assetPath.equals(String.format("wallpapers/%1$02d.jpg", k))) {
						j = k;
					}
				}
				wallpaperChoose.setCurrentSelection(j);
			}
		}
		
		//find current language
		switch(LauncherUtils.getLanguage(activity).ordinal()){
		// Ordinals 0 to 2 select the same position; any other ordinal leaves the language
		// selection as it was.
		case 0:
			languageChoose.setCurrentSelection(0);
			break;
		case 1:
			languageChoose.setCurrentSelection(1);
			break;
		case 2:
			languageChoose.setCurrentSelection(2);
			break;			
		}
		
		//find current region
		int current = 20;
		// current starts at 20 and becomes the first index whose code ends with the stored time
		// zone, so position 20 is selected when nothing matches.
		String currentTimeZone = LauncherSettings.getTimeZone(activity);
		for(int i=0; i<languageCodes.length; i++){
			if(languageCodes[i].endsWith(currentTimeZone)){
				current = i;
				break;
			}
		}
		regionChoose.setCurrentSelection(current);
	}
	
	public ChooseItemView.ItemChangeListener languageListener = new ChooseItemView.ItemChangeListener() {
		@Override
		public void onItemChanged(int position, View item) {
			// Records the choice and restarts the two-second delay on the preference screen;
			// before createView sets preferenceScreen, only the index is stored.
			pendingLanguageIndex = position;
			if (preferenceScreen != null) {
				preferenceScreen.removeCallbacks(applyLanguageTask);
				preferenceScreen.postDelayed(applyLanguageTask, 2000L);
			}
		}
	};

	public ChooseItemView.ItemChangeListener regionListener = new ChooseItemView.ItemChangeListener() {
		@Override
		public void onItemChanged(int position, View item) {
			// Nothing is saved when the codes are missing or the position is out of range;
			// otherwise the code at that position is stored as the time zone at once.
			if (languageCodes != null && languageCodes.length > 0) {
				if (position >= 0 && position < languageCodes.length) {
					LauncherSettings.setTimeZone(activity, languageCodes[position]);
				}
			}
		}
	};
	
	/**
	 * Last position picked in the language chooser, read by applyLanguageTask; 0 until a change
	 * arrives.
	 */
	public int pendingLanguageIndex = 0;
	/**
	 * Positions 0 to 2 must keep the same order as the selection switch in onResume. Any other
	 * index saves nothing, yet the broadcast and the restart of CalvatixHomeAct still happen, in that
	 * order.
	 */
	public Runnable applyLanguageTask = new Runnable() {
		@Override
		public void run() {
			switch(pendingLanguageIndex){
			case 0:
				LauncherUtils.saveLanguage(activity, LanguageManager.Language.zhcn);
				break;
			case 1:
				LauncherUtils.saveLanguage(activity, LanguageManager.Language.zhtw);
				break;
			case 2:
				LauncherUtils.saveLanguage(activity, LanguageManager.Language.en);
				break;
			}
			activity.sendBroadcast(new Intent("language_changed_action"));
			
			Intent intent = new Intent();
			intent.setClass(activity, CalvatixHomeAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(intent);
		}
	};
}
