/*
 * Shows per-app memory use split into two lists, together with a memory-clear control and a
 * switch, and rebuilds both lists each time the fragment resumes. Package names read from the
 * app_white_list table decide the split: reported apps not in that table go to the app list, those
 * in it go to the system list, and each row is tagged with its package name and given a click
 * listener. The manager, handler and listeners each get this fragment. Static accessors expose the
 * clear preference, the manager and the refresh interval, and onDestroy releases both preferences
 * and drops pending code 1 messages.
 */
package com.calvatix.launcher.fragment.setting.usage;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.AppMemoryInfoPreference;
import com.calvatix.launcher.view.preference.MemoryClearPreference;
import com.calvatix.launcher.view.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppMemoryInfo;
import unnamed.AppMemoryItemListener;
import unnamed.DatabaseQueryHelper;
import unnamed.MemoryClearSelectedListener;
import unnamed.MemoryInfoHandler;
import unnamed.MemoryInfoManager;
import unnamed.MemorySwitchChangeListener;
import unnamed.OnPreferenceSelectedListener;
import unnamed.OnSwitchChangeListener;
import unnamed.SystemMemoryItemListener;
import unnamed.WhiteListDatabase;

public class CalvatixMemoryInformationFragment extends BaseFragment
{
    private MemoryClearPreference memoryClearPreference;
    private SwitchPreference switchPreference;

    private LinearLayout appListLayout, systemListLayout;
    private View appSectionHeader, systemSectionHeader;
    private View appLabel, systemLabel, systemDivider;
    private View emptyPlaceholder;
    private View focusView;

    private PackageManager packageManager;
    private WhiteListDatabase whiteListDatabase;
    private List<String> whiteList = null;

    /**
     * Kept at 2000 and read in this class only through getRefreshInterval.
     */
    private int refreshInterval = 2000;

    private MemoryInfoManager memoryInfoManager;
    /**
     * Message code that onDestroy removes from the handler queue before dropping the handler.
     */
    private final int refreshWhat = 1;

    private OnSwitchChangeListener switchChangeListener;
    /**
     * Public and built in the constructor with this fragment; onDestroy sets it to null after
     * removing its pending messages.
     */
    public Handler handler;
    private OnPreferenceSelectedListener clearClickListener;

    public CalvatixMemoryInformationFragment()
    {
        switchChangeListener = new MemorySwitchChangeListener(this);
        handler = new MemoryInfoHandler(this);
        clearClickListener = new MemoryClearSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        packageManager = getActivity().getPackageManager();
        memoryInfoManager = new MemoryInfoManager(getActivity(), this);
        whiteListDatabase = WhiteListDatabase.getInstance(getActivity());
        // Starts empty; loadWhiteList refills this same list on each refresh rather than replacing
        // it.
        whiteList = new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_calvatix_memory_info, container, false);
        focusView = view.findViewById(R.id.focus);

        memoryClearPreference = (MemoryClearPreference) view.findViewById(R.id.memory_info_clear_preference);
        memoryClearPreference.setOnPreferenceSelectedListener(clearClickListener);

        appListLayout = (LinearLayout) view.findViewById(R.id.app_list);
        systemListLayout = (LinearLayout) view.findViewById(R.id.system_list);

        appSectionHeader = view.findViewById(R.id.app_title);
        systemSectionHeader = view.findViewById(R.id.system_title);

        switchPreference = (SwitchPreference) view.findViewById(R.id.memory_info_switch_preference);
        switchPreference.setOnSwitchChangeListener(switchChangeListener);

        appLabel = view.findViewById(R.id.app_label);
        systemLabel = view.findViewById(R.id.system_label);
        systemDivider = view.findViewById(R.id.system_divider);
        emptyPlaceholder = view.findViewById(R.id.empty);

        scaleViewLayout(appLabel);
        scaleViewLayout(systemLabel);
        scaleViewLayout(systemDivider);
        scaleViewLayout(focusView);
        scaleViewLayout(memoryClearPreference);
        scaleViewLayout(switchPreference);
        scaleViewLayout(appListLayout);
        scaleViewLayout(systemListLayout);
        scaleViewLayout(appSectionHeader);
        scaleViewLayout(systemSectionHeader);
        scaleViewLayout(emptyPlaceholder);

