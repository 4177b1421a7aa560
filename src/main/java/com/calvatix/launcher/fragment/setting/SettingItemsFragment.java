/*
 * Lists five top-level settings rows and opens the matching detail page in the second settings
 * container when a row is chosen. One shared selection listener is attached to every row.
 * onItemSelected maps a row's view id to a page class and hands it to the page manager. onResume
 * marks the network row as selected, moves focus to the root view, and shows or clears an update
 * dot on the general row. The static getters and setters expose the selector, the current index
 * and the remote row to listener classes that hold a reference to this fragment.
 */
package com.calvatix.launcher.fragment.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.fragment.setting.general.SettingsGeneralFragment;
import com.calvatix.launcher.fragment.setting.network.SettingsWifiFragment;
import com.calvatix.launcher.fragment.setting.remote.RemoteAndStorageFragment;
import com.calvatix.launcher.fragment.setting.screenandwallpaper.ScreenAndWallPaperFragment;
import com.calvatix.launcher.fragment.setting.usage.SettingsUsageFragment;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.view.preference.CalvatixPreference;

import unnamed.ItemsPage;
import unnamed.ItemsSelectionListener;
import unnamed.Preference;
import unnamed.OnPreferenceSelectedListener;
import unnamed.StorageUtils;

public class SettingItemsFragment extends BaseFragment {
	private final String tag = "SettingItemsFragment";
	
	private PreferenceScreen itemScreen;
	/**
	 * Row views, assigned in onCreateView and null before it runs.
	 */
	private CalvatixPreference wifiItem, usageItem, screenItem, generalItem,
			remoteItem;
	/**
	 * Never reassigned in this class, so onResume always selects the network row.
	 */
	private ItemsPage currentItem = ItemsPage.Network;
	/**
	 * Written and read only through the static accessors below, for use by the listener objects.
	 */
	private Preference selector;
	private int currentIndex = 0;
	/**
	 * One instance built with this fragment and shared by all five rows.
	 */
	private OnPreferenceSelectedListener clickListener = new ItemsSelectionListener(this);

	public static CalvatixPreference getRemoteItem(SettingItemsFragment fragment) {
		return fragment.remoteItem;
	}

	public static Preference getSelector(SettingItemsFragment fragment) {
		return fragment.selector;
	}
	public static void setSelector(SettingItemsFragment fragment, Preference selector) {
		fragment.selector = selector;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_settings_main, container, false);
		wifiItem = (CalvatixPreference) view.findViewById(R.id.settings_main_network);
		wifiItem.setOnPreferenceSelectedListener(clickListener);
		usageItem = (CalvatixPreference) view.findViewById(R.id.settings_main_usage);
		usageItem.setOnPreferenceSelectedListener(clickListener);
		screenItem = (CalvatixPreference) view.findViewById(R.id.settings_main_screen_wallpaper);
		screenItem.setOnPreferenceSelectedListener(clickListener);
		generalItem = (CalvatixPreference) view.findViewById(R.id.settings_main_genaral);
		generalItem.setOnPreferenceSelectedListener(clickListener);
		remoteItem = (CalvatixPreference) view.findViewById(R.id.settings_main_remote_storage);
		remoteItem.setOnPreferenceSelectedListener(clickListener);
		itemScreen = (PreferenceScreen) view.findViewById(R.id.settings_main_screen);
		registerView(itemScreen);
		registerView(wifiItem);
		registerView(usageItem);
		registerView(screenItem);
		registerView(generalItem);
		registerView(remoteItem);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(tag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Maps the chosen row's view id to its page, passing args on unchanged. Anything that is not a
	 * CalvatixPreference, or an unknown id, does nothing.
	 */
	public final void onItemSelected(Preference preference, Bundle args) {
		if (preference instanceof CalvatixPreference) {
			// getId returns the layout id, the same ids looked up in onCreateView; any other id
			// falls through the switch and opens nothing.
			switch (((CalvatixPreference) preference).getId()) {
	    	case R.id.settings_main_network:
	    		startFragment(SettingsWifiFragment.class, args);
	    		break;
	    	case R.id.settings_main_usage:
	    		startFragment(SettingsUsageFragment.class, args);
	    		break;
	    	case R.id.settings_main_screen_wallpaper:
	    		startFragment(ScreenAndWallPaperFragment.class, args);
	    		break;
	    	case R.id.settings_main_genaral:
	    		startFragment(SettingsGeneralFragment.class, args);
	    		break;
	    	case R.id.settings_main_remote_storage:
	    		startFragment(RemoteAndStorageFragment.class, args);
	    		break;
			}
		}
	}
	public static void setCurrentIndex(SettingItemsFragment fragment, int currentIndex) {
		fragment.currentIndex = currentIndex;
	}
	public static int getCurrentIndex(SettingItemsFragment fragment) {
		return fragment.currentIndex;
	}
	private void startFragment(Class<? extends BaseFragment> clazz, Bundle boundle) {
		// Pages open in setting_page_container2, which SettingsFragment registers at index 1,
		// while this list lives in the container it shows at index 0.
		getPageManager().showFragment(R.id.setting_page_container2, clazz, boundle);
	}

	@Override
	public void onResume() {
		Log.d(tag, "onResume");

		super.onResume();
		// Only the Network case exists, so any other ItemsPage value would leave the row selection
		// unchanged.
		switch (currentItem) {
		case Network:
			itemScreen.setSelected(wifiItem, true);
			break;
		}
		getView().requestFocus();
		// The general row shows a green dot when StorageUtils reports an update and a transparent
		// drawable otherwise, so the icon is replaced on every resume.
		if (StorageUtils.hasUpdate(getActivity())) {
			generalItem.setRightIcon(getResources().getDrawable(R.drawable.setting_green_point));
		} else {
			generalItem.setRightIcon(new ColorDrawable(Color.TRANSPARENT));
		}
	}
	
	@Override
	public void onPause() {
		Log.d(tag, "onPause");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		Log.d(tag, "onDestroy");
        super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// Child views are detached from the root before the base class tears the view down; the
		// instanceof check also skips a null view.
		if (getView() instanceof ViewGroup) {
			((ViewGroup) getView()).removeAllViews();
		}
        super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		Log.d(tag, "onDetach");
		super.onDetach();
	}
}
