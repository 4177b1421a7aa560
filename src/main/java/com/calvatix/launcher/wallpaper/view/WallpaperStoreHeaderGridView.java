/*
 * Lays out a store screen as two regions inside one FrameLayout, a gallery strip at the top and a
 * four-column grid placed lower, and switches between them by scrolling this whole view
 * vertically. The constructor builds the title image and the grid; initGallery must run afterwards
 * to create the gallery that getHeaderItem, toggleFocus, onItemMenuClick, setGalleryVisibility and
 * setHeaderData all rely on. toggleFocus jumps the scroll position between 0 and the grid's top. A
 * Scroller driven from computeScroll animates the same move and fades the listener's fadeView as
 * it goes. onMeasure and onLayout replace normal FrameLayout placement with fixed margins.
 */
package com.calvatix.launcher.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.drawrect.SFFrameLayout;
import com.calvatix.launcher.frame.drawrect.SFGridView;
import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;
import com.calvatix.launcher.wallpaper.store.WallpaperStoreAdapter;

import java.util.List;

import unnamed.Analytics;
import unnamed.GalleryItemView;
import unnamed.HeaderGridFocusListener;
import unnamed.HeaderScrollListener;
import unnamed.WallpaperImage;
import unnamed.Labeled;
import unnamed.ScreenScaler;

public class WallpaperStoreHeaderGridView extends FrameLayout implements SFGridView.OnItemMenuClickListener {

    /**
     * Holds the title image and, after initGallery, the gallery; onLayout pins it to the top edge.
     */
    public ViewGroup galleryContainer;
    /**
     * Wraps the grid; its top is the scroll distance toggleFocus uses to bring the grid to the top
     * edge.
     */
    public ViewGroup gridContainer;

    public SFGridView gridView;
    public GalleryView<?> gallery;

    /**
     * Animates the vertical scroll of this view; whoever starts it relies on computeScroll to
     * apply each step.
     */
    public Scroller scroller;
    /**
     * Must be a WallPaperHomeActivity when set, because computeScroll casts it to reach its
     * fadeView.
     */
    public ScrollListener scrollListener;

    public WallpaperStoreHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns null when the items array is missing, the position is out of range, or the item is
     * not a WallpaperImage. initGallery must already have run, because gallery is assigned only
     * there.
     */
    public WallpaperImage getHeaderItem(int position){
        WallpaperImage mImageRequest = null;
        Labeled mLabeled = (gallery.galleryItems != null && position >= 0 && position < gallery.galleryItems.length)
                ? gallery.galleryItems[position] : null;
        if (mLabeled != null && mLabeled instanceof WallpaperImage) {
            mImageRequest = (WallpaperImage) mLabeled;
        }
        return mImageRequest;
    }