        return view;
    };

    @Override
    public void onResume()
    {
        super.onResume();
        focusView.requestFocus();
        // A stored progress of -1 is skipped, leaving the clear preference at the value it already
        // shows; any other value is applied.
        float progress = getPreferences().getMemoryProgress();
        if (progress != -1)
            memoryClearPreference.setProgress(progress);
        switchPreference.setOn(getPreferences().isSwitchOn());
        // The app list is rebuilt before the system list, and each of the two calls reloads the
        // white list from the database on its own.
        refreshAppList();
        refreshSystemList();
    }

    /**
     * Refresh the app list.
     */
    public final void refreshAppList()
    {
        // Old rows are removed first, so repeated calls never stack rows from earlier refreshes.
        appListLayout.removeAllViews();
        loadWhiteList();
        // Get
        List<AppMemoryInfo> list = (List<AppMemoryInfo>) getPreferences().getAppMemoryInfos();
        // Filter
        for (String packageName : whiteList)
        {
            // Walking from the end lets list.remove(i) drop matches without skipping the element
            // that shifts into index i; with entries a, b, a and white-listed a, index 2 and then
            // index 0 are removed and only b remains. The removal acts on the list object returned
            // by getAppMemoryInfos.
            for (int i = list.size() - 1; i >= 0; i--)
            {
                AppMemoryInfo info = list.get(i);
                if (packageName.equals(info.packageName))
                {
                    list.remove(i);
                }
            }
        }
        // Refresh
        for (AppMemoryInfo info : list)
        {
            // Create layout params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Create preference.
            AppMemoryInfoPreference preference = new AppMemoryInfoPreference(getActivity());
            // Bind app info and listener.
            preference.setAppMemory(packageManager, info);
            preference.setTag(info.packageName);
            // Each row gets its own listener built with this fragment; the package name tag set
            // above lets a row be identified by package.
            preference.setOnPreferenceSelectedListener(new AppMemoryItemListener(this));
            // Add view.
            appListLayout.addView(preference, layoutParams);
        }

        // The placeholder is shown only when no app rows were added, for example when every
        // reported package is white-listed or none are reported.
        if (appListLayout.getChildCount() > 0)
        {
            emptyPlaceholder.setVisibility(View.GONE);
        }
        else
        {
            emptyPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshSystemList()
    {
        systemListLayout.removeAllViews();
        loadWhiteList();
        // Get
        List<AppMemoryInfo> list = (List<AppMemoryInfo>) getPreferences().getAppMemoryInfos();
        List<AppMemoryInfo> matchList = new ArrayList<AppMemoryInfo>();
        // Matches are collected in white-list order, not in memory-list order, and a package
        // listed twice in the table yields two rows.
        for (String packageName : whiteList)
        {
            for (AppMemoryInfo info : list)
            {
                if (packageName.equals(info.packageName))
                {
                    matchList.add(info);
                }
            }
        }
        // Refresh
        for (AppMemoryInfo info : matchList)
        {
            // Create layout params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Create preference.
            AppMemoryInfoPreference preference = new AppMemoryInfoPreference(getActivity());
            // Bind app info and listener.
            preference.setAppMemory(packageManager, info);
            preference.setTag(info.packageName);
            preference.setOnPreferenceSelectedListener(new SystemMemoryItemListener(this));
            // Add view.
            systemListLayout.addView(preference, layoutParams);
        }
        // Header and divider are hidden together when no system row was added, so an empty section
        // takes no space in the layout.
        if (systemListLayout.getChildCount() == 0)
        {
            systemSectionHeader.setVisibility(View.GONE);
            systemDivider.setVisibility(View.GONE);
        }
        else
        {
            systemSectionHeader.setVisibility(View.VISIBLE);
            systemDivider.setVisibility(View.VISIBLE);
        }
    }

    private void loadWhiteList()
    {
        // The list is emptied before reading so repeated loads do not pile up duplicate names.
        if (whiteList != null)
        {
            whiteList.clear();
        }
        SQLiteDatabase db = whiteListDatabase.getReadableDatabase();
        // Reads the packagename column of the app_white_list table through DatabaseQueryHelper; a
        // null cursor leaves the list empty.
        Cursor cursor = DatabaseQueryHelper.query(db, "app_white_list", new String[] { "packagename" },
                null, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String pakcageName = cursor.getString(0);
                whiteList.add(pakcageName);
            }
            // The cursor is closed once every row has been read.
            cursor.close();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public static MemoryClearPreference getMemoryClearPreference(CalvatixMemoryInformationFragment fragment) {
        return fragment.memoryClearPreference;
    }

    public static MemoryInfoManager getMemoryInfoManager(CalvatixMemoryInformationFragment fragment) {
        return fragment.memoryInfoManager;
    }

    public static int getRefreshInterval(CalvatixMemoryInformationFragment fragment) {
        return fragment.refreshInterval;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both preferences are released and messages with code 1 removed before the handler
        // reference is dropped, so none stays queued for a handler the fragment no longer holds.
        memoryClearPreference.release();
        switchPreference.release();
        handler.removeMessages(refreshWhat);
        handler = null;
    }

}
