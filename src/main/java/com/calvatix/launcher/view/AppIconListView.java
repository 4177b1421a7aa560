/*
 * Shows a horizontal row of up to itemCount app icons plus a fixed "more" tile, for D-pad
 * navigation. setBeanList binds the first list directly and later lists by diffing against
 * boundBeans, reusing views that already show a matching bean. Every bind ends in
 * refreshItemViews, which rebuilds the children so the more tile sits right after the last filled
 * slot. Icons come from the app's icon loader or else the package manager, and get a blurred halo.
 * Key handling moves selection over visible children only, and it is the child order, not the slot
 * order, that it walks.
 */
package com.calvatix.launcher.view;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppBean;
import unnamed.FocusChangeHandler;
import unnamed.IconLoadCallback;
import unnamed.ItemClickHandler;
import unnamed.ItemLongClickHandler;
import unnamed.ItemViewHolder;
import unnamed.MoreClickHandler;
import unnamed.OnItemClickListener;
import unnamed.OnItemLongClickListener;
import unnamed.OnMoreClickListener;
import unnamed.FormatUtils;
import unnamed.ScreenScale;

public class AppIconListView extends LinearLayout {
    /**
     * Child index, not slot index: it counts the more tile. getSelectedIndex falls back to it when
     * no visible child is flagged selected, D-pad moves update it, and resetSelectedIndex sets it
     * to 0.
     */
    private int selectedIndex = 0;
    /**
     * Number of app slots, not counting the more tile. itemViews and boundBeans are sized to it.
     */
    private int itemCount = 5;
    private AppIconLinearLayout moreItemView;
    private AppIconLinearLayout[] itemViews;
    /**
     * Bean currently shown by the view at the same index in itemViews, or null for an empty slot.
     * updateItemsWithDiff compares the new list against it.
     */
    private AppBean[] boundBeans;
    // icon keys that have already been requested from the loader
    private ArrayList<String> loadedKeys = new ArrayList<String>();

    /**
     * Null means no list has been set yet. setBeanList uses this to choose between a full bind and
     * a diff.
     */
    private List<AppBean> beanList = null;
    private View.OnFocusChangeListener defaultFocusListener = new FocusChangeHandler(this);
    /**
     * Filled by the overridden setOnFocusChangeListener and read through getFocusListener. It is
     * kept here, not installed on the view, because defaultFocusListener stays installed.
     */
    private View.OnFocusChangeListener focusListener = null;

    private OnMoreClickListener moreClickListener = null;
    private OnItemClickListener itemClickListener = null;
    private OnItemLongClickListener itemLongClickListener = null;

    public AppIconListView(Context context) {
        super(context);
        initView(context);
    }

    public AppIconListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        itemViews = new AppIconLinearLayout[itemCount];
        boundBeans = new AppBean[itemCount];
        moreItemView = createItemView(context);

