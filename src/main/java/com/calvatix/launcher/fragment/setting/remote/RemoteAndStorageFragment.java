/*
 * Shows DLNA and AirPlay switches, a DLNA name entry and a storage entry. The work behind each is
 * handed to listener classes that receive this fragment. The AirPlay switch is hidden unless the
 * showairplay argument is true. onResume reads both switch states and the DLNA name through
 * DLNAController and StorageUtils. The name is also reloaded whenever the fragment becomes visible
 * again.
 */
package com.calvatix.launcher.fragment.setting.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;
import com.calvatix.launcher.dlna.DLNAController;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ArrowPreference;
import com.calvatix.launcher.view.preference.SwitchPreference;

import unnamed.ArrowPreferenceSelectListener;
import unnamed.ChooserCallback;
import unnamed.DlnaNameListener;
import unnamed.DlnaSwitchChangeListener;
import unnamed.OnPreferenceSelectedListener;
import unnamed.OnSwitchChangeListener;
import unnamed.StoragePreferenceSelectListener;
import unnamed.StorageUtils;
import unnamed.SwitchChangeListener;

public class RemoteAndStorageFragment extends BaseFragment {

    private SwitchPreference dlnaSwitch;
    private SwitchPreference airplaySwitch;
    private ArrowPreference dlnaNameItem;
    private ArrowPreference storageItem;
    private boolean showAirplay = false;

    /**
     * Attached only to the DLNA name item. The storage item gets its own listener in onResume.
     */
    private OnPreferenceSelectedListener selectListener = new ArrowPreferenceSelectListener(this);

    public static ChooserCallback getNameChangeListener(RemoteAndStorageFragment fragment) {
        return fragment.nameChangeListener;
    }

    /**
     * Returned by getNameChangeListener and not attached to any view here.
     */
    private ChooserCallback nameChangeListener = new DlnaNameListener(this);
    private OnSwitchChangeListener switchListener = new SwitchChangeListener(this);
    /**
     * Labels from file_browser_type_entries, loaded in onCreateView. The field is null before
     * then.
     */
    private String[] storageTypes;

    public static String[] getStorageTypes(RemoteAndStorageFragment fragment) {
        return fragment.storageTypes;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments leave showAirplay false, so the AirPlay switch is hidden.
        if(arguments != null) {
            showAirplay = arguments.getBoolean("showairplay",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.remote_and_storage, container, false);
        dlnaSwitch = (SwitchPreference) v.findViewById(R.id.dlna_switch);
        airplaySwitch = (SwitchPreference) v.findViewById(R.id.airplay_switch);

        // The listener is attached even when the switch ends up hidden.
        airplaySwitch.setOnSwitchChangeListener(switchListener);
        if(!showAirplay) {
            airplaySwitch.setVisibility(View.GONE);
        }

        dlnaNameItem = (ArrowPreference) v.findViewById(R.id.dlna_name_item);
        dlnaNameItem.setOnPreferenceSelectedListener(selectListener);

        storageItem = (ArrowPreference) v.findViewById(R.id.storage_item);
        storageTypes = getResources().getStringArray(R.array.file_browser_type_entries);
        scaleViewLayout(dlnaSwitch);
        scaleViewLayout(airplaySwitch);
        scaleViewLayout(dlnaNameItem);
        scaleViewLayout(storageItem);
        return v;
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);
        if (visible)
        {
            // Reloads the name so a change made on another page shows when this one becomes
            // visible.
            dlnaNameItem.setMessage(DLNAController.getDLNANAME(getActivity()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dlnaNameItem.setMessage(DLNAController.getDLNANAME(getActivity()));
        // Switch states are read again on every resume, so the shown state follows the stored
        // settings.
        airplaySwitch.setOn(StorageUtils.isAirplayEnabled(getActivity())
        );
        airplaySwitch.setHint(getString(R.string.dlna_info));

        dlnaSwitch.setOn(StorageUtils.isDlnaEnabled(getActivity()));
        dlnaSwitch.setHint(getString(R.string.dlna_info));

        // Both listeners are replaced with new instances on every resume, after the switch states
        // are set.
        dlnaSwitch.setOnSwitchChangeListener(new DlnaSwitchChangeListener(this));
        storageItem.setOnPreferenceSelectedListener(new StoragePreferenceSelectListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
