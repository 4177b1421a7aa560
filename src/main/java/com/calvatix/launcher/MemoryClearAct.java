/*
 * Shows the packages in the shared AppGlobal.instance.memoryClearPackages list, the device memory
 * figures and an auto-clear switch whose state is persisted in LauncherSettings. The adapter reads
 * that global list live on every call, so anything that changes the list changes what the grid
 * reports. Pressing the clean button calls cleanMemory, disables the button and empties the list.
 * It also starts a chain of fade-outs over the list's child views from last to first, and each
 * animation's end starts the next. When the chain reaches the first child, or when there are no
 * children, the activity finishes. onResume refreshes the switch, the memory text and the list
 * each time the screen returns.
 */
package com.calvatix.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.frame.view.HorizontialListView;
import com.calvatix.launcher.frame.view.Calvatix_Switch;

import unnamed.AppHelper;
import unnamed.AppIconLoader;
import unnamed.IconLoadedCallback;
import unnamed.LauncherSettings;
import unnamed.MemoryClearClickListener;
import unnamed.MemoryClearCloseListener;
import unnamed.MemoryMonitor;
import unnamed.ScreenScaler;

@Deprecated
public class MemoryClearAct extends BaseActivity {
    public PackageManager pm;
    public HorizontialListView mAppListView;
    public TextView mCleanButton;
    public AppListAdapter mAdapter;
    /**
     * The index of the child view currently fading out. The clean click sets it and each animation
     * end counts it down toward INITIAL_INDEX.
     */
    public int mClearAppIndex = INITIAL_INDEX;
    public AppIconLoader mImageLoader;
    public LinearLayout mSwitcher;
    public ImageView mSwitcherState;
    public TextView mRemainSpaceText;
    public TextView mHasClearedText;
    public TextView mNoData;
    public Calvatix_Switch mAutoClearSwitch;
    // 开关状态监听
    public Calvatix_Switch.OnSwitchChangeListener mSwitchClickListener = new Calvatix_Switch.OnSwitchChangeListener() {
        @Override
        public void onSwitchChanged(boolean isOpen) {
            LauncherSettings.setMemoryClearAutoSwitch(MemoryClearAct.this, isOpen);
            updateSwitchIcon();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_clear);
        pm = getPackageManager();
        mAppListView = (HorizontialListView) findViewById(R.id.memory_clear_applist);
        mCleanButton = (TextView) findViewById(R.id.memory_clear_button);
        mSwitcher = (LinearLayout) findViewById(R.id.memory_clear_switcher_container);
        mSwitcherState = (ImageView) findViewById(R.id.memory_clear_switcher);
        mAutoClearSwitch = (Calvatix_Switch) findViewById(R.id.memory_clear_auto_clear);
        mRemainSpaceText = (TextView) findViewById(R.id.memory_space);
        mHasClearedText = (TextView) findViewById(R.id.memory_clear_left);
        mNoData = (TextView) findViewById(R.id.memory_clear_no_data);
        // Icons come from the current theme manager's icon loader, so they follow the active
        // theme.
        mImageLoader = AppGlobal.instance.getThemeManager().getIconLoader();

        View memoryClear = findViewById(R.id.memory_clear);
        ScreenScaler.instance.scaleView(memoryClear, false);

        TextView description = (TextView) findViewById(R.id.memory_clear_description);
        // The shadow uses a scaled radius of 6 with a 4,4 offset, in black at alpha 0x4C (about 30
        // percent opacity).
        description.setShadowLayer(ScreenScaler.instance.scaleFloat(6), ScreenScaler.instance.scaleFloat(4), ScreenScaler.instance.scaleFloat(4), 0x4C000000);
        mHasClearedText.setShadowLayer(ScreenScaler.instance.scaleFloat(6), ScreenScaler.instance.scaleFloat(4), ScreenScaler.instance.scaleFloat(4), 0x4C000000);

        mCleanButton.setOnClickListener(mCleanClickListener);
        // The adapter and item click listener are only created when there are packages, so
        // mAdapter stays null in the empty case; onResume checks for that.
        if(AppGlobal.instance.memoryClearPackages.size() > 0){
            mNoData.setVisibility(View.GONE);
            mHasClearedText.setVisibility(View.VISIBLE);
            mAppListView.setVisibility(View.VISIBLE);
            mAppListView.setOnItemClickListener(mShortCutItemClickListener);
            mAdapter = new AppListAdapter();
            mAppListView.setAdapter(mAdapter);
        }else{//显示无数据
            mNoData.setVisibility(View.VISIBLE);
            mHasClearedText.setVisibility(View.GONE);
            mAppListView.setVisibility(View.GONE);
        }

        mAutoClearSwitch.setOnSwitchChangeListener(mSwitchClickListener);
        mSwitcher.setOnClickListener(new MemoryClearClickListener(this));
        findViewById(R.id.memory_clear_button_exit).setOnClickListener(new MemoryClearCloseListener(this));
        mCleanButton.requestFocus();
    }