    public void initViews() {
        // The decelerate interpolator slows the scroll toward its end.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());

        galleryContainer = new FrameLayout(getContext());

        ImageView fcGallery = new ImageView(getContext());
        fcGallery.setImageResource(R.drawable.wallpaper_leftbar_title);
        // These sizes and margins are raw pixels, unlike the ScreenScaler values used for the grid
        // below.
        LayoutParams params = new LayoutParams(200, 40);
        params.leftMargin = 45;
        params.topMargin = 24;
        galleryContainer.addView(fcGallery, params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(galleryContainer, params);
        /**************************grid view*********************************/
        gridView = new SFGridView(getContext());

        gridView.setId(R.id.category_grid_view);
        gridView.setFocusDrawable(getResources().getDrawable(R.drawable.gridview_focus));
        gridView.setHorizontalSpacing(ScreenScaler.instance.scaleWidth(40));
        gridView.setVerticalSpacing(ScreenScaler.instance.scaleInt(40));
        gridView.setColumnWidth(ScreenScaler.instance.scaleWidth(404));
        gridView.setRowHeight(ScreenScaler.instance.scaleInt(236));
        // At unit scale, four 404-wide columns plus three 40 gaps take 1736 pixels, inside the
        // 1800-pixel container width set below.
        gridView.setNumColumns(4);
        gridView.setLoopable(false);
        gridView.setOffset(ScreenScaler.instance.scaleInt(80), ScreenScaler.instance.scaleInt(160));
        gridView.setFocusOffest(0);
        gridView.setFocusOffsetOther(ScreenScaler.instance.scaleInt(20), ScreenScaler.instance.scaleInt(20),
                ScreenScaler.instance.scaleWidth(30), ScreenScaler.instance.scaleWidth(30));
        gridView.setIncludeAnimScale(false);
        gridView.setGravity(Gravity.CENTER);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setItemScaleAnimDuration(0);
        gridView.setOnItemMenuClickListener(this);

        gridView.setOnFocusChangeListener(new HeaderGridFocusListener(this));
        gridView.setOnOutOfEdgeListenerr(new HeaderScrollListener(this));
        // Pointing right-focus at the grid itself keeps DPAD right from leaving the grid at its
        // right edge.
        gridView.setNextFocusRightId(gridView.getId());
        /**************************add grid view container*******************/
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;

        gridContainer = new SFFrameLayout(getContext());
        gridContainer.addView(gridView, params);

        // onLayout reads these margins directly, so the grid container sits at x 120, y 600 inside
        // this view.
        params = new LayoutParams(1800, LayoutParams.MATCH_PARENT);
        params.topMargin = 600;
        params.leftMargin = 120;

        addView(gridContainer, params);
        // The grid is passed to Analytics.prepareEditMode only in the layout editor preview.
        if (isInEditMode()) {
            Analytics.prepareEditMode(gridView);
        }
        /**************************other*************************************/
        galleryContainer.requestFocus();
    }

    public void initGallery() {
        // The anonymous subclass supplies WallpaperGalleryItemView as the view for each gallery
        // item.
        gallery = new GalleryView<GalleryItemView>(getContext()) {
            @Override
            public GalleryItemView createItemView(Context context) {
                return new WallpaperGalleryItemView(context);
            }
        };
        // setHeaderData finds the gallery again by this id, so the id must stay unique within
        // galleryContainer.
        gallery.setId(R.id.category_gallery_view);

        /*************************gallery view****************************/
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleInt(600));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.leftMargin = ScreenScaler.instance.scaleWidth(108);
        params.topMargin = ScreenScaler.instance.scaleInt(60);

        galleryContainer.addView(gallery, params);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller runs, each frame scrolls the view to the current Y and invalidates so
        // computeScroll is called again; it stops once computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if (scrollListener != null) {
                // A final Y of 0 means scrolling back to the gallery, so alpha falls from 1 at the
                // start Y to 0: start 600 and current 300 give 0.5. Toward the grid, alpha instead
                // rises as the current Y approaches the final Y.
                if (scroller.getFinalY() == 0) {
                    ((WallPaperHomeActivity) scrollListener).fadeView.setAlpha(currY * 1.0f / scroller.getStartY());
                } else {
                    //scroll to focus mode gridview
                    float alpha = currY * 1.0f / scroller.getFinalY();
                    ((WallPaperHomeActivity) scrollListener).fadeView.setAlpha(alpha);
                }
            }
            // The scroll is applied even without a listener, so the motion runs with or without
            // the fade.
            scrollTo(0, currY);
            invalidate();
        }
    }

    public void toggleFocus(){
        // A visible gallery takes focus and the scroll resets to 0; otherwise the grid's first
        // item takes focus and the view scrolls by the grid's top. Aborting the scroller first
        // stops a running animation from overwriting the jump on the next frame.
        if (gallery.getVisibility() == VISIBLE) {
            gallery.requestFocus();
            gridView.setSelection(-1);
            scroller.abortAnimation();
            scrollTo(0, 0);
        } else {
            gridView.requestFocus();
            gridView.setSelection(0);
            scroller.abortAnimation();
            scrollTo(0, gridContainer.getTop());
        }
    }

    @Override
    public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
        // Edit mode is entered only while the gallery is hidden and the grid uses a
        // WallpaperStoreAdapter; notifyDataSetChanged tells the grid its items must be redrawn in
        // that mode.
        if(gallery.getVisibility() != VISIBLE
                && gridView.getAdapter() instanceof WallpaperStoreAdapter) {
            WallpaperStoreAdapter adapter = (WallpaperStoreAdapter) gridView.getAdapter();
            adapter.mode = WallpaperStoreAdapter.Mode.Edit;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (galleryContainer != null) {
            // galleryContainer is placed at top 0 with its left margin, so its own top margin is
            // never applied.
            int gLeft = ((LayoutParams) galleryContainer.getLayoutParams()).leftMargin;
            galleryContainer.layout(gLeft, 0, gLeft + galleryContainer.getMeasuredWidth(), galleryContainer.getMeasuredHeight());
        }
        if (gridContainer != null) {
            // The grid container goes at its left and top margins with its measured size; gravity
            // and the l, t, r, b bounds are ignored for both containers.
            int gridTop = ((LayoutParams) gridContainer.getLayoutParams()).topMargin;
            int gridBottom = gridTop + gridContainer.getMeasuredHeight();
            int left = ((LayoutParams) gridContainer.getLayoutParams()).leftMargin;
            gridContainer.layout(left, gridTop, left + gridContainer.getMeasuredWidth(), gridBottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Outside touch mode the grid container is measured again at exactly its layout-params
        // width of 1800 with the parent's height spec, replacing FrameLayout's measurement of it.
        if (gridContainer != null && !isInTouchMode()) {
            gridContainer.measure(MeasureSpec.makeMeasureSpec(gridContainer.getLayoutParams().width
                            , MeasureSpec.EXACTLY),heightMeasureSpec);
        }
    }

    public void setGalleryVisibility(int visibility) {
        gallery.setVisibility(visibility);
    }

    public void setGridViewAdatper(BaseAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setHeaderData(List<WallpaperImage> data, GalleryView.ItemClickListener itemOnClickListener) {
        GalleryView view = (GalleryView) galleryContainer.findViewById(R.id.category_gallery_view);
        // Null or empty data recycles the gallery's items and leaves the click listener as it was;
        // otherwise the list is copied into an array for the gallery.
        if (data != null && !data.isEmpty()) {
            WallpaperImage[] array = new WallpaperImage[data.size()];
            view.setGalleryItems(data.toArray(array));
            view.setOnItemClickListener(itemOnClickListener);
        } else {
            view.recycleItems();
        }
    }

    public void setOnGridItemClickListener(AdapterView.OnItemClickListener itemOnClickListener) {
        gridView.setOnItemClickListener(itemOnClickListener);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Declares no methods; computeScroll depends on the implementation being the activity.
     */
    public static interface ScrollListener {
    }
}
