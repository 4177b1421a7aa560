/*
 * Shows a loading screen while installed apps are sorted into categories. Each resume registers a
 * receiver for the classify action and either opens CalvatixMainFragment at once, when
 * StorageUtils reports the apps as classified, or asks the connected service to classify them. The
 * receiver is removed again on pause, and the back key is consumed so this screen cannot be left.
 */
package com.calvatix.launcher.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;

import unnamed.LauncherConstants;
import unnamed.LoadingStatusReceiver;
import unnamed.ServiceConnector;
import unnamed.StorageUtils;

public class LoadingFragment extends BaseFragment {


    private View firstView,secondView,thirdView;
    private IntentFilter statusFilter;
    private BroadcastReceiver statusReceiver = new LoadingStatusReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statusFilter = new IntentFilter(LauncherConstants.ACTION_CLASSIFY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.calvatix_loading, container, false);

        firstView = root.findViewById(R.id.first_view);
        secondView = root.findViewById(R.id.second_view);
        thirdView = root.findViewById(R.id.third_view);

        // Only the second view is made visible here; the other two keep their layout visibility.
        secondView.setVisibility(View.VISIBLE);

        scaleViewLayout(firstView);
        scaleViewLayout(secondView);
        scaleViewLayout(thirdView);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        this.showNavigation();

        if (getActivity() != null) {
            getActivity().registerReceiver(statusReceiver, statusFilter);
            if (StorageUtils.isAppsClassified(getActivity())) {
                this.openPage(CalvatixMainFragment.class);
            } else {
                ServiceConnector sc = this.getPreferences();
                // Without a connected service no classification is requested, and the screen waits
                // for a later resume or broadcast.
                if (sc.connected) {
                    if (sc.service != null) {
                        try {
                            sc.service.classfyApps();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            getActivity().unregisterReceiver(statusReceiver);
        }
    }

    @Override
    public final boolean onBackPressed() {
        return true;
    }
}