    /**
     * The icon reflects the persisted setting, not the switch view. It is called after each switch
     * change and on every resume.
     */
    public final void updateSwitchIcon() {
        if (LauncherSettings.isMemoryClearAutoSwitch(MemoryClearAct.this)) {
            mSwitcherState.setImageResource(R.drawable.memory_clear_auto_clear_switch_on);
        } else {
            mSwitcherState.setImageResource(R.drawable.memory_clear_auto_clear_switch_off);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch is re-synced from storage on each resume, in case the setting changed while
        // the screen was hidden.
        mAutoClearSwitch.setSwitchOn(LauncherSettings.isMemoryClearAutoSwitch(this));
        updateSwitchIcon();
        MemoryMonitor monitor = new MemoryMonitor(getApplicationContext());
        long[] memory = monitor.queryMemory();
        String max, current;
        // The values are treated as byte counts and divided by 1024 three times. With memory[1] =
        // 4294967296 and memory[0] = 1073741824, the text reads current "3.0GB" of max "4.0GB".
        current = String.format("%1$.1fGB", (float) (memory[1] - memory[0]) / 1024.0f / 1024.0f / 1024.0f);
        float maxValue = (float) memory[1] / 1024.0f / 1024.0f / 1024.0f;
        max = String.format("%1$.1fGB", maxValue);
        mRemainSpaceText.setText(getString(R.string.memory_clear_space, current, max));
        // The list is refreshed only when it is showing and an adapter exists.
        if (mAppListView != null && mAppListView.getVisibility() == View.VISIBLE) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    public View.OnClickListener mCleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cleanMemory();
            // getChildCount counts only the item views currently laid out, so only those are
            // faded, starting from the last one.
            if (mAppListView != null && mAppListView.getChildCount() > 0) {
                mClearAppIndex = mAppListView.getChildCount() - 1;
                View selectedItem = mAppListView.getChildAt(mClearAppIndex);
                if (selectedItem != null) {
                    selectedItem.startAnimation(createFadeAnimation());
                }
            } else {
                // With no item views to animate there is no animation chain to end the page, so it
                // is closed right away.
                finish();
            }
            // The button is disabled and the shared list is emptied right after the first fade
            // starts.
            mCleanButton.setEnabled(false);
            AppGlobal.instance.memoryClearPackages.clear();
        }
    };