        // The holder was attached as the tag by createItemView.
        ItemViewHolder holder = (ItemViewHolder) moreItemView.getTag();
        try {
            Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_more_app);
            if(tempBitmap != null) {
                // The blur radius is 10% of the bitmap width, so a 96 px icon gets 9.6.
                tempBitmap = blurBitmap(tempBitmap, tempBitmap.getWidth() * 0.1f);
                holder.icon.setImageBitmap(tempBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        holder.label.setText(context.getResources().getString(R.string.all_more_app_title));
        moreItemView.setOnClickListener(new MoreClickHandler(this));

        for(int i=0; i < itemCount; i++) {
            AppIconLinearLayout item = createItemView(context);
            item.setOnClickListener(new ItemClickHandler(this));
            item.setOnLongClickListener(new ItemLongClickHandler(this));
            itemViews[i] = item;
            boundBeans[i] = null;
        }

        // beanList is still null here, so listSize is 0. The more tile becomes the first child and
        // all app views follow it.
        refreshItemViews();
        // super is called because this class's override only stores the listener instead of
        // installing it.
        super.setOnFocusChangeListener(defaultFocusListener);
    }

    private AppIconLinearLayout createItemView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent, so its root usually has no layout params yet, and
        // the null branch below supplies WRAP_CONTENT ones.
        final AppIconLinearLayout item =
                (AppIconLinearLayout) inflater.inflate(R.layout.apps_all_gridview_item, null);

        ItemViewHolder holder = new ItemViewHolder(this);
        holder.icon = (ImageView) item.findViewById(R.id.icon);
        holder.label = (TextView) item.findViewById(R.id.label);
        holder.badge = (ImageView) item.findViewById(R.id.app_icon_badge);
        item.setTag(holder);

        // scale sizes to the screen
        final ScreenScale ss = ScreenScale.getInstance();
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        if(lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is a fixed 140 units passed through the screen scale. Height stays as set in the
        // params.
        lp.width = ss.scale(140);
        item.setLayoutParams(lp);
        // The paddings, sizes and margins from the XML are rescaled in place. This is correct only
        // once per freshly inflated view; scaling the same view again would compound.
        item.setPadding(ss.scale(item.getPaddingLeft()), ss.scale(item.getPaddingTop()),
                ss.scale(item.getPaddingRight()), ss.scale(item.getPaddingBottom()));

        ItemViewHolder ivh = (ItemViewHolder) item.getTag();
        RelativeLayout.LayoutParams rlp;
        rlp = (RelativeLayout.LayoutParams) ivh.icon.getLayoutParams();
        rlp.width = ss.scale(rlp.width);
        // Height goes through the float overload and is then truncated, while width uses the int
        // overload.
        rlp.height = (int) ss.scale((float) rlp.height);
        ivh.icon.setLayoutParams(rlp);
        ivh.icon.setPadding(ss.scale(ivh.icon.getPaddingLeft()), ss.scale(ivh.icon.getPaddingTop()),
                ss.scale(ivh.icon.getPaddingRight()), ss.scale(ivh.icon.getPaddingBottom()));
        // Text size is read in pixels and written back with COMPLEX_UNIT_PX, so no density
        // conversion is applied a second time.
        ivh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ss.scale(ivh.label.getTextSize()));
        rlp = (RelativeLayout.LayoutParams) ivh.label.getLayoutParams();
        rlp.topMargin = ss.scale(rlp.topMargin);
        rlp.bottomMargin = ss.scale(rlp.bottomMargin);
        ivh.label.setLayoutParams(rlp);
        ivh.label.setPadding(ss.scale(ivh.label.getPaddingLeft()), ss.scale(ivh.label.getPaddingTop()),
                ss.scale(ivh.label.getPaddingRight()), ss.scale(ivh.label.getPaddingBottom()));
        rlp = (RelativeLayout.LayoutParams) ivh.badge.getLayoutParams();
        rlp.width = ss.scale(rlp.width);
        rlp.height = (int) ss.scale((float) rlp.height);
        ivh.badge.setLayoutParams(rlp);
        ivh.badge.setPadding(ss.scale(ivh.badge.getPaddingLeft()), ss.scale(ivh.badge.getPaddingTop()),
                ss.scale(ivh.badge.getPaddingRight()), ss.scale(ivh.badge.getPaddingBottom()));

        return item;
    }

    /**
     * Rebuilds the children in slot order with the more tile inserted after the filled slots. For
     * example, 3 beans and itemCount 5 give [v0, v1, v2, more, v3, v4]. From the more tile onward,
     * child index is therefore slot index plus one.
     */
    private void refreshItemViews() {
        removeAllViews();
        int index = 0;
        // Each child has weight 1, so spare width is split evenly between all children, hidden
        // ones included, because INVISIBLE still takes space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int listSize = beanList != null && beanList.size() > 0
                ? Math.min(beanList.size(), itemCount) : 0;

        for(; index<listSize; index++) {
            addView(itemViews[index], layoutParams);
        }
        addView(moreItemView, layoutParams);
        for(; index<itemCount; index++) {
            addView(itemViews[index], layoutParams);
        }

        // After the rebuild, every child loses its selection flag, running animation and badge.
        resetItems(false);
    }

