/*
 * Shows a theme store screen with a header gallery of up to five themes above a grid of all
 * fetched themes, both fed from one list delivered by ThemeHelper. onCreate wires the grid, shows
 * a loading dialog and starts the fetch with this activity as the callback. The callbacks pass the
 * list through setThemeList, which edits it in place before handing it to the header and the
 * adapter. A click in the grid or the gallery goes through showThemeDetail, and onActivityResult
 * writes the returned status back into the matching adapter item.
 */
package com.calvatix.launcher.style;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.theme.ThemeItemView;
import com.calvatix.launcher.wallpaper.view.GalleryView;
import com.calvatix.themer.ThemeHelper;
import com.calvatix.themer.ThemeResourceBeanArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.LauncherUtils;
import unnamed.Labeled;
import unnamed.ThemeListHttpRequest;
import unnamed.ThemeManager;
import unnamed.ThemePreviewDialog;
import unnamed.ThemeResourceAdapter;

public class ThemeStoreHomeActivity extends BaseThemeActivity implements ThemeListHttpRequest.ThemeListCallback, AdapterView.OnItemClickListener, GalleryView.ItemClickListener {

    /**
     * Its items field holds the same list object that setThemeList edited, so status changes made
     * in onActivityResult show up after notifyDataSetChanged.
     */
    public ThemeResourceAdapter adapter;
    public ThemePreviewDialog loadingDialog;
    public ThemeSotreHeaderGridview headerGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calvatix_theme_home);
        // Created before the fetch starts so the callbacks can dismiss it; onDestroy releases it.
        loadingDialog = new ThemePreviewDialog(this, null);
        headerGrid = (ThemeSotreHeaderGridview) findViewById(R.id.themegrid);
        adapter = new ThemeResourceAdapter(this);
        headerGrid.setGridViewAdatper(adapter);
        headerGrid.setOnGridItemClickListener(this);

        headerGrid.initGallery();
        loadingDialog.show();
        // only the loading indicator of the dialog stays visible
        loadingDialog.contentView.showLoading();
        loadingDialog.contentView.imageView.setVisibility(View.GONE);
        loadingDialog.contentView.bottomBar.setVisibility(View.GONE);
        // The activity itself is the callback; only onThemeListUpdated closes the dialog,
        // onThemeListLoaded does not.
        ThemeHelper.getInstance().fetchTheme(this, Analytics.getThemeListParam(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDialog.release();
    }

    @Override
    public void onThemeListLoaded(ThemeResourceBeanArray result) {
        // A null result or a null theme list is ignored here: no toast, and the loading dialog
        // stays up.
        if (result != null && result.themes != null) {
            setThemeList(result.themes);
            return;
        }
    }

    @Override
    public void onThemeListUpdated(ThemeResourceBeanArray result, boolean isOk) {
        // The isOk flag is not consulted; only a non-null theme list decides between refreshing
        // and showing the toast.
        if (result != null && result.themes != null) {
            setThemeList(result.themes);
        } else {
            LauncherUtils.showToast("请检查网络连接");
        }
        // Runs on both branches, so the dialog closes whether or not data arrived.
        loadingDialog.dismiss();

    }

    public final void setThemeList(List<ThemeResourceBeanArray.ThemeResourceData> datas) {
        if (datas == null) {
            return;
        }
        // Removes only the first entry named "rabbit"; the break right after remove means the
        // index shift never skips an entry. Example: eight themes with "rabbit" at index 2 leave
        // seven.
        for (int i = 0; i < datas.size(); i++) {
            if (TextUtils.equals(datas.get(i).name, "rabbit")) {
                datas.remove(i);
                break;
            }
        }
        for (int i = 0; i < datas.size(); i++) {
            // Only the first entry named "classical" is changed; any later one keeps its status.
            if (TextUtils.equals(datas.get(i).name, "classical")) {
                datas.get(i).status = 0; // STATUS.OK
                break;
            }
        }
        ArrayList<ThemeItemView.GalleryItem> list = new ArrayList<ThemeItemView.GalleryItem>(datas.size());
        int size = datas.size();
        // The header gets at most the first five entries: with the seven themes above, indices 0
        // to 4 go to the gallery while the grid gets all seven.
        if (size > 5) size = 5;
        for (int i = 0; i < size; i++) {
            list.add(new ThemeItemView.GalleryItem(datas.get(i)));
        }
        headerGrid.setHeaderThemeData(list, this);
        adapter.items = datas;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        showThemeDetail(adapter.getItem(position));
    }

    public final void showThemeDetail(ThemeResourceBeanArray.ThemeResourceData bean) {
        if (bean == null) return;
        // Starts from the remote status; it is replaced only when a local theme with the same name
        // exists.
        int statu = bean.status;
        Theme theme = null;
        List<Theme> localThemes = ThemeManager.getInstance().getAllThemes();
        for (int x = 0; x < localThemes.size(); x++) {
            // Local themes are matched by name alone, and the loop stops at the first hit.
            if (TextUtils.equals(localThemes.get(x).name(), bean.name)) {
                theme = localThemes.get(x);
                theme.setHits(bean.versionName);
                // 0 is STATUS.OK
                statu = theme.isNeedExtraResource() ? bean.status : 0;
                theme.setThumbUri(bean.previewUrl);
                theme.setTitle(bean.packageName);
                theme.setLongTitle(bean.md5);
                theme.setDescription(bean.filePath);
                theme.setSize(bean.timestamp);
                theme.setImgs(bean.tags);
                break;
            }
        }
        // With no local match, a new Theme is built from the remote bean alone.
        if (theme == null) {
            theme = new Theme(bean.name, bean.packageName, bean.previewUrl, bean.versionName, bean.md5, bean.filePath, bean.timestamp, bean.tags);
        }
        Intent themeIntent = new Intent(this, CalvatixThemeDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail activity gets the computed status under the key "statu", the Theme as a
        // Serializable and the bean as a Parcelable.
        bundle.putInt("statu", statu);
        bundle.putSerializable("theme", theme);
        bundle.putParcelable("bean", bean);
        themeIntent.putExtras(bundle);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(themeIntent, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 together with result code 1, as started by showThemeDetail.
        if (requestCode == 0x01 && resultCode == 0x01) {
            String name = data.getStringExtra("themeName");
            ThemeResourceBeanArray.ThemeResourceData resitem = null;
            // Finds the first adapter item whose name equals the returned "themeName".
            for (int i = 0; i < adapter.getCount(); i++) {
                if (TextUtils.equals(adapter.getItem(i).name, name)) {
                    resitem = adapter.getItem(i);
                    break;
                }
            }
            // If the result carries no "status" extra, the item keeps its current status.
            resitem.status = data.getIntExtra("status", resitem.status);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ThemeManager.getInstance();
        LauncherUtils.setAgedThemeNum(this, 10);
    }

    @Override
    public void onGalleryItemClick(Labeled data, int location) {
        // Only gallery items carry theme data; any other Labeled is ignored.
        if (data instanceof ThemeItemView.GalleryItem) {
            showThemeDetail(((ThemeItemView.GalleryItem) data).resourceData);
        }
    }
}
