/*
 * Shows a memory-clearing page with a ring gauge, a percentage button, the used and total memory
 * sizes, and a horizontal list of recent packages. On each resume, onResume rebuilds the list from
 * the shared recentPackages list and reads memory usage. A click on the button kills background
 * apps not on the white list and clears the recent list. It also fades the list items out one
 * after another from the last, and drives progressHandler to count the gauge down to zero and back
 * up to the new percentage. Once that count ends, the page goes back after 2 seconds unless the
 * back key set exited. createView must run before onResume, which uses the views it creates.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.frame.view.HorizontialListView;
import com.calvatix.launcher.widget.indicator.CircleIndicator;

import java.util.List;

/**
 *
 * 内存清理
 */
public class MemoryClearFrame extends BasePage {
    private static final String TAG = "MemoryClearFrame";

    public AppIconLoader imageLoader;
    public PackageManager packageManager;

    public RelativeLayout rootLayout;
    public TextView clearButton;
    public TextView titleView;
    public ImageView ringImage;
    public CircleIndicator circleIndicator;
    public TextView sizeText;
    public TextView listHint;
    public TextView emptyHint;
    public HorizontialListView appList;
    public AppAdapter adapter;


    public MemoryMonitor memoryInfo;
    /**
     * Percentage shown on the gauge and the button; progressHandler changes it by one per message.
     */
    public int percent;
    public Scroller scroller;
    /**
     * Set by the back key and cleared on resume; while set, the delayed automatic goBack is not
     * scheduled or run.
     */
    public boolean exited;
    /**
     * Index of the list child now fading; the fade chain counts it down to 0.
     */
    public int animIndex = 0;
    public Animation.AnimationListener fadeListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Each fade that ends starts the fade of the previous child, so the children fade one
            // after another from right to left; a null child ends the chain early.
            if (animIndex > 0) {
                animIndex--;
                View itemView = appList.getChildAt(animIndex);
                if (itemView != null)
                    itemView.startAnimation(createFadeAnimation());
            } else {
                Log.i(TAG, "----go MemoryclearFram-----onAnimationEnd");
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Builds a new 200 ms fade from opaque to transparent each time; fill-after keeps the item
     * hidden after the fade, and the shared listener starts the next one.
     */
    public final Animation createFadeAnimation() {
        Animation anim = new AlphaAnimation(1.0f, 0);
        anim.setFillAfter(true);
        anim.setDuration(200);
        anim.setAnimationListener(fadeListener);
        return anim;
    }


    public View.OnClickListener mClearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<String> noKillList;
            // This white list goes to killBackgroundApps as the packages to leave running.
            AppGlobal global = (AppGlobal) activity.getApplicationContext();
            noKillList = global.getAppData().getWhiteList(true);

            MemoryMonitor monitor = new MemoryMonitor(activity.getApplicationContext());
            // Memory is queried before killing, so MemoryWarningRunnable gets the pre-clear available memory 2
            // s later and can compare it with the state after the kill.
            long[] memoryBefore = monitor.queryMemory();
            monitor.killBackgroundApps(noKillList);
            // Index 0 of queryMemory is read as available memory, the same way getMemoryPercent
            // reads it.
            long availableBefore = memoryBefore[0];
            new Handler().postDelayed(new MemoryWarningRunnable(MemoryClearFrame.this, monitor,
                    availableBefore), 2000);


            // The fade starts at the last visible child; fadeListener then walks back to child 0.
            if (appList != null && appList.getChildCount() > 0) {
                animIndex = appList.getChildCount() - 1;
                View itemView = appList.getChildAt(animIndex);
                if (itemView != null)
                    itemView.startAnimation(createFadeAnimation());
            }
            // The button stays disabled until the next onResume enables it, so another click
            // cannot restart the count in the meantime.
            clearButton.setEnabled(false);
            // Message 0 starts counting down from the current percent to zero; the up-count
            // follows from there.
            progressHandler.sendEmptyMessage(0);
            scroller.startScroll(0, 0, getMemoryPercent(), 0, 2000);

            Log.i(TAG, "----go MemoryclearFram-----mOnClearListener");
            //删除所有
            AppGlobal.instance.recentPackages.clear();
            // The adapter reads recentPackages directly, so after the clear it reports zero items.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles three message kinds: 0 lowers percent by one, 1 raises it toward the live memory
     * percentage, and 2 goes back. Each step posts the next message with no delay, so the speed of
     * the count depends on the message loop.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    --percent;
                    // When percent reaches -1 the down-count stops and the up-count begins; the
                    // first message 1 brings percent back to 0 before anything is shown.
                    if (percent < 0) {
                        progressHandler.removeMessages(0);
                        progressHandler.sendEmptyMessage(1);
                    } else {
                        circleIndicator.setPhase(percent);
                        clearButton.setText(percent + "%");
                        progressHandler.sendEmptyMessage(0);
                    }

                    break;
                case 1:
                    ++percent;
                    // The target is queried again on every step, so it follows memory as killed
                    // apps exit; with a target of 45 the count stops when percent reaches 46,
                    // leaving 45 on screen.
                    if (percent > getMemoryPercent()) {
                        progressHandler.removeMessages(1);
                        // The delayed goBack is only posted if back was not pressed; case 2 checks
                        // exited again because back can still be pressed during the 2-second wait.
                        if (!exited)
                            progressHandler.sendEmptyMessageDelayed(2, 2000);
                    } else {
                        circleIndicator.setPhase(percent);
                        clearButton.setText(percent + "%");
                        progressHandler.sendEmptyMessage(1);
                    }
                    break;
                case 2:
                    if (!exited)
                        getCallback().goBack(null);
                    break;
            }
        }
    };

    public MemoryClearFrame(Activity activity) {
        super(activity);
        Log.d(TAG, "MemoryClearFrame constructor");
        packageManager = activity.getPackageManager();
        scroller = new Scroller(activity, new LinearInterpolator());
        memoryInfo = new MemoryMonitor(activity.getApplicationContext());
    }

    /**
     * Reads m[0] as available and m[1] as total memory and returns the used share as a truncated
     * int percent: 1.5 GB free of 4 GB gives 62.5, so 62. It returns 0 when the array does not
     * hold two values or the total is not positive, which also rules out dividing by zero.
     */
    public final int getMemoryPercent() {
        long[] m = memoryInfo.queryMemory();
        if (m.length == 2 && m[1] > 0) {
            return (int) ((float) (m[1] - m[0]) / (float) m[1] * 100);
        } else
            return 0;
    }


    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // A back key press marks the page exited so no pending automatic goBack fires, and returns
        // false instead of passing the event to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exited = true;
            return false;
        } else
            return super.onKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built on each resume, backed directly by the shared recentPackages list.
        if (AppGlobal.instance.recentPackages.size() > 0) {
            emptyHint.setVisibility(View.GONE);
            listHint.setVisibility(View.VISIBLE);
            appList.setVisibility(View.VISIBLE);
            appList.setOnItemClickListener(itemClickListener);
            adapter = new AppAdapter();
            appList.setAdapter(adapter);
        } else {
            // With no recent packages the list is hidden and the empty hint shown; any adapter
            // from an earlier resume is left in place.
            emptyHint.setVisibility(View.VISIBLE);
            listHint.setVisibility(View.GONE);
            appList.setVisibility(View.GONE);

        }

        // Resuming clears exited, so the next clear may go back on its own again.
        exited = false;
        percent = getMemoryPercent();
        clearButton.setEnabled(true);
        circleIndicator.setPhase(percent);
        clearButton.setText(percent + "%");

        MemoryMonitor memoryMonitor = new MemoryMonitor(activity.getApplicationContext());
        long[] memory = memoryMonitor.queryMemory();
        // The queryMemory values are taken as bytes and divided by 1024 three times to give GB
        // with one decimal; 2147483648 used bytes gives 2.0GB.
        String used = String.format("%1$.1fGB", (memory[1] - memory[0])  / 1024f / 1024 / 1024);
        String total = String.format("%1$.1fGB", memory[1] / 1024f / 1024 / 1024);
        sizeText.setText(activity.getString(R.string.memory_designation, used, total));

        // Refreshes the list once its visibility is set, so the item views show the current
        // recentPackages.
        if (appList != null && appList.getVisibility() == View.VISIBLE && adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Inflates and scales the layout, then adds the two ring images and the circle indicator in
     * code; the order of the addView calls sets which view draws on top.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.frame_memory_clear, container, false);
        appList = (HorizontialListView) rootLayout.findViewById(R.id.list_items);
        clearButton = (TextView) rootLayout.findViewById(R.id.btn_clear);
        titleView = (TextView) rootLayout.findViewById(R.id.text_title);
        sizeText = (TextView) rootLayout.findViewById(R.id.text_size);
        listHint = (TextView) rootLayout.findViewById(R.id.text_listtitle);
        emptyHint = (TextView) rootLayout.findViewById(R.id.text_empty);
        imageLoader = AppGlobal.instance.getImageLoader().getImageLoader();

        // Only the inflated views are scaled here; the views added below get sizes already scaled
        // by scaleInt.
        DensityUtils.ScreenScaler.scaleView(rootLayout, false);

        //阴影
        clearButton.setShadowLayer(DensityUtils.ScreenScaler.scaleFloat(6),
                DensityUtils.ScreenScaler.scaleFloat(2),
                DensityUtils.ScreenScaler.scaleFloat(2),
                0x4c000000);
        // 0x4c000000 is translucent black in ARGB, used for each text shadow.
        titleView.setShadowLayer(DensityUtils.ScreenScaler.scaleFloat(6),
                DensityUtils.ScreenScaler.scaleFloat(2),
                DensityUtils.ScreenScaler.scaleFloat(2),
                0x4c000000);
        listHint.setShadowLayer(DensityUtils.ScreenScaler.scaleFloat(6),
                DensityUtils.ScreenScaler.scaleFloat(4),
                DensityUtils.ScreenScaler.scaleFloat(4),
                0x4c000000);


        clearButton.setOnClickListener(mClearClickListener);
        clearButton.setOnFocusChangeListener(new ClearFocusListener(this));

        // The two ring images share one size and position. They are stacked in add order, so overlayRing
        // draws over ringImage.
        ringImage = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                DensityUtils.ScreenScaler.scaleInt(430),
                DensityUtils.ScreenScaler.scaleInt(430));
        ringImage.setImageResource(R.drawable.ring_bg);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = DensityUtils.ScreenScaler.scaleInt(70);
        ringImage.setVisibility(View.VISIBLE);
        rootLayout.addView(ringImage, lp);

        ImageView overlayRing = new ImageView(context);
        lp = new RelativeLayout.LayoutParams(
                DensityUtils.ScreenScaler.scaleInt(430),
                DensityUtils.ScreenScaler.scaleInt(430));
        overlayRing.setImageResource(R.drawable.ring_bg2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = DensityUtils.ScreenScaler.scaleInt(70);
        overlayRing.setVisibility(View.VISIBLE);
        rootLayout.addView(overlayRing, lp);

        // Added last, so it draws above both rings; at 380 px with a top margin of 95 it sits
        // centred in the 430 px rings at margin 70, since (430 - 380) / 2 + 70 = 95.
        circleIndicator = new CircleIndicator(context);
        lp = new RelativeLayout.LayoutParams(
                DensityUtils.ScreenScaler.scaleInt(380),
                DensityUtils.ScreenScaler.scaleInt(380));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = DensityUtils.ScreenScaler.scaleInt(95);
        rootLayout.addView(circleIndicator,lp);

        rootLayout.findViewById(R.id.text_description).setOnClickListener(new NoOpClickListener(this));

        // Focus starts on the clear button, so key navigation begins there.
        clearButton.requestFocus();
        return rootLayout;
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes recentPackages directly, so the list must match what the adapter
            // showed.
            String v = AppGlobal.instance.recentPackages.get(position);

            openPage(v, null);

        }
    };

    /**
     * List cell made of the icon and label content with a check-mark image stacked over it at the
     * same size; selection shows or hides the check mark.
     */
    public class ItemView extends RelativeLayout {
        public ImageView icon;
        public ImageView checkMark;
        public TextView label;

        public ItemView(Context context) {
            super(context);
        }

        @Override
        public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }

        @Override
        public void setSelected(boolean selected) {
            // checkMark must be assigned before any setSelected call; it is set INVISIBLE rather
            // than GONE, so the cell layout does not change.
            super.setSelected(selected);

            if (selected) {
                checkMark.setVisibility(VISIBLE);
            } else {
                checkMark.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Reads recentPackages afresh on every call rather than keeping a copy, so each change to that
     * list needs a notifyDataSetChanged.
     */
    public class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppGlobal.instance.recentPackages.size();
        }

        @Override
        public Object getItem(int position) {
            return AppGlobal.instance.recentPackages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids change whenever recentPackages changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemView itemView;
            // A cell is built only when no view is recycled: a 300 px cell holding 240 px content
            // and a check mark, both centred; reused cells only get a new icon and label.
            if (convertView == null) {
                itemView = new ItemView(activity);
                ViewGroup.LayoutParams itemLayout =
                        new ViewGroup.LayoutParams(DensityUtils.ScreenScaler.scaleWidth(300),
                                DensityUtils.ScreenScaler.scaleInt(300));
                itemView.setLayoutParams(itemLayout);

                View content = LayoutInflater.from(itemView.getContext()).inflate(R.layout.app_item_single, null);
                DensityUtils.ScreenScaler.scaleView(content, false);

                RelativeLayout.LayoutParams lp;
                itemView.icon = (ImageView) content.findViewById(R.id.icon);
                itemView.label = (TextView) content.findViewById(R.id.label);

                lp = new RelativeLayout.LayoutParams(DensityUtils.ScreenScaler.scaleWidth(240),
                        DensityUtils.ScreenScaler.scaleInt(240));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                itemView.addView(content, lp);

                itemView.checkMark = new ImageView(itemView.getContext());
                itemView.checkMark.setScaleType(ImageView.ScaleType.FIT_XY);
                itemView.checkMark.setImageResource(R.drawable.check_mark);
                itemView.checkMark.setVisibility(View.INVISIBLE);
                lp = new RelativeLayout.LayoutParams(DensityUtils.ScreenScaler.scaleWidth(240),
                        DensityUtils.ScreenScaler.scaleInt(240));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                itemView.addView(itemView.checkMark, lp);

                convertView = itemView;
            } else {
                itemView = (ItemView) convertView;
            }

            String path = AppGlobal.instance.recentPackages.get(position);

            if (!TextUtils.isEmpty(path)) {
                // A non-null icon returned at once is set directly; the callback is given the cell
                // and the package name.
                Drawable icon = imageLoader.loadIcon(itemView.icon, path, new ImageSetterCallback(itemView, path));
                if (icon != null)
                    itemView.icon.setImageDrawable(icon);
                // If the package is not found, the label is the empty string passed through
                // AppHelper.localize.
                String name = "";
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(path, PackageManager.GET_META_DATA);
                    name = packageManager.getApplicationLabel(info).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                itemView.label.setText(AppHelper.localize(activity, name));
            }
            return convertView;
        }

    }


}
