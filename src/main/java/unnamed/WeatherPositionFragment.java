/*
 * Shows weather data fetched through the app service and lets the user pick a location on three
 * chained wheels. createView binds and wires the views. onResume registers the receiver and either
 * binds WeatherInfo from the service or shows a loading state that becomes "no information" after
 * five seconds. The receiver rebinds when new weather arrives; when the city list finishes
 * downloading, it fills the province wheel and opens the picker. Province changes reload the city
 * and district wheels, and city changes reload districts. Confirming posts message 0, and
 * weatherRequestHandler then requests weather for the deepest selected level or switches on
 * automatic positioning.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.ILauncherService;
import com.calvatix.launcher.R;
import com.calvatix.launcher.analytics.Event$PageNew;
import com.calvatix.launcher.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * Page showing the current weather, a row of up to three forecast cards and a sliding
 * province/city/district picker. It listens for weather broadcasts only between onResume and
 * onPause, or onStart when the page leaves.
 */
public class WeatherPositionFragment extends BasePage {

    /**
     * These view references stay null until createView runs. The receiver, weatherRequestHandler
     * and the load callbacks use them without null checks, except clearRefreshAnimation, so
     * createView must come before onResume.
     */
    public TextView cityName;
    public TextView weatherSummary;
    public TextView temperatureText;
    public TextView tempRange;
    public TextView rainChance;
    public TextView windInfo;
    public TextView humidityText;
    public TextView alertText;
    public ImageView alertIcon;
    public ImageView backgroundImage;

    /**
     * 天气预测列表
     */
    public LinearLayout forecastContainer;

    /**
     * 刷新图标
     */
    public ImageView refreshIcon;
    /**
     * 刷新按钮
     */
    public LinearLayout refreshButton;

    /**
     * 城市选项按钮
     */
    public Button selectCityButton;

    public WheelView provinceWheel;
    public WheelView cityWheel;
    public WheelView districtWheel;

    /**
     * 确定按钮
     */
    public Button confirmButton;

    public TextWheelAdapter provinceAdapter;
    public TextWheelAdapter cityAdapter;
    public TextWheelAdapter districtAdapter;

    /**
     * provinceList is null until populateProvinces runs. cityList and districtList start as three
     * null slots and are replaced by getChildCities results, which may be null. While districtList
     * still holds its initial nulls, message 0 takes the district branch, finds a null entry and
     * falls back to automatic positioning.
     */
    public ParcelableEntry[] provinceList;
    public ParcelableEntry[] cityList = new ParcelableEntry[3];
    public ParcelableEntry[] districtList = new ParcelableEntry[3];

    /**
     * 加载图标
     */
    public ImageView loadingIcon;
    public TextView loadingText;
    /**
     * 内容视图
     */
    public View contentView;
    /**
     * 底部内容视图
     */
    public View footerView;
    /**
     * 空内容视图
     */
    public View emptyView;

    public IntentFilter weatherFilter;
    /**
     * Keeps registration and unregistration paired; on Android, unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    public boolean receiverRegistered = false;

    /**
     * Views that show remote images. Each one is tagged with its URL so imageLoadCallback can find
     * the views whose tag equals the loaded path. The contains check keeps each view in the list
     * once.
     */
    public ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * 城市选择列表
     */
    public View listPanel;

