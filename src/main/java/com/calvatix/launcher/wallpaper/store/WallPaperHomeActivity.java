package com.calvatix.launcher.wallpaper.store;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;
import com.calvatix.launcher.wallpaper.view.GalleryView;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreHeaderGridView;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreLeftTabLayout;
import com.calvatix.launcher.wallpaper.view.WallpaperStoreTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.WallpaperImage;
import unnamed.Labeled;
import unnamed.LauncherUtils;
import unnamed.ParcelablePair;
import unnamed.RequestManager;
import unnamed.ScreenScaler;
import unnamed.TabClickListener;
import unnamed.ThreadPool;
import unnamed.VideoListParser;
import unnamed.WallpaperSetTask;
import unnamed.WallpaperTabClickListener;

/**
 * The online wallpaper store. The left bar lists the categories; each category's wallpapers come
 * from the wallpaper list service, its recommended ones in the gallery on top and the rest in the
 * grid below. A picked wallpaper opens in the preview, whose left button sets it. Started with
 * "jumpto_local_tab" it goes straight to the pictures on the device.
 */
public class WallPaperHomeActivity extends BaseWallpaperStoreActivity implements
        WallpaperStoreLeftTabLayout.TabClickListener, WallpaperStoreHeaderGridView.ScrollListener,
        GalleryView.ItemClickListener, AdapterView.OnItemClickListener, VideoListParser.ResultCallback {

    public static final String LIST_URL = "http://api.launcher.example/api/wallpaper/list";

    /**
     * The tab the store opens on.
     */
    public static int defaultTab = TAB_STORE;

    /**
     * Faded by the header grid as it scrolls from the gallery down to the grid.
     */
    public View fadeView;
    public TextView emptyView;
    public WallpaperStoreLeftTabLayout categoryTabs;
    public WallpaperStoreHeaderGridView headerGrid;
    public WallpaperStoreAdapter adapter;
    public List<WallpaperImage> items = new ArrayList<WallpaperImage>();
    public String categoryId;
    public Handler handler = new Handler();

    public View.OnClickListener setWallpaperListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.previewView.showLoading();
            ThreadPool.getExecutor().execute(new WallpaperSetTask(dialog, false, handler));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("jumpto_local_tab", false)) {
            openTab(TAB_LOCAL);
            return;
        }
        setContentView(R.layout.wallpaper_home);
        fadeView = findViewById(R.id.wallpaper_home_fade);
        emptyView = (TextView) findViewById(R.id.wallpaper_home_empty);
        WallpaperStoreTitleLayout title = (WallpaperStoreTitleLayout) findViewById(R.id.wallpaper_home_title);
        title.setOnTitleItemClickListener(this);
        title.setSelectIndex(TAB_STORE);

        categoryTabs = (WallpaperStoreLeftTabLayout) findViewById(R.id.wallpaper_home_categories);
        categoryTabs.items = loadCategories();
        for (int i = 0; i < categoryTabs.items.size(); i++) {
            categoryTabs.scrollContent.addView(createCategoryTab(categoryTabs.items.get(i),
                    new WallpaperTabClickListener(categoryTabs, i)));
            categoryTabs.tabList.addView(createCategoryTab(categoryTabs.items.get(i),
                    new TabClickListener(categoryTabs, i)));
        }
        categoryTabs.setOnTabClickListener(this);
        categoryTabs.setTabPosition(0);

        headerGrid = (WallpaperStoreHeaderGridView) findViewById(R.id.wallpaper_home_grid);
        headerGrid.initGallery();
        adapter = new WallpaperStoreAdapter(this);
        adapter.items = items;
        headerGrid.setGridViewAdatper(adapter);
        headerGrid.setOnGridItemClickListener(this);
        headerGrid.setScrollListener(this);

        dialog.previewView.setLeftBtnClickListener(setWallpaperListener);
        if (!categoryTabs.items.isEmpty()) {
            loadTab(categoryTabs.items.get(0).second);
        }
    }

    /**
     * Categories as title and id pairs, from the arrays wallpaper_category_titles and
     * wallpaper_category_ids.
     */
    public final List<ParcelablePair> loadCategories() {
        String[] titles = getResources().getStringArray(R.array.wallpaper_category_titles);
        String[] ids = getResources().getStringArray(R.array.wallpaper_category_ids);
        List<ParcelablePair> categories = new ArrayList<ParcelablePair>();
        for (int i = 0; i < titles.length && i < ids.length; i++) {
            ParcelablePair pair = new ParcelablePair();
            pair.first = titles[i];
            pair.second = ids[i];
            categories.add(pair);
        }
        return categories;
    }

    /**
     * A row of the category column: the column lists each category twice, plainly while it has no
     * focus and under its highlight while it has, and reads the category id from the row's tag.
     */
    public final TextView createCategoryTab(ParcelablePair category, View.OnClickListener listener) {
        TextView tab = new TextView(this);
        tab.setText(category.first);
        tab.setTag(category.second);
        tab.setGravity(Gravity.CENTER);
        tab.setTextAppearance(this, R.style.WallpaperTabText);
        tab.setOnClickListener(listener);
        ScreenScaler.instance.scaleView(tab, false);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenScaler.instance.scaleInt(90)));
        return tab;
    }

    public void onCategorySelected(String id) {
        loadTab(id);
    }

    /**
     * Asks the list service for the wallpapers of category id; onResult shows them.
     */
    public void loadTab(String id) {
        categoryId = id;
        String url = LIST_URL + "?category=" + id + "&channel=" + AppGlobal.channel;
        final String requested = id;
        RequestManager.getInstance().getJson(url, new VideoListParser().new ResponseHandler(
                new VideoListParser.ResultCallback() {
                    @Override
                    public void onResult(boolean success, HashMap<String, List<WallpaperImage>> data) {
                        if (requested.equals(categoryId)) {
                            WallPaperHomeActivity.this.onResult(success, data);
                        }
                    }
                }));
    }

    @Override
    public void onResult(boolean success, HashMap<String, List<WallpaperImage>> data) {
        items.clear();
        List<WallpaperImage> recommended = null;
        if (success && data != null) {
            recommended = data.get("recommand");
            if (data.get("list") != null) {
                items.addAll(data.get("list"));
            }
            // The grid and the gallery show each picture's thumbnail; the preview loads its url.
            for (List<WallpaperImage> list : data.values()) {
                for (WallpaperImage request : list) {
                    request.path = request.thumb != null ? request.thumb : request.url;
                }
            }
        }
        headerGrid.setHeaderData(recommended, this);
        headerGrid.setGalleryVisibility(recommended != null && !recommended.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // Posted, so that a list that comes before the window shows still takes the focus there.
        if (!items.isEmpty() || headerGrid.gallery.getVisibility() == View.VISIBLE) {
            headerGrid.post(new Runnable() {
                @Override
                public void run() {
                    headerGrid.toggleFocus();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WallpaperImage request = adapter.getItem(position);
        if (request != null) {
            previewWallpaper(request, false, false, position);
        }
    }

    /**
     * A gallery pick has no place in the grid, so the keys do not move on from it.
     */
    @Override
    public void onGalleryItemClick(Labeled item, int position) {
        if (item instanceof WallpaperImage) {
            previewWallpaper((WallpaperImage) item, false, false, -1);
        }
    }

    @Override
    public void onPreviousItemMenu(boolean fromSubMenu, int position) {
        if (position < 0) {
            return;
        }
        WallpaperImage request = adapter.getItem(position - 1);
        if (request == null) {
            LauncherUtils.showToastResId(this, R.string.first_picture);
        } else {
            previewWallpaper(request, true, false, position - 1);
        }
    }

    @Override
    public void onNextItemMenu(boolean fromSubMenu, int position) {
        if (position < 0) {
            return;
        }
        WallpaperImage request = adapter.getItem(position + 1);
        if (request == null) {
            LauncherUtils.showToastResId(this, R.string.last_picture);
        } else {
            previewWallpaper(request, true, false, position + 1);
        }
    }
}
