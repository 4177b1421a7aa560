/*
 * Lets the user pick a weather location on three linked wheels for province, city and district,
 * and shows the current weather beside them. onCreateView builds the province list from the
 * children of a query entry with id -1 and puts a no-selection entry first. populateCities and
 * populateDistricts then fill each lower wheel from the children of the entry picked above it, and
 * hide a wheel when getChildren gives null. onResume registers a weather callback with the
 * connected service and restores the wheels from the stored location, and onPause removes that
 * callback. Weather results reach showWeather on the main thread, and scheduleHide restarts a 1.5
 * second delayed message on dismissHandler.
 */
package com.calvatix.launcher.fragment.setting.general;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.weather.IWeatherCallback;
import com.calvatix.launcher.widget.wheel.WheelView;

import unnamed.CityChangeListener;
import unnamed.DismissHandler;
import unnamed.DistrictChangeListener;
import unnamed.LauncherItem;
import unnamed.LocationAdapter;
import unnamed.ProvinceChangeListener;
import unnamed.ServiceConnector;
import unnamed.StorageInfo;
import unnamed.WheelChangeListener;

public class WeatherPositionFragment extends BaseFragment {
	private View centerLabel, leftLabel, rightLabel, leftArrow, rightArrow,
			confirmButton;
	private WheelView provinceWheel, cityWheel, districtWheel;
	/**
	 * Arrays behind the three wheels: after onCreateView, provinces holds the no-selection entry
	 * at index 0, while cities and districts stay null until a populate step or onResume fills
	 * them; a null array means that wheel is hidden.
	 */
	private StorageInfo[] provinces, cities, districts;
	private ImageView weatherIcon;
	private TextView temperatureText, locationText;
	private final String tag = "WeatherPositionFragment";
	private final int defaultValue = 0;
	private LocationAdapter provinceAdapter, cityAdapter, districtAdapter;
	/**
	 * Carries the delayed message that scheduleHide posts; it is created once in the constructor
	 * and set to null in onDestroy.
	 */
	private Handler dismissHandler;

	public WeatherPositionFragment() {
		dismissHandler = new DismissHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.launcher_setting_general_position,
				group, false);
		provinceWheel = (WheelView) view
				.findViewById(R.id.launcher_setting_general_position_wheel_province);
		cityWheel = (WheelView) view
				.findViewById(R.id.launcher_setting_general_position_wheel_city);
		districtWheel = (WheelView) view
				.findViewById(R.id.launcher_setting_general_position_wheel_district);
		weatherIcon = (ImageView) view
				.findViewById(R.id.launcher_setting_general_position_label_icon);
		temperatureText = (TextView) view
				.findViewById(R.id.launcher_setting_general_position_label_temperature);
		locationText = (TextView) view
				.findViewById(R.id.launcher_setting_general_position_label_position);
		provinceWheel.a(provinceChangeListener);
		cityWheel.a(cityChangeListener);
		districtWheel.a(districtChangeListener);
		provinceWheel.setFocusable(true);
		cityWheel.setFocusable(true);
		districtWheel.setFocusable(true);
		provinceWheel.setCyclic(false);
		cityWheel.setCyclic(false);
		districtWheel.setCyclic(false);
		provinceWheel.setVisibleItems(3);
		cityWheel.setVisibleItems(3);
		districtWheel.setVisibleItems(3);
		
		// Id -1 selects the top level of the location tree; onResume tests for the same -1 as a
		// parentId when it treats a stored entry as a province.
		StorageInfo query = new StorageInfo();
		query.id = -1;
		provinces = getPreferences().getChildren(query);
		// With id -100, this entry matches a location whose id is -100 in selectProvince; it goes
		// to index 0 whether or not any provinces were found.
		StorageInfo noSelection = new StorageInfo();
		noSelection.name = getString(R.string.launcher_setting_general_weather_noselection);
		noSelection.id = -100;
		if (provinces == null) {
			provinces = new StorageInfo[] { noSelection };
		} else {
			// Prepends noSelection: with 3 provinces returned, copy has 4 slots, with noSelection
			// at 0 and the provinces at 1 to 3, so each wheel index is one past the stored order.
			StorageInfo[] copy = new StorageInfo[provinces.length + 1];
			System.arraycopy(new StorageInfo[] { noSelection }, 0, copy, 0, 1);
			System.arraycopy(provinces, 0, copy, 1, provinces.length);
			provinces = copy;
		}
		leftLabel = view
				.findViewById(R.id.launcher_setting_general_position_text_left);
		centerLabel = view
				.findViewById(R.id.launcher_setting_general_position_text_center);
		rightLabel = view
				.findViewById(R.id.launcher_setting_general_position_text_right);
		leftArrow = view
				.findViewById(R.id.launcher_setting_general_position_icon_left);
		rightArrow = view
				.findViewById(R.id.launcher_setting_general_position_icon_right);
		confirmButton = view
				.findViewById(R.id.launcher_setting_general_position_button);