    /**
     * Resets both lower wheels to their first item. The order matters: updateDistrictWheel reads
     * cityList and cityWheel.currentItem, which updateCityWheel has just replaced.
     */
    public WheelView.ChangeListener provinceChangeListener = new WheelView.ChangeListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateCityWheel(0);
            updateDistrictWheel(0);
        }
    };

    /**
     * Only the district wheel depends on the city, so the province wheel is left alone.
     */
    public WheelView.ChangeListener cityChangeListener = new WheelView.ChangeListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateDistrictWheel(0);
        }
    };

    public BroadcastReceiver weatherReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.calvatix.launcher.waether.newweather".equals(action)) {
                // Drops the pending five-second timeout set by the refresh button and clears the
                // spin now, because data has arrived.
                weatherRequestHandler.removeCallbacks(clearRefreshAnimation);
                weatherRequestHandler.post(clearRefreshAnimation);
                try {
                    // The extras hold WeatherInfo parcelables, which cannot be unmarshalled
                    // without their class loader. If reading them throws, the catch below leaves
                    // the view unchanged.
                    intent.setExtrasClassLoader(WeatherInfo.class.getClassLoader());
                    Parcelable[] parcelables = intent.getParcelableArrayExtra("com.calvatix.launcher.waether.newweather.extra_info");
                    // The extra only signals that data exists. What is shown is fetched again from
                    // the service with getWeatherInfo(false).
                    if (parcelables != null && parcelables.length > 0) {
                        bindWeatherInfo(getAppService().getWeatherInfo(false));
                        contentView.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.calvatix.launcher.action.weather.list.finish".equals(action)) {
                selectCityButton.setEnabled(true);
                populateProvinces();
                if (provinceList != null && provinceList.length > 1) {
                    showCityPanel(WeatherPositionFragment.this);
                    syncCityWheels(WeatherPositionFragment.this);
                }
            }
        }
    };

    public WeatherPositionFragment(Activity activity) {
        super(activity);

        // Built once here; it is registered in onResume and unregistered in onPause or onStart.
        weatherFilter = new IntentFilter();
        weatherFilter.addAction("com.calvatix.launcher.waether.newweather");
        weatherFilter.addAction("com.calvatix.launcher.action.weather.list.finish");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_weather_layout, container, false);
        cityName = (TextView) view.findViewById(R.id.TV_weatherCity);
        weatherSummary = (TextView) view.findViewById(R.id.TV_weatherDetail);
        temperatureText = (TextView) view.findViewById(R.id.TV_weatherTemp);
        tempRange = (TextView) view.findViewById(R.id.TV_weatherDate);

        rainChance = (TextView) view.findViewById(R.id.TV_weatherRain);
        windInfo = (TextView) view.findViewById(R.id.TV_weatherWind);
        humidityText = (TextView) view.findViewById(R.id.TV_humidity);
        alertText = (TextView) view.findViewById(R.id.TV_weatherAlert);

        alertIcon = (ImageView) view.findViewById(R.id.IV_weatherAlert);
        backgroundImage = (ImageView) view.findViewById(R.id.IV_weatherIcon);

        forecastContainer = (LinearLayout) view.findViewById(R.id.LL_forecastContainer);
        refreshIcon = (ImageView) view.findViewById(R.id.imageView13);
        refreshButton = (LinearLayout) view.findViewById(R.id.LL_refreshIcon);
        selectCityButton = (Button) view.findViewById(R.id.BTN_changeCity);

        confirmButton = (Button) view.findViewById(R.id.BTN_confirmCity);

        loadingIcon = (ImageView) view.findViewById(R.id.IV_weatherLoading);
        loadingText = (TextView) view.findViewById(R.id.tv_loadingInfo);
        contentView = view.findViewById(R.id.weatherContent);
        footerView = view.findViewById(R.id.weatherFooter);
        emptyView = view.findViewById(R.id.emptyContainer);

        view.findViewById(R.id.IV_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCallback().close();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the spin and asks the service for fresh data (true). It then schedules a
                // clear five seconds later as a timeout. Removing first leaves one pending clear,
                // so repeated taps restart the five-second window; the new-weather broadcast
                // clears the spin sooner.
                refreshIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_loading));
                getAppService().getWeatherInfo(true);
                weatherRequestHandler.removeCallbacks(clearRefreshAnimation);
                weatherRequestHandler.postDelayed(clearRefreshAnimation, 5000);

                Analytics.logPageEvent(activity, Event$PageNew.Setting, "天气", "刷新");
            }
        });

        selectCityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 is always the auto-locate entry added by populateProvinces. For example,
                // a length of 1 means the service returned no provinces, so the list must be
                // downloaded first.
                if (provinceList != null && provinceList.length > 1) {
                    syncCityWheels(WeatherPositionFragment.this);
                    showCityPanel(WeatherPositionFragment.this);
                } else {
                    LauncherUtils.showToastResId(activity, R.string.please_wait_for_load_city);
                    // Stays disabled until the list-finish broadcast enables it again, unless the
                    // download request cannot be made.
                    selectCityButton.setEnabled(false);
                    LauncherServiceClient helper = getAppService();
                    boolean requested = false;
                    // requested becomes true only when the service is bound, present, and
                    // downloadCityList returns without throwing.
                    if (helper.bound) {
                        ILauncherService service = helper.launcherService;
                        if (service != null) {
                            try {
                                service.downloadCityList();
                                requested = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!requested) {
                        selectCityButton.setEnabled(true);
                    }
                }

                Analytics.logPageEvent(activity, Event$PageNew.Setting, "天气", "城市设置");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel starts its 300 ms slide out. Two chained 100 ms delays send message 0
                // about 200 ms after the tap, while the slide is still running.
                hideCityPanel();
                if (weatherRequestHandler != null) {
                    weatherRequestHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            weatherRequestHandler.sendEmptyMessageDelayed(0, 100);
                        }
                    }, 100);
                }
            }
        });
        provinceWheel = (WheelView) view.findViewById(R.id.wheelview_province);
        cityWheel = (WheelView) view.findViewById(R.id.wheelview_city);
        districtWheel = (WheelView) view.findViewById(R.id.wheelview_district);
        activity.getResources().getString(R.string.weather_default_city);
        activity.getResources().getString(R.string.weather_default_city_code);
        // Listeners are added to each wheel's changeListeners list directly. Selecting a province
        // cascades into city and district reloads.
        provinceWheel.changeListeners.add(provinceChangeListener);
        cityWheel.changeListeners.add(cityChangeListener);

        provinceWheel.setFocusable(true);
        cityWheel.setFocusable(true);
        districtWheel.setFocusable(true);
        // All three wheels stop at their ends and show three rows.
        provinceWheel.setCyclic(false);
        cityWheel.setCyclic(false);
        districtWheel.setCyclic(false);
        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        districtWheel.setVisibleItems(3);

        // Fills provinceList before any wheel is bound; syncCityWheels and selectProvince later
        // build the province adapter from it.
        populateProvinces();
        listPanel = view.findViewById(R.id.LL_cityPanel);

        ScreenScaler.defaultInstance.scaleView(view, false);
        return view;
    }

    /**
     * Static helper that takes the fragment explicitly. The button and forecast row are hidden,
     * and the panel slides from one panel height below into place over 300 ms. The refresh button
     * stays unfocusable until hideCityPanel's slide ends.
     */
    public static void showCityPanel(WeatherPositionFragment f) {
        f.selectCityButton.setVisibility(View.GONE);
        f.forecastContainer.setVisibility(View.GONE);
        Animation immediately = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        immediately.setAnimationListener(new AnimationFocusListener(f));
        immediately.setDuration(300);
        f.listPanel.setVisibility(View.VISIBLE);
        f.listPanel.startAnimation(immediately);
        f.refreshButton.setFocusable(false);
    }

    public final void hideCityPanel() {
        // The panel slides from its place down by its own height over 300 ms.
        Animation immediately = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F);
        immediately.setDuration(300);
        immediately.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel becomes INVISIBLE only when the slide ends, so it counts as VISIBLE
                // during the slide. A back press at that point calls hideCityPanel again.
                listPanel.setVisibility(View.INVISIBLE);
                selectCityButton.setVisibility(View.VISIBLE);
                forecastContainer.setVisibility(View.VISIBLE);
                refreshButton.setFocusable(true);
            }
        });
        listPanel.startAnimation(immediately);
        // Focus is removed at once and restored only in onAnimationEnd above.
        refreshButton.setFocusable(false);
    }

    /**
     * A root entry with sortOrder -1 asks the service for the top-level list. An auto-locate entry
     * with sortOrder -100 is placed at index 0; weatherRequestHandler treats -100 as "switch to auto position".
     * Example: 34 provinces give an array of 35, with index 0 as auto-locate.
     */
    public final void populateProvinces() {
        ParcelableEntry root = new ParcelableEntry();
        root.sortOrder = -1;
        // getChildCities may return null; the branch below still yields a list holding the
        // auto-locate entry.
        provinceList = getAppService().getChildCities(root);

        ParcelableEntry autoLocateEntry = new ParcelableEntry();
        autoLocateEntry.label = activity.getString(R.string.weather_autolocate);
        autoLocateEntry.sortOrder = -100;
        if (provinceList == null) {
            provinceList = new ParcelableEntry[] {
                autoLocateEntry
            };
        } else {
            // The new array is one longer; provinces shift up by one so that index 0 is free for
            // auto-locate.
            ParcelableEntry[] newList = new ParcelableEntry[provinceList.length + 1];
            // Copying a one-element array into slot 0 is the same as newList[0] = autoLocateEntry.
            System.arraycopy(new ParcelableEntry[] {
                autoLocateEntry
            }, 0, newList, 0, 1);
            System.arraycopy(provinceList, 0, newList, 1, provinceList.length);
            provinceList = newList;
        }
    }

    /**
     * Wheel adapter over an entry array. configureView styles every item the same way.
     */
    public class TextWheelAdapter extends ObjectArrayAdapter<ParcelableEntry> {

        public TextWheelAdapter(Context context, ParcelableEntry[] array) {
            super(context, array);
        }

        @Override
        public void configureView(int position, TextView text) {
            // ARGB value: white with alpha 0x88, 136 of 255, so items appear dimmed.
            text.setTextColor(0x88ffffff);
            text.setGravity(Gravity.CENTER);
            // Text size is 24 scaled by screen width, in raw pixels.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenScaler.defaultInstance.scaleFloatByWidth(24));
            text.setLines(1);
            ViewGroup.LayoutParams params = text.getLayoutParams();
            // A text without layout params gets MATCH_PARENT by WRAP_CONTENT; the height is
            // overridden on the next line either way.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The row height is 64 scaled by a ScreenScaler obtained for 1280 and 720, rather than
            // by defaultInstance.
            params.height = ScreenScaler.getInstance(1280, 720).scaleInt(64);
            text.setLayoutParams(params);
        }
    }

    /**
     * Positions the wheels to match the service's current city. When automatic positioning is on,
     * only the province is matched and the lower wheels reset to their first items. Otherwise the
     * district, its city and its province are looked up and each wheel is set to the matching
     * item.
     */
    public static void syncCityWheels(WeatherPositionFragment frag) {
        ParcelableEntry currentCity = frag.getAppService().getCurrentCityInfo();
        // When the current entry has sortOrder Integer.MAX_VALUE, the service is asked for an
        // entry with the same label. A non-null answer replaces it; a failed or null answer keeps
        // the original.
        if (currentCity != null && currentCity.sortOrder == Integer.MAX_VALUE) {
            LauncherServiceClient helper = frag.getAppService();
            ParcelableEntry namedCity = null;
            if (helper.bound) {
                ILauncherService service = helper.launcherService;
                if (service != null) {
                    try {
                        namedCity = service.getCityInfoByName(currentCity.label);
                    } catch (Exception e) {
                        e.printStackTrace();
                        namedCity = null;
                    }
                }
            }
            if (namedCity != null) {
                currentCity = namedCity;
            }
        }
        // Stays false unless the bound service answers; a thrown exception is treated as manual
        // selection.
        boolean autoGetPosition = false;
        LauncherServiceClient helper = frag.getAppService();
        if (helper.bound) {
            ILauncherService service = helper.launcherService;
            if (service != null) {
                try {
                    autoGetPosition = service.autoGetPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                    autoGetPosition = false;
                }
            }
        }

        if (autoGetPosition) {
            // only need find current province/city;
            frag.selectProvince(currentCity);
            frag.updateCityWheel(0);
            frag.updateDistrictWheel(0);
        } else {
            // need find all wheels by understanding current city.
            ParcelableEntry current = frag.getAppService().getCurrentCityInfo();
            // A null current city leaves all three wheels as they are.
            if (current != null) {
                // rank is used as the key for looking up the enclosing entry: the current entry's
                // rank gives its city, and the city's rank gives its province. With rank -1, the
                // current entry is matched directly on the province wheel, and the lower wheels
                // are left unchanged.
                if (current.rank == -1) {
                    frag.selectProvince(current);
                } else {
                    ParcelableEntry city = frag.getAppService().getCityInfo(current.rank);
                    frag.selectProvince(frag.getAppService().getCityInfo(city.rank));
                    // set city list and adapter;
                    int pIndex = frag.provinceWheel.currentItem;
                    if (pIndex < frag.provinceList.length && pIndex >= 0) {
                        frag.cityList = frag.getAppService().getChildCities(frag.provinceList[pIndex]);
                    }
                    // Entries are matched by sortOrder; with no match, the wheel falls back to
                    // index 0.
                    int cidx = 0;
                    if (frag.cityList != null) {
                        for (int i = 0; i < frag.cityList.length; i++) {
                            if (frag.cityList[i].sortOrder == city.sortOrder) {
                                cidx = i;
                                break;
                            }
                        }
                    }
                    if (frag.cityList != null) {
                        frag.cityAdapter = frag.new TextWheelAdapter(frag.activity, frag.cityList);
                        frag.cityWheel.setViewAdapter(frag.cityAdapter);
                        frag.cityWheel.setCurrentItem(cidx);
                        frag.cityWheel.setVisibility(View.VISIBLE);
                        frag.cityWheel.requestLayout();
                    } else {
                        frag.cityWheel.setVisibility(View.INVISIBLE);
                    }
                    if (frag.cityList != null) {
                        // This reads the wheel after setCurrentItem(cidx), so districts are loaded
                        // for the matched city.
                        int index = frag.cityWheel.currentItem;
                        frag.districtList = frag.getAppService().getChildCities(frag.cityList[index]);
                        int didx = 0;
                        if (frag.districtList != null) {
                            for (int i = 0; i < frag.districtList.length; i++) {
                                if (frag.districtList[i].sortOrder == current.sortOrder) {
                                    didx = i;
                                    break;
                                }
                            }
                        }
                        // The adapter is built before the null check but is attached only when a
                        // list exists.
                        frag.districtAdapter = frag.new TextWheelAdapter(frag.activity, frag.districtList);
                        if (frag.districtList != null) {
                            frag.districtWheel.setViewAdapter(frag.districtAdapter);
                            frag.districtWheel.setCurrentItem(didx);
                            frag.districtWheel.setVisibility(View.VISIBLE);
                            frag.districtWheel.requestLayout();
                        } else {
                            frag.districtWheel.setVisibility(View.GONE);
                        }
                    } else {
                        frag.districtList = null;
                        frag.districtWheel.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Linear search by sortOrder. A null or unmatched province leaves index 0, which
     * populateProvinces reserves for auto-locate. provinceList must already be filled, and a new
     * adapter is built on every call.
     */
    public final void selectProvince(ParcelableEntry province) {
        int idx = 0;
        for (int i = 0; i < provinceList.length; i++) {
            if (province != null && provinceList[i].sortOrder == province.sortOrder) {
                idx = i;
                break;
            }
        }
        provinceAdapter = new TextWheelAdapter(activity, provinceList);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(idx);
        provinceWheel.requestLayout();
    }

    /**
     * Loads cities for the province wheel's current item, while idx only selects the city. An
     * out-of-range province index keeps the old cityList. When the service returns null, the wheel
     * is hidden and cityList becomes null, so message 0 skips the city level.
     */
    public final void updateCityWheel(int idx) {
        int provinceIndex = provinceWheel.currentItem;
        if (provinceIndex < provinceList.length && provinceIndex >= 0) {
            cityList = getAppService().getChildCities(provinceList[provinceIndex]);
        }
        cityAdapter = new TextWheelAdapter(activity, cityList);
        if (cityList != null) {
            cityWheel.setViewAdapter(cityAdapter);
            cityWheel.setCurrentItem(idx);
            cityWheel.setVisibility(View.VISIBLE);
            cityWheel.requestLayout();
        } else {
            cityWheel.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The district list is always derived from the city wheel's current item. With no city list it
     * is cleared so weatherRequestHandler falls through to the city or province level.
     */
    public final void updateDistrictWheel(int idx) {
        if (cityList != null) {
            // The city comes from the wheel's current item, not from idx; idx only sets the
            // district selection.
            int cityIndex = cityWheel.currentItem;
            districtList = getAppService().getChildCities(cityList[cityIndex]);
            districtAdapter = new TextWheelAdapter(activity, districtList);
            if (districtList != null) {
                districtWheel.setViewAdapter(districtAdapter);
                districtWheel.setCurrentItem(idx);
                districtWheel.setVisibility(View.VISIBLE);
                districtWheel.requestLayout();
            } else {
                districtWheel.setVisibility(View.INVISIBLE);
            }
        } else {
            districtList = null;
            districtWheel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isBackHandled() {
        // Back closes the open picker first and reports the press as consumed; otherwise the
        // caller handles it.
        if (listPanel.getVisibility() == View.VISIBLE) {
            hideCityPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unregistering here as well means a page that is started again receives no broadcasts
        // until onResume.
        if (receiverRegistered) {
            activity.unregisterReceiver(weatherReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiverRegistered) {
            activity.unregisterReceiver(weatherReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens before the service is read, so data arriving after this point
        // reaches the receiver.
        if (!receiverRegistered) {
            activity.registerReceiver(weatherReceiver, weatherFilter);
            receiverRegistered = true;
        }

        WeatherInfo[] parcelables = getAppService().getWeatherInfo(false);
        if (parcelables != null && parcelables.length != 0) {
            contentView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            bindWeatherInfo(parcelables);
            selectCityButton.requestFocus();
        } else {
            contentView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The loading icon pulses between 0.3 and 1.0 opacity, one second each way, reversing
            // for Integer.MAX_VALUE repeats.
            Animation anim = new AlphaAnimation(0.3F, 1.0F);
            anim.setRepeatCount(Integer.MAX_VALUE);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setDuration(1000);

            loadingText.setText(activity.getString(R.string.weather_current_position_loading));
            loadingIcon.setImageResource(R.drawable.weather_loading);
            loadingIcon.startAnimation(anim);
            // This is not cancelled when data arrives later. By then emptyView is GONE, so its
            // changes to the loading views are not seen, and footerView is already visible.
            weatherRequestHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadingIcon.setImageResource(R.drawable.weather_none);
                    loadingIcon.clearAnimation();
                    loadingText.setText(activity.getString(R.string.no_weather_information));
                    footerView.setVisibility(View.VISIBLE);
                    selectCityButton.requestFocus();
                }
            }, 5000);
        }
    }

    /**
     * Fills the header from entry 0 and builds one forecast card per entry, up to three. For
     * example, five entries give end = 3, so cards 0, 1 and 2 are built, and entry 0 appears both
     * in the header and as the first card. Each entry is cast to WeatherInfo.
     */
    public final void bindWeatherInfo(final Parcelable[] parcelables) {
        if (parcelables != null && parcelables.length > 0) {
        } else {
            return; // No weather info.
        }
        int start = 0;
        int end = parcelables.length > 3 ? 3
                : parcelables.length;
        // Old cards are removed first, so rebinding does not stack cards.
        forecastContainer.removeAllViews();
        WeatherInfo todayInfo = (WeatherInfo) parcelables[0];
        if (todayInfo != null) {
            String picURL = todayInfo.iconUrl;
            if (!TextUtils.isEmpty(picURL)) {
                // The tag is set before loading so the callback can match it. A non-null return is
                // shown at once; otherwise imageLoadCallback fills the view when it finds the tag.
                backgroundImage.setTag(picURL);
                if (!imageViews.contains(backgroundImage)) {
                    imageViews.add(backgroundImage);
                }
                Bitmap bitmap = getAppCore().loadImage(picURL,
                        imageLoadCallback);
                if (bitmap != null) {
                    backgroundImage.setImageBitmap(bitmap);
                }
            }

            String cityname = todayInfo.cityName;
            cityName.setText(cityname);
            weatherSummary.setText(todayInfo.weatherDescribe);
            temperatureText.setText(todayInfo.conditionTemp + "°");
            tempRange.setText(todayInfo.date + "  " + todayInfo.week);

            rainChance.setText(todayInfo.pubTime + activity.getResources().getString(R.string.weather_rain));
            windInfo.setText(todayInfo.windDir + todayInfo.windGrade);
            humidityText.setText(activity.getResources().getString(R.string.weather_humidity) + " " + todayInfo.humidity);
            alertText.setText(activity.getResources().getString(R.string.weather_pm25) + " : " + todayInfo.pm25);
            // The AQI icon uses the global image loader and iconLoadCallback, which sets alertIcon
            // without any tag check.
            if (!TextUtils.isEmpty(todayInfo.aqiIconUrl)) {
                Bitmap aqiBitmap = AppGlobal.instance.getImageLoader().loadImage(
                        todayInfo.aqiIconUrl, iconLoadCallback);
                if (aqiBitmap != null) {
                    alertIcon.setImageBitmap(aqiBitmap);
                }
            }
            // A positive aqi shows the PM2.5 line and icon in place of the rain line; zero or
            // below shows only the rain line.
            if (todayInfo.aqi > 0) {
                alertText.setVisibility(View.VISIBLE);
                alertIcon.setVisibility(View.VISIBLE);
                rainChance.setVisibility(View.GONE);
            } else {
                alertText.setVisibility(View.GONE);
                alertIcon.setVisibility(View.GONE);
                rainChance.setVisibility(View.VISIBLE);
            }
        }

        for (int i = start; i < end; i++) {

            WeatherInfo forecast = (WeatherInfo) parcelables[i];

            View weatherInfoView = LayoutInflater.from(activity).inflate(R.layout.weather_forcast_info_layout, forecastContainer,
                    false);

            ImageView weatherIcon = (ImageView) weatherInfoView.findViewById(R.id.IV_TV_forecastWeatherIcon);
            String weatherURL = forecast.iconUrl;
            if (!TextUtils.isEmpty(weatherURL)) {
                // The suffix makes this tag differ from the background's URL. Card 0's icon and
                // the background are therefore loaded separately even when they share a URL.
                String iconURL = weatherURL + "!market.detail.screenshot";
                weatherIcon.setTag(iconURL);
                if (!imageViews.contains(weatherIcon)) {
                    imageViews.add(weatherIcon);
                }
                Bitmap bitmap = getAppCore().loadImage(iconURL,
                        imageLoadCallback);
                if (bitmap != null) {
                    weatherIcon.setImageBitmap(bitmap);
                }
            }

            TextView dateText = (TextView) weatherInfoView.findViewById(R.id.TV_forecastWeek);
            TextView tempText = (TextView) weatherInfoView.findViewById(R.id.TV_forecastTemp);
            tempText.setText(forecast.low + "/" + forecast.high + "°");
            dateText.setText(forecast.week);
            // Inflating with the container as root gives the card LinearLayout params. Cards after
            // the first get a raw 120 px left margin before scaleView runs on the card.
            if (i != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weatherInfoView.getLayoutParams();
                params.leftMargin = 120;
                forecastContainer.addView(weatherInfoView, params);
            } else {
                forecastContainer.addView(weatherInfoView);
            }
            ScreenScaler.defaultInstance.scaleView(weatherInfoView, false);
            ScreenScaler.defaultInstance.scaleView(dateText, false);
            ScreenScaler.defaultInstance.scaleView(tempText, false);
            ScreenScaler.defaultInstance.scaleView(weatherIcon, false);
        }

    }

    /**
     * Handles message 0, sent from the confirm button. The deepest non-null list wins: district,
     * then city, then province, with no fall-through to a higher level. A null entry at the
     * wheel's index, or all three lists being null, leaves requestAuto true. A province with
     * sortOrder -100 is the auto-locate entry, so it turns on automatic positioning instead of
     * requesting weather by city.
     */
    public Handler weatherRequestHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    boolean requestAuto = true;
                    if (districtList != null) {
                        ParcelableEntry district = districtList[districtWheel.currentItem];
                        if (district != null) {
                            getAppService().getWeatherInfoByCity(district);
                            requestAuto = false;
                        }
                    } else if (cityList != null) {
                        ParcelableEntry city = cityList[cityWheel.currentItem];
                        if (city != null) {
                            getAppService().getWeatherInfoByCity(city);
                            requestAuto = false;
                        }
                    } else if (provinceList != null) {
                        ParcelableEntry province = provinceList[provinceWheel.currentItem];
                        if (province != null) {
                            if (province.sortOrder == -100) {
                                LauncherServiceClient helper = getAppService();
                                if (helper.bound) {
                                    ILauncherService service = helper.launcherService;
                                    if (service != null) {
                                        try {
                                            service.setAutoGetPosition(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                getAppService().getWeatherInfoByCity(province);
                            }
                            requestAuto = false;
                        }
                    }
                    if (requestAuto) {
                        LauncherServiceClient helper = getAppService();
                        if (helper.bound) {
                            ILauncherService service = helper.launcherService;
                            if (service != null) {
                                try {
                                    service.setAutoGetPosition(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
            }
        };
    };

    /**
     * Posted both as the five-second refresh timeout and immediately on new weather. The null
     * check covers runs before createView.
     */
    public Runnable clearRefreshAnimation = new Runnable() {

        public void run() {
            if (refreshIcon != null) {
                refreshIcon.clearAnimation();
            }
        }
    };

    /**
     * Every view whose tag equals the loaded path gets the bitmap, so more than one view can
     * match. Views other than the background are dimmed to alpha 120 of 255. Each match fades in
     * over 300 ms. On failure, the view keeps its current image.
     */
    public ImageLoadListener imageLoadCallback = new ImageLoadListener() {

        @Override
        public void onImageLoaded(String imagePath, Bitmap bitmap) {
            Log.d("WeatherPositionFragment", "url " + imagePath);
            for (int i = 0; i < imageViews.size(); i++) {
                if (imagePath.equals(imageViews.get(i).getTag())) {
                   BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    if (imageViews.get(i) != backgroundImage) {
                        bitmapDrawable.setAlpha(120);
                    }
                    imageViews.get(i).setImageDrawable(bitmapDrawable);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(300);
                    imageViews.get(i).startAnimation(alphaAnimation);
                }
            }
        }

        @Override
        public void onImageFailed(String imagePath, String msg) {

        }
    };

    /**
     * Always sets alertIcon, whatever the path; failures are ignored.
     */
    public ImageLoadListener iconLoadCallback = new ImageLoadListener() {

        @Override
        public void onImageLoaded(String imagePath, Bitmap bitmap) {
            alertIcon.setImageBitmap(bitmap);
        }

        @Override
        public void onImageFailed(String imagePath, String msg) {
        }
    };
}
