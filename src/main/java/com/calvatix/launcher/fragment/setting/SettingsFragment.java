/*
 * Hosts the settings area by inflating a two-pane container and registering its two page
 * containers with the base fragment. It then shows the settings item list in the container
 * registered at index 0, passing its own arguments along. The launcher title is set to the
 * settings string both on resume and whenever the fragment becomes visible again. Most lifecycle
 * overrides only log and delegate.
 */
package com.calvatix.launcher.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;

import unnamed.FragmentStack;
import unnamed.ScreenScale;

public class SettingsFragment extends BaseFragment {
	public final String tag = "SettingsFragment";
	private FragmentStack navigator;
	
	@Override
	public void onAttach(Activity activity) {
		Log.d(tag, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate");
		super.onCreate(savedInstanceState);
		
		// Built with the host activity, which is available by the time onCreate runs.
		navigator = new FragmentStack(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView ");
		View view = inflater.inflate(R.layout.fragment_settings_container, container, false);
		// The view is looked up by a literal numeric id, and its top padding is 108 passed through
		// ScreenScale, with the other sides set to 0.
		View paddedView = view.findViewById(2131034185);
		paddedView.setPadding(0, (int) ScreenScale.getInstance().scale(108.0F), 0, 0);
		return view;
	}
	@Override
	public void onDestroyView() {
		Log.d(tag, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(tag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Registration must come before showFragment below, because the target container is read
		// from containerIds; index 1 is where SettingItemsFragment opens its detail pages.
		registerChild(0, R.id.setting_page_container1);
		registerChild(1, R.id.setting_page_container2);
		// When containerIds is null the container id passed is -1.
		getPageManager().showFragment(containerIds != null ? containerIds.get(0).intValue() : -1, SettingItemsFragment.class, getArguments());
	}

	@Override
	public void onResume() {
		Log.d(tag, "onResume");
		
		super.onResume();
		setLauncherTitle(getResources().getString(R.string.launcher_settings));
		showTitle();
	}
	
	@Override
	public final void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		if (isVisible) {
			setLauncherTitle(getResources().getString(R.string.launcher_settings));
			showTitle();
		}
	}
	
	@Override
	public void onPause() {
		Log.d(tag, "onPause");
		super.onPause();
	}
	
	@Override
	public void onDetach() {
		Log.d(tag, "onDetach");
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(tag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Log.d(tag, "onViewStateRestored");
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
