/*
 * Shows the wallpapers as a grid and keeps that grid in step with the wallpaper manager while the
 * fragment is on screen. onCreateView builds the grid with its adapter and click listener, fetches
 * the repository from the application object and prepares an intent filter. onResume then reads
 * the current wallpaper, registers the change receiver and reloads the list, and onPause
 * unregisters the receiver. The handler, receiver and listeners are each built with this fragment,
 * and the static accessors expose the list, the current and pending wallpaper, the adapter, grid
 * and handler to code outside the instance.
 */
package com.calvatix.launcher.fragment.setting.screenandwallpaper;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.CalvatixSmoothGridView;

import java.util.List;

import unnamed.AppListener;
import unnamed.Wallpaper;
import unnamed.WallpaperAdapter;
import unnamed.WallpaperChangeReceiver;
import unnamed.WallpaperCompletionListener;
import unnamed.WallpaperDataCallback;
import unnamed.WallpaperDataListener;
import unnamed.WallpaperFragmentHandler;
import unnamed.WallpaperItemClickListener;
import unnamed.WallpaperLoadCallback;
import unnamed.WallpaperLoadCallbackType;
import unnamed.WallpaperManager;
import unnamed.WallpaperRepository;

public class WallPapersFragment extends BaseFragment
{

    /**
     * Obtained from the AppGlobal application object in onCreateView rather than created here.
     */
    private WallpaperRepository repository;

    /** Wallpaper list. */
    private List<Wallpaper> wallpapers;

    private WallpaperAdapter adapter = null;

    /** Current wallpaper. */
    private Wallpaper currentWallpaper;
    /**
     * Held alongside currentWallpaper; this class only stores it and hands it out through the
     * static getter and setter.
     */
    private Wallpaper pendingWallpaper;

    private TextView titleView5;
    private CalvatixSmoothGridView gridView;
    private View emptyView;
    private View loadingView;

    /**
     * Built in the constructor with a reference to this fragment and cleared in onDestroy, so
     * getHandler returns null after destruction.
     */
    private Handler handler;
    private BroadcastReceiver wallpaperReceiver;

    /** Intent filter. */
    private IntentFilter intentFilter;

    private final int columnCount = 0;

    private AdapterView.OnItemClickListener itemClickListener;
    private WallpaperLoadCallbackType loadCallback;
    private AppListener completionListener;
    private WallpaperDataListener dataListener;

    /**
     * Each of the six helpers is created once per fragment and receives this instance, so they
     * work on this fragment's state.
     */
    public WallPapersFragment()
    {
        handler = new WallpaperFragmentHandler(this);
        wallpaperReceiver = new WallpaperChangeReceiver(this);
        itemClickListener = new WallpaperItemClickListener(this);
        loadCallback = new WallpaperLoadCallback(this);
        completionListener = new WallpaperCompletionListener(this);
        dataListener = new WallpaperDataCallback(this);
    }

    public static CalvatixSmoothGridView getGridView(WallPapersFragment fragment)
    {
        return fragment.gridView;
    }

    /**
     * Replaces the whole list; nothing redraws until the adapter is notified, which this setter
     * does not do.
     */
    public static void setWallpapers(WallPapersFragment fragment, List wallpapers)
    {
        fragment.wallpapers = wallpapers;
    }

    public static List getWallpapers(WallPapersFragment fragment)
    {
        return fragment.wallpapers;
    }

    public static WallpaperAdapter getAdapter(WallPapersFragment fragment)
    {
        return fragment.adapter;
    }

    public static WallpaperRepository getRepository(WallPapersFragment fragment)
    {
        return fragment.repository;
    }

    public static void setCurrentWallpaper(WallPapersFragment fragment, Wallpaper currentWallpaper)
    {
        fragment.currentWallpaper = currentWallpaper;
    }

    public static Wallpaper getCurrentWallpaper(WallPapersFragment fragment)
    {
        return fragment.currentWallpaper;
    }

    public static Wallpaper getPendingWallpaper(WallPapersFragment fragment)
    {
        return fragment.pendingWallpaper;
    }

    public static void setPendingWallpaper(WallPapersFragment fragment, Wallpaper pendingWallpaper)
    {
        fragment.pendingWallpaper = pendingWallpaper;
    }

    public static Handler getHandler(WallPapersFragment fragment)
    {
        return fragment.handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(com.calvatix.launcher.R.layout.fragment_wallpaper_main, container, false);
        titleView5 = (TextView) v.findViewById(com.calvatix.launcher.R.id.fragment_jzb_launcher_top);
        emptyView = v.findViewById(com.calvatix.launcher.R.id.no_data_pic);
        gridView = (CalvatixSmoothGridView) v.findViewById(com.calvatix.launcher.R.id.wallpaper_GridView);
        // The adapter is given the fragment itself, and onResume relies on it existing when it
        // calls notifyDataSetChanged.
        adapter = new WallpaperAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);

        loadingView = v.findViewById(com.calvatix.launcher.R.id.loading);

        scaleViewLayout(v);
        scaleViewLayout(loadingView);
        scaleViewLayout(titleView5);
        scaleViewLayout(gridView);
        scaleViewLayout(emptyView);

        repository = ((AppGlobal) getActivity().getApplicationContext()).getWallpaperRepository();
        // The filter carries the single wallpaper change action; onResume registers the receiver
        // with it, so onCreateView must have run first, which the fragment lifecycle provides.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvatix.launcher.wallpaper.change");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    };


    @Override
    public void onResume()
    {
        super.onResume();
        // The current wallpaper is read before the list is loaded, so it is already set when the
        // adapter redraws below.
        currentWallpaper = WallpaperManager.getInstance(getActivity().getApplicationContext()).getCurrentWallpaper();
        // Registered on every resume and unregistered in onPause, so the receiver only gets the
        // change broadcast while the fragment is in the foreground.
        getActivity().registerReceiver(wallpaperReceiver, intentFilter);
        // The returned list replaces the old one at once; loadCallback is handed to the manager as
        // well.
        wallpapers = WallpaperManager.getInstance(getActivity().getApplicationContext()).loadWallpapers(loadCallback);
        adapter.notifyDataSetChanged();
        // The grid takes focus so key navigation starts inside it.
        if (gridView != null)
        {
            gridView.requestFocus();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getActivity().unregisterReceiver(wallpaperReceiver);
    };

    public static WallpaperDataListener getDataListener(WallPapersFragment fragment)
    {
        return fragment.dataListener;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dropping the handler and load callback ends this fragment's hold on them; getHandler
        // returns null from here on.
        handler = null;
        loadCallback = null;
    }


}