    // 依次淡出剩余的条目，全部完成后关闭页面
    public Animation.AnimationListener mClearbackAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Example with 3 children: the click fades child 2, and its end fades child 1, then
            // child 0. That last end sees the index at 0 and finishes. A null child at any step
            // starts no animation, so the chain stops there.
            if(mClearAppIndex > INITIAL_INDEX){
                View view = mAppListView.getChildAt(--mClearAppIndex);
                if(view != null){
                    view.startAnimation(createFadeAnimation());
                }
            }else{
                finish();
            }
        }
    };

    public AdapterView.OnItemClickListener mShortCutItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The shared list may already have been emptied by the clean button, so positions are
            // checked against its current size.
            if (position >= AppGlobal.instance.memoryClearPackages.size()) {
                return;
            }
            String packageName = AppGlobal.instance.memoryClearPackages.get(position);
            launchPackage(packageName);
        }
    };

    public class AppListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            // Every method here reads AppGlobal.instance.memoryClearPackages directly, so the
            // adapter has no copy of its own.
            return AppGlobal.instance.memoryClearPackages.get(position);
        }

        @Override
        public int getCount() {
            return AppGlobal.instance.memoryClearPackages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AppItemView view;
            // A new cell is a 300 by 300 container. The shortcut item is centred in it at 240 by
            // 240, with a selection mark of the same size stacked on top and hidden until
            // selected.
            if (convertView == null) {
                view = new AppItemView(MemoryClearAct.this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ScreenScaler.instance.scaleWidth(300), ScreenScaler.instance.scaleInt(300)));
                View v = LayoutInflater.from(view.getContext()).inflate(R.layout.customize_shortcut_item, null);
                ScreenScaler.instance.scaleView(v, false);
                view.icon = (ImageView) v.findViewById(R.id.shortcut_icon);
                view.label = (TextView) v.findViewById(R.id.shortcut_label);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ScreenScaler.instance.scaleWidth(240), ScreenScaler.instance.scaleInt(240));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.addView(v, params);

                view.selectionMark = new ImageView(view.getContext());
                view.selectionMark.setScaleType(ImageView.ScaleType.FIT_XY);
                view.selectionMark.setImageResource(R.drawable.calvatix_basic_focused);
                view.selectionMark.setVisibility(View.INVISIBLE);
                params = new RelativeLayout.LayoutParams(
                        ScreenScaler.instance.scaleWidth(240), ScreenScaler.instance.scaleInt(240));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.addView(view.selectionMark, params);
            } else {
                view = (AppItemView) convertView;
            }

            String packageName = AppGlobal.instance.memoryClearPackages.get(position);

            //更新数据
            if (!TextUtils.isEmpty(packageName)) {
                // A non-null returned drawable is shown at once. Otherwise the icon is left to
                // loadIcon and the IconLoadedCallback built from this view and package name.
                Drawable icon = mImageLoader.loadIcon(view.icon, packageName, new IconLoadedCallback(view, packageName));
                if (icon != null) {
                    view.icon.setImageDrawable(icon);
                }
                // 获取应用名称
                PackageManager pm = MemoryClearAct.this.pm;
                // When the package is not installed the label stays empty and the exception is
                // only printed. An empty package name leaves a recycled cell showing its previous
                // icon and label.
                String appname = "";
                try {
                    appname = (String) pm.getApplicationLabel(pm.getApplicationInfo(
                            packageName, PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // 绑定数据
                view.label.setText(AppHelper.localize(MemoryClearAct.this, appname));
            }
            return view;
        }

    }


    /**
     * An item cell whose selected state is shown by toggling its selectionMark overlay. getView
     * fills in the three public view fields after construction.
     */
    public class AppItemView extends RelativeLayout {

        public ImageView icon;
        public TextView label;
        public ImageView selectionMark;

        public AppItemView(Context context) {
            super(context);

        }


        @Override
        public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
                selectionMark.setVisibility(View.VISIBLE);
            } else {
                selectionMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final Animation createFadeAnimation() {
        // Fades from fully opaque to transparent over 200 ms. fillAfter keeps the view invisible
        // afterwards, and the shared listener continues the clean-up chain.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setAnimationListener(mClearbackAnimationListener);
        return animation;
    }

    public static final int INITIAL_INDEX = 0;
}