    /**
     * Growing copies the arrays and creates wired views for the new slots, whose boundBeans
     * entries start null. Shrinking truncates both arrays. The layout is not rebuilt here, so the
     * change shows on the next setBeanList.
     */
    public void setItemsCount(final int count) {
        itemCount = count;
        final int oldCount = itemViews.length;
        itemViews = Arrays.copyOf(itemViews, count);
        boundBeans = Arrays.copyOf(boundBeans, count);
        for(int i = oldCount; i < count; i++) {
            AppIconLinearLayout item = createItemView(getContext());
            item.setOnClickListener(new ItemClickHandler(this));
            item.setOnLongClickListener(new ItemLongClickHandler(this));
            itemViews[i] = item;
        }
    }

    /**
     * Passing null on the first call hides all views and leaves beanList null, so the next call is
     * again treated as a first load.
     */
    public void setBeanList(final List<AppBean> list) {
        final boolean isFirstLoad = beanList == null;
        beanList = list;
        if(isFirstLoad) {
            bindBeanList();
        }
        else {
            updateItemsWithDiff();
        }
    }

    /**
     * Binds slot i to list item i for the first min(size, itemCount) items. Null items leave an
     * invisible slot, and slots past the list are hidden.
     */
    private synchronized void bindBeanList() {
        if (beanList == null) {
            for (AppIconLinearLayout ail : itemViews) {
                ail.setSelected(false);
                ail.setVisibility(INVISIBLE);
            }
        } else {
            final int listSize = Math.min(beanList.size(), itemCount);
            for (int i = 0; i < listSize; i++) {
                if (itemViews[i] == null) {
                    itemViews[i] = createItemView(getContext());
                }
                AppBean bean = beanList.get(i);
                if (bean != null) {
                    itemViews[i].setVisibility(VISIBLE);
                    bindItem(itemViews[i], bean);
                } else {
                    itemViews[i].setVisibility(INVISIBLE);
                }
                // Null beans are recorded too. In the next diff a null new bean always forces a
                // rebind.
                boundBeans[i] = bean;
            }

            for (int i = listSize; i < itemCount; i++) {
                if (itemViews[i] == null) {
                    itemViews[i] = createItemView(getContext());
                }
                itemViews[i].setVisibility(INVISIBLE);
            }
        }

        refreshItemViews();
    }

    /**
     * Later lists reuse views: a view already showing an equal bean is swapped into its new slot,
     * and only unmatched slots are rebound. When nothing changed, only visibility is refreshed.
     */
    private synchronized void updateItemsWithDiff() {
        boolean needRebind = false;
        if(beanList != null) {
            int listSize = Math.min(beanList.size(), itemCount);
            for(int i=0; i<listSize; i++) {
                AppBean s = beanList.get(i);
                AppBean d = boundBeans[i];
                // equals is called on the new bean, so an empty bound slot (null) never matches.
                // Any difference in the first min(size, itemCount) positions triggers the full
                // rebind path.
                if(s == null || !s.equals(d)) {
                    needRebind = true;
                    break;
                }
            }
        }

        if(needRebind) {
            // beanList is non-null here, because needRebind is only set inside the non-null check
            // above.
            final int listSize = Math.min(beanList.size(), itemCount);
            ArrayList<Integer> positions = new ArrayList<Integer>();
            for(int i=0; i<listSize; i++) {
                AppBean item = beanList.get(i);
                boolean conflict = false;

                // reuse an already bound view for the same bean by swapping it into place
                for (int j = 0; j < boundBeans.length; j++) {
                    // The search covers every bound slot from 0. For example, bound [A,B,C] and
                    // new [B,A,D]: i=0 finds B at 1 and swaps views and beans, giving [B,A,C]; i=1
                    // finds A in place; i=2 finds no D, so slot 2 keeps C's view and is queued.
                    if (boundBeans[j] != null && boundBeans[j].equals(item)) {
                        conflict = true;
                        if (i != j) {
                            AppIconLinearLayout temp = itemViews[i];
                            itemViews[i] = itemViews[j];
                            itemViews[j] = temp;

                            AppBean te = boundBeans[i];
                            boundBeans[i] = boundBeans[j];
                            boundBeans[j] = te;
                        }
                        break;
                    }
                }

                // No view shows this bean, so slot i keeps whatever view ended up there and is
                // bound in the pass below.
                if(!conflict) {
                    positions.add(i);
                }
                // A null bean is shown here only for a moment. Null never matches, so it is queued
                // and hidden in the binding pass.
                itemViews[i].setVisibility(VISIBLE);
            }

            for(int i=listSize; i<itemCount; i++) {
                if(itemViews[i] == null) {
                    itemViews[i] = createItemView(getContext());
                }
                itemViews[i].setVisibility(INVISIBLE);
            }

            for(int i=0; i<positions.size(); i++) {
                int pos = positions.get(i);
                AppBean item = beanList.get(pos);
                if(item != null) {
                    itemViews[pos].setVisibility(VISIBLE);
                    bindItem(itemViews[pos], item);
                }
                else {
                    itemViews[pos].setVisibility(INVISIBLE);
                }
            }

            // The new list is recorded so the next diff compares against it. Slots past listSize
            // keep their old beans.
            for(int i=0; i<listSize; i++) {
                boundBeans[i] = beanList.get(i);
            }
        }
        else {
            // No bean changed, so icons stay as they are and only visibility follows the list
            // length.
            if(beanList != null) {
                int listSize = Math.min(beanList.size(), itemCount);
                for(int i=0; i<listSize; i++) {
                    itemViews[i].setVisibility(VISIBLE);
                }
                for(int i=listSize; i<itemCount; i++) {
                    itemViews[i].setVisibility(INVISIBLE);
                }
            }
            else {
                for(int i=0; i<itemCount; i++) {
                    itemViews[i].setVisibility(INVISIBLE);
                }
            }
        }

        refreshItemViews();
    }

