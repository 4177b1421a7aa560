/*
 * Shows one application's memory entry as a preference row. initView inflates the row layout, adds
 * it, and passes the row and each child view to BaseFragment.scaleViewLayout. setAppMemory, which
 * needs initView to have run first, then fills the row from an AppMemoryInfo and the
 * PackageManager.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;

import unnamed.AppMemoryInfo;

public class AppMemoryInfoPreference extends CalvatixPreference {

    private ImageView iconView;
    private TextView labelView;
    private TextView nameView;
    private TextView sizeView;
    private ImageView actionView;

    public AppMemoryInfoPreference(Context context) {
        super(context);
    }

    public AppMemoryInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean initView(AttributeSet attrs) {
        // The row is inflated without attaching, so addView below adds it explicitly, with this
        // view as the parent for its layout parameters.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.killer_item, this, false);
        iconView = (ImageView) item.findViewById(R.id.killer_item_app_icon);
        labelView = (TextView) item.findViewById(R.id.killer_item_app_name);
        nameView = (TextView) item.findViewById(R.id.killer_item_app_ram_count_size);
        sizeView = (TextView) item.findViewById(R.id.killer_item_app_ram_count);
        actionView = (ImageView) item.findViewById(R.id.killer_item_action_icon);
        addView(item);
        BaseFragment.scaleViewLayout(item);
        BaseFragment.scaleViewLayout(iconView);
        BaseFragment.scaleViewLayout(labelView);
        BaseFragment.scaleViewLayout(nameView);
        BaseFragment.scaleViewLayout(sizeView);
        BaseFragment.scaleViewLayout(actionView);
        return true;
    }

    /**
     * Name and formatted size are set first, so they still show if the package lookup fails. The
     * first entry of packageNames is then looked up for the icon and label, so the array must not
     * be empty. A NameNotFoundException only prints its trace and leaves the icon and label views
     * as they were.
     */
    public void setAppMemory(PackageManager pm, AppMemoryInfo appMemoryInfo) {
        nameView.setText(appMemoryInfo.name);
        sizeView.setText(Formatter.formatFileSize(getContext(), appMemoryInfo.size));
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appMemoryInfo.packageNames[0],
                    PackageManager.GET_CONFIGURATIONS);
            iconView.setImageDrawable(pm.getApplicationIcon(packageInfo.applicationInfo));
            labelView.setText(pm.getApplicationLabel(packageInfo.applicationInfo));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