		scaleViewLayout(provinceWheel);
		scaleViewLayout(cityWheel);
		scaleViewLayout(districtWheel);
		scaleViewLayout(weatherIcon);
		scaleViewLayout(temperatureText);
		scaleViewLayout(leftLabel);
		scaleViewLayout(centerLabel);
		scaleViewLayout(rightLabel);
		scaleViewLayout(leftArrow);
		scaleViewLayout(rightArrow);
		scaleViewLayout(confirmButton);
		return view;
	}

	public static WheelView getProvinceWheel(WeatherPositionFragment fragment) {
		return fragment.provinceWheel;
	}

	public static WheelView getCityWheel(WeatherPositionFragment fragment) {
		return fragment.cityWheel;
	}

	public static WheelView getDistrictWheel(WeatherPositionFragment fragment) {
		return fragment.districtWheel;
	}

	public static StorageInfo[] getProvinces(WeatherPositionFragment fragment) {
		return fragment.provinces;
	}

	public static StorageInfo[] getCities(WeatherPositionFragment fragment) {
		return fragment.cities;
	}

	public static StorageInfo[] getDistricts(WeatherPositionFragment fragment) {
		return fragment.districts;
	}

	private WheelChangeListener provinceChangeListener = new ProvinceChangeListener(
			this);

	public static void updateCities(WeatherPositionFragment fragment) {
		fragment.populateCities();
	}

	private void populateCities() {
		// The value of provinceWheel.d() is used as an index into provinces only when it is in
		// range; otherwise cities keeps its previous array and the city wheel is rebuilt from
		// that.
		int provinceIndex = provinceWheel.d();
		if (provinceIndex < provinces.length && provinceIndex >= 0)
			cities = getPreferences().getChildren(provinces[provinceIndex]);
		cityAdapter = new LocationAdapter(this, getActivity(), cities);
		// When getChildren gives null, the city wheel is hidden; otherwise the wheel is reset to
		// its first entry each time this runs.
		if (cities != null) {
			cityWheel.setViewAdapter(cityAdapter);
			cityWheel.setCurrentItem(0);
			cityWheel.setVisibility(View.VISIBLE);
		} else {
			cityWheel.setVisibility(View.GONE);
		}
	}

	public static void updateDistricts(WeatherPositionFragment fragment) {
		fragment.populateDistricts();
	}

	private void populateDistricts() {
		// Districts come from the city at the cityWheel.d() index, so when the province changes,
		// populateCities has to run first; with no cities, districts is cleared and its wheel
		// hidden.
		if(cities != null){
			districts = getPreferences().getChildren(cities[cityWheel.d()]);
			districtAdapter = new LocationAdapter(this, getActivity(), districts);
			if (districts != null) {
				districtWheel.setViewAdapter(districtAdapter);
				districtWheel.setCurrentItem(0);
				districtWheel.setVisibility(View.VISIBLE);
			} else {
				districtWheel.setVisibility(View.GONE);
			}
		} else {
			districts = null;
			districtWheel.setVisibility(View.GONE);
		}
	}

	private WheelChangeListener cityChangeListener = new CityChangeListener(
			this);
	private WheelChangeListener districtChangeListener = new DistrictChangeListener(
			this);

	/**
	 * The same instance goes to registerWeatherCallBack in onResume and to
	 * unRegisterWeatherCallBack in onPause.
	 */
	private IWeatherCallback.Stub weatherCallback = new IWeatherCallback.Stub() {

		@Override
		public void onWeatherFailed() {
		}

		@Override
		public void OnWeatherSuccessed(StorageInfo storageInfo,
				final LauncherItem[] items) {
			// The service calls in on a binder thread; the views are changed on the main thread,
			// and not after the fragment has left its activity.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (isAdded())
						showWeather(items);
				}
			});
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registration needs the connector to report connected and to hold a non-null service; a
		// RemoteException is printed and the rest of onResume still runs.
		ServiceConnector connector = getPreferences();
		IWeatherCallback callback = weatherCallback;
		if (connector.connected && connector.service != null)
			try {
				connector.service.registerWeatherCallBack(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		// A current entry whose id is Integer.MAX_VALUE is swapped for the stored entry with the
		// same name when findByName finds one; otherwise it is used as it is.
		StorageInfo current = getPreferences().getCurrent();
		if (current != null && current.id == Integer.MAX_VALUE) {
			StorageInfo found = getPreferences().findByName(current.name);
			if (found != null)
				current = found;
		}
		// In auto-locate mode the wheels follow the resolved entry and the lower wheels restart at
		// index 0. Manual mode reads getCurrent() again, without the name lookup above, and walks
		// up through parentId.
		boolean autoSelected = getPreferences().isAutoLocate();
		if (autoSelected) {
			selectProvince(current);
			populateCities();
			populateDistricts();
		} else {
			StorageInfo section = getPreferences().getCurrent();
			// A null entry, or one whose parentId is -1, sets only the province wheel, and
			// selectProvince falls back to index 0 when nothing matches.
			if (section == null || section.parentId == -1) {
				selectProvince(section);
			} else {
				// Otherwise the entry is treated as a district: a district with parentId 12 gives
				// city 12, and that city's parentId names the province to select.
				StorageInfo city = getPreferences().findById(section.parentId);
				selectProvince(getPreferences().findById(city.parentId));
				int provinceIndex = provinceWheel.d();
				if (provinceIndex < provinces.length && provinceIndex >= 0)
					cities = getPreferences().getChildren(
							provinces[provinceIndex]);
				int cityIndex = 0;
				if (cities != null)
					for (int j = 0; j < cities.length; j++)
						if (cities[j].id == city.id) {
							cityIndex = j;
							break;
						}
				if (cities != null) {
					cityAdapter = new LocationAdapter(this, getActivity(), cities);
					cityWheel.setViewAdapter(cityAdapter);
					cityWheel.setCurrentItem(cityIndex);
					cityWheel.setVisibility(View.VISIBLE);
				} else {
					cityWheel.setVisibility(View.GONE);
				}
				
				// The district row is found by comparing each district id with the stored entry's
				// id, and defaults to 0 when none matches.
				if(cities != null){
					districts = getPreferences().getChildren(cities[cityWheel.d()]);
					int districtIndex = 0;
					if (districts != null)
						for (int j = 0; j < districts.length; j++)
							if (districts[j].id == section.id) {
								districtIndex = j;
								break;
							}
					districtAdapter = new LocationAdapter(this, getActivity(), districts);
					if (districts != null) {
						districtWheel.setViewAdapter(districtAdapter);
						districtWheel.setCurrentItem(districtIndex);
						districtWheel.setVisibility(View.VISIBLE);
					} else {
						districtWheel.setVisibility(View.GONE);
					}
				} else {
					districts = null;
					districtWheel.setVisibility(View.GONE);
				}
			}
		}
		// After either branch, the province wheel is set once more from getSelectedLocation() with
		// a new adapter; the city and district wheels keep what was set above.
		selectProvince(getPreferences().getSelectedLocation());
		provinceWheel.requestFocus();
	}

	@Override
	public final boolean onKeyCodeEvent(int keyCode, KeyEvent event) {
		return super.onKeyCodeEvent(keyCode, event);
	}

	private void showWeather(Parcelable[] items) {
		// A null or empty result changes nothing, not even the location text; only the first item
		// is read.
		if (items == null || items.length <= 0)
			return;
		LauncherItem weather = (LauncherItem) items[0];
		if (weather != null && weather.state != -1) {
			// The code is padded to two digits: weatherCode 7 looks up drawable
			// launcher_weather_code_07, and 12 looks up launcher_weather_code_12.
			String name = String.format("launcher_weather_code_%1$02d",
					weather.weatherCode);
			int id = getResources().getIdentifier(name, "drawable",
					getActivity().getPackageName());
			// getIdentifier returns 0 when no such drawable exists, which leaves the previous icon
			// in place.
			if (id != 0) {
				Drawable drawable = getResources().getDrawable(id);
				weatherIcon.setImageDrawable(drawable);
			}
			temperatureText.setText(String.valueOf(weather.temperature) + "°");
		}
		StorageInfo location = getPreferences().getCurrent();
		// A named location is shown as it is. With no name, auto-locate mode fills the format
		// string with the name or an empty string, and manual mode clears the text.
		if (location != null && !TextUtils.isEmpty(location.name))
			locationText.setText(location.name);
		else if (getPreferences().isAutoLocate())
			locationText
					.setText(getString(
							R.string.launcher_setting_general_weather_autolocate_fmt,
							location != null ? location.name : ""));
		else
			locationText.setText("");
	}

	@Override
	public void onPause() {
		super.onPause();
		ServiceConnector connector = getPreferences();
		IWeatherCallback callback = weatherCallback;
		if (connector.connected && connector.service != null)
			try {
				connector.service.unRegisterWeatherCallBack(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissHandler = null;
	}

	private void selectProvince(StorageInfo section) {
		// Linear search by id; a null section or no match leaves index 0, which is the
		// no-selection entry.
		int provinceIndex = 0;
		StorageInfo currentProvince = section;
		for (int j = 0; j < provinces.length; j++)
			if (currentProvince != null && provinces[j].id == currentProvince.id) {
				provinceIndex = j;
				break;
			}
		provinceAdapter = new LocationAdapter(this, getActivity(), provinces);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(provinceIndex);
	}

	public static void scheduleHide(WeatherPositionFragment fragment) {
		// Pending what=0 messages are removed first, so repeated calls restart the 1500 ms delay:
		// calls at 0 ms and at 1000 ms deliver a single message at about 2500 ms.
		fragment.dismissHandler.removeMessages(0);
		fragment.dismissHandler.sendEmptyMessageDelayed(0, 1500L);
	}
}