    /**
     * Sets icon and title for one slot. The icon loader is tried first when the bean has a key,
     * and the package manager activity icon is the fallback.
     */
    private void bindItem(final AppIconLinearLayout item, final AppBean bean) {
        final ItemViewHolder holder = (ItemViewHolder) item.getTag();
        final String key = bean.key;
        Bitmap iconBmp = null;

        if(!TextUtils.isEmpty(key)) {
            // Only the first request for a key passes a callback targeting this item view. Later
            // requests for the same key pass none.
            if(!loadedKeys.contains(key)) {
                iconBmp = AppGlobal.instance.getIconLoader().loadBitmap(key + "!market.detail.small",
                        new IconLoadCallback(this, key + "!market.detail.small", item));
            }
            else {
                iconBmp = AppGlobal.instance.getIconLoader().loadBitmap(key + "!market.detail.small", null);
            }
            loadedKeys.add(key);
        }

        // An activity icon that is not a BitmapDrawable is drawn into a new bitmap.
        if(iconBmp == null || TextUtils.isEmpty(key)) {
            // Reached when the loader gave nothing or the bean has no key. Failures are caught and
            // leave iconBmp null, including getActivityIcon's NameNotFoundException for an unknown
            // component.
            try {
                Drawable d = getContext().getPackageManager()
                        .getActivityIcon(new ComponentName(bean.packageName, bean.className));
                if(d instanceof BitmapDrawable) {
                    iconBmp = ((BitmapDrawable) d).getBitmap();
                } else {
                    // A drawable without an intrinsic size reports -1, so createBitmap throws. The
                    // catch below handles that.
                    iconBmp = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(iconBmp);
                    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    d.draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // With no bitmap, the icon view keeps whatever image it already had.
        if(iconBmp != null) {
            iconBmp = blurBitmap(iconBmp, iconBmp.getWidth() * 0.1f);
            holder.icon.setImageBitmap(iconBmp);
        }
        holder.label.setText(FormatUtils.formatTitle(getContext(), bean.title));
    }

    /**
     * Returns a new mutable bitmap: a blurred alpha mask of bmp, with bmp drawn on top of it. The
     * blur makes the mask larger than the source, so the result is bigger than bmp.
     */
    private static Bitmap blurBitmap(Bitmap bmp, float radius) {
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);
        int[] offsetXY = new int[2];
        // extractAlpha returns the blurred mask and fills offsetXY with the mask's position
        // relative to the source.
        Bitmap destBmp = bmp.extractAlpha(shadowPaint, offsetXY);
        // The mask is copied into a mutable ARGB_8888 bitmap so a Canvas can draw the colour icon
        // onto it.
        destBmp = destBmp.copy(Bitmap.Config.ARGB_8888, true);
        // setPremultiplied exists only from API 19.
        if(Build.VERSION.SDK_INT >= 19) {
            destBmp.setPremultiplied(true);
        }
        Canvas c = new Canvas(destBmp);
        // The absolute offsets place the original inside the enlarged mask, so the blur shows as a
        // halo around it.
        c.drawBitmap(bmp, Math.abs(offsetXY[0]), Math.abs(offsetXY[1]), null);
        return destBmp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Steps left past invisible children. For example, from child 2 with child 1
                    // invisible, it lands on 0. Moving left from 0 gives -1, and the event goes to
                    // super.
                    int index = getSelectedIndex()-1;
                    while (index >= 0 && getChildAt(index).getVisibility() != VISIBLE) {
                            index--;
                    }
                    if(index != -1) {
                            resetItems(false);
                            getChildAt(index).setSelected(true);
                            selectedIndex = index;
                            return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // For example, with children [v0, v1, v2, more, v3, v4] and v3, v4 invisible,
                    // moving right from the more tile (3) scans to 5 and ends at the child count.
                    // No move happens and the event goes to super.
                    index = getSelectedIndex()+1;
                    while (index < getChildCount() &&
                            getChildAt(index).getVisibility() != VISIBLE) {
                        index++;
                    }
                    if (index < getChildCount()) {
                        resetItems(false);
                        getChildAt(index).setSelected(true);
                        selectedIndex = index;
                        return true;
                    }
                    break;
                // Key down on the more tile is consumed without action. Its click fires on key up
                // in onKeyUp.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    View child = getChildAt(getSelectedIndex());
                    if(child == moreItemView) {
                        return true;
                    }
                    else {
                        return child.onKeyDown(keyCode, event);
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    View child = getChildAt(getSelectedIndex());
                    if(child != moreItemView) {
                        return child.onKeyUp(keyCode, event);
                    }
                    else {
                        if(child == moreItemView) {
                            moreItemView.performClick();
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns 0 both for the first child and for a view that is not a child.
     */
    public static int indexOfChild(AppIconListView thiz, View v) {
        for(int i=0; i<thiz.getChildCount(); i++) {
            if(thiz.getChildAt(i) == v) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Prefers the first child that is both visible and selected. Otherwise it uses selectedIndex
     * if that child is visible, and otherwise 0.
     */
    public final int getSelectedIndex() {
        int index = 0;
        for(int i=0; i<getChildCount(); i++) {
            View view = getChildAt(i);
            if(view.getVisibility() == VISIBLE && view.isSelected()) {
                index = i;
                return index;
            }
        }

        if(getChildAt(selectedIndex) != null && getChildAt(selectedIndex).getVisibility() == VISIBLE) {
            index = selectedIndex;
        }
        return index;
    }

    /**
     * With except true, selection flags are kept, but animations and badges are still cleared.
     */
    public final void resetItems(boolean except) {
        for(int i=0; i<getChildCount(); i++) {
            // The cast holds because only itemViews and moreItemView are ever added as children.
            AppIconLinearLayout v = (AppIconLinearLayout) getChildAt(i);
            if (v != null) {
                if (!except) {
                    v.setSelected(false);
                }
                if (v.isAnimating()) {
                    v.clearSelectionAnimation();
                }
                if (v.isBadgeVisible()) {
                    v.hideBadge();
                }
            }
        }
    }

    /**
     * Only the fallback index is reset. The children's selected flags are left as they are.
     */
    public final void resetSelectedIndex() {
        selectedIndex = 0;
    }

    /**
     * These static accessors let the handler objects created with this read the registered
     * listeners.
     */
    public static View.OnFocusChangeListener getFocusListener(AppIconListView thiz) {
        return thiz.focusListener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        this.focusListener = l;
    }

    public static OnMoreClickListener getOnMoreClickListener(AppIconListView thiz) {
        return thiz.moreClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener l) {
        this.moreClickListener = l;
    }

    public static OnItemClickListener getOnItemClickListener(AppIconListView thiz) {
        return thiz.itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public static OnItemLongClickListener getOnItemLongClickListener(AppIconListView thiz) {
        return thiz.itemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }
}
