/*
 * Shows a list of app entries and recommendation banners, and filters it by tag. getCount and
 * getItem read items, the visible list. The filter reads allItems and swaps a new list into items
 * in publishResults, so allItems is the source and items is what is on screen. getView binds each
 * recycled row by entry type: an AppItem row gets title, rating, up to two tag badges, a download
 * view and an icon; a GameRecommendInfo row gets a full-size banner; anything else gets
 * placeholder values.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.game.frame.view.DownloadStatusView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvatix.game.frame.view.IconView;
import com.calvatix.game.frame.view.RatingView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends BaseWidgetView implements Filterable {

	/**
	 * Rows on screen; publishResults replaces this reference with the filter's new list, so a
	 * reference taken earlier stops matching what is shown.
	 */
	public List<ListEntry> items;
    /**
     * Unfiltered entries the filter reads; an empty constraint shows a copy of this list.
     */
    public List<ListEntry> allItems;
    public Filter filter;
    /**
     * When true, AppItem rows of installed packages get the installed-icon overlay.
     */
    public boolean showInstalled;
    public LayoutInflater inflater;
	/**
	 * Icon width for AppItem rows, in pixels after the constructor rescales the base 200 through
	 * DensityUtils.ScreenScaler.
	 */
	public int itemWidth = 200;
	/**
	 * Every download view bound in getView; being a set, a recycled row's view bound many times is
	 * held once.
	 */
	public Set<DownloadStatusView> downloadViews;

	public AppListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
        allItems = new ArrayList<>();
		downloadViews = new HashSet<>();
		itemWidth = DensityUtils.ScreenScaler.scaleWidth(itemWidth);
	}

	/**
	 * Clears both lists so that a later empty-constraint filter cannot bring the old entries back,
	 * then redraws.
	 */
	public void clearItems() {
        if (allItems != null)
            allItems.clear();
		if (items != null)
			items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items != null) return items.size();
		return 0;
	}

	@Override
	public ListEntry getItem(int position) {
		// Out-of-range positions return null, which getView renders as the placeholder row.
		if (items != null && position >= 0 && position < items.size()) return items.get(position);
		return null;
	}

    public class ItemFilter extends Filter {

        /**
         * Runs on the Filter's worker thread and only builds a new list; items changes only in
         * publishResults on the UI thread. A null or empty constraint keeps every entry, including
         * entries that are not AppItem.
         */
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            synchronized (this) {
                if (TextUtils.isEmpty(constraint)) {
                    List<ListEntry> list = new ArrayList<ListEntry>(allItems);
                    results.values = list;
                    results.count = list.size();
                } else {
                    // The query is lowercased but tags are compared exactly and case-sensitively,
                    // so "VIP" becomes "vip" and matches a tag "vip" but not "VIP".
                    String filterString = constraint.toString().toLowerCase();

                    final List<ListEntry> allItems = AppListAdapter.this.allItems;
                    final int count = allItems.size();

                    final ArrayList<ListEntry> newItems = new ArrayList<ListEntry>(count);

                    for (int i = 0; i < count; i++) {
                        final ListEntry entry = allItems.get(i);

                        // Only AppItem entries can match a non-empty query; all other entries are
                        // dropped from the result.
                        if (entry instanceof AppItem) {

                            final AppItem appItem = (AppItem) entry;

                            // filter categories
                            final String[] tags = appItem.tags;

                            if (tags == null) continue;

                            for (String tag : tags) {
                                if (TextUtils.equals(tag, filterString)) {
                                    newItems.add(appItem);
                                    // Stops at the first matching tag so an entry whose tags
                                    // repeat the query is added once.
                                    break;
                                }
                            }

                        }
                    }

                    results.values = newItems;
                    results.count = newItems.size();
                }
            }

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list becomes the shown rows; allItems is left as it was.
            items = (List<ListEntry>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // Built on first use and then reused, so every caller shares one filter.
        if (filter == null) {
            filter = new ItemFilter();
        }

        return filter;
    }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// Only a freshly inflated row is scaled; a recycled row was scaled when it was created.
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.app_list_item, parent, false);
			DensityUtils.ScreenScaler.scaleView(itemView, false);
		}

		View bgView = Analytics.findView(itemView, R.id.item_bg);
		IconView iv = (IconView) Analytics.findView(itemView, R.id.icon_view);
		TextView tv_title = (TextView) Analytics.findView(itemView, R.id.item_title);
		RatingView rv_rate = (RatingView) Analytics.findView(itemView, R.id.item_rate);
		ImageView btn_tag1 = (ImageView) Analytics.findView(itemView, R.id.item_tag1);
        ImageView btn_tag2 = (ImageView) Analytics.findView(itemView, R.id.item_tag2);
        View divider = Analytics.findView(itemView, R.id.item_info);
		DownloadStatusView downloadView = (DownloadStatusView) Analytics.findView(itemView, R.id.download_item);
		ListEntry item = getItem(position);
		if (item instanceof AppItem) {
			AppItem info = (AppItem) item;
            divider.setVisibility(View.VISIBLE);

			// is app installed
			boolean isInstalled = isInstalled(info.packageName);
			// download view
			downloadView.initDownloadListener(info.packageName);
			// The same view object comes back on recycling, so the set does not grow with repeated
			// binds of one row.
			downloadViews.add(downloadView);
			// The download view is shown only for packages that are not installed.
			downloadView.setVisibility(isInstalled ? View.GONE : View.VISIBLE);

			String[] tags = info.tags;
            if (tags == null) {
                btn_tag1.setVisibility(View.GONE);
                btn_tag2.setVisibility(View.GONE);
            } else if (tags.length>0) {
                // At most two badges: tags {"4","1","2"} gives max 2 and only the first two show;
                // a single tag gives max 1 and btn_tag2 is hidden below.
                int max = tags.length > 2 ? 2 : tags.length;
                for(int i = 0; i< max; i ++) {
                    ImageView btnTag = i == 0 ? btn_tag1 : btn_tag2;
                    btnTag.setVisibility(View.VISIBLE);
                    if (TextUtils.equals(tags[i], "4")) {
                        btnTag.setImageResource(R.drawable.cornle_game);
                    } else if (TextUtils.equals(tags[i], "1")) {
                        btnTag.setImageResource(R.drawable.cornle_vip);
                    } else if (TextUtils.equals(tags[i], "2")) {
                        btnTag.setImageResource(R.drawable.cornle_comment);
                    }
                }
                if (max == 1){
                    btn_tag2.setVisibility(View.GONE);
                }
            } else {
                // An empty tags array hides both badges, as null does.
                btn_tag1.setVisibility(View.GONE);
                btn_tag2.setVisibility(View.GONE);
            }
			rv_rate.setRate(info.rating);

			tv_title.setText(info.title);
			
			bgView.setBackgroundColor(info.backgroundColor);

			// Padding, fit and width are set on every AppItem bind because the banner branch
			// changes them on the same recycled views.
			iv.setPadding(15, 15, 15, 15);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));

			// The overlay needs both the showInstalled flag and an installed package.
			iv.showInstalledIcon(showInstalled && isInstalled, R.drawable.installed_icon, 90, 90);

			if (info.iconUrl == null) {
				// no icon url: use the icon of the installed package
				PackageManager packageManager = context.getPackageManager();
				Drawable icon = null;
				// If the package is not installed, getPackageInfo throws NameNotFoundException and
				// icon stays null, so setImageDrawable clears the previous row's image.
				try {
					PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, 0);
					if (packageInfo != null) {
						ApplicationInfo applicationInfo = packageInfo.applicationInfo;
						if (applicationInfo != null) {
							icon = applicationInfo.loadIcon(packageManager);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				iv.setImageDrawable(icon);
			} else if (iv.getTag() == null
					|| (iv.getTag() instanceof CharSequence && !TextUtils.equals((CharSequence) iv.getTag(), info.iconUrl))) {
                // The view's tag holds the URL last loaded into it; a load starts only when that
                // differs, so rebinding the same row does not fetch its icon again. A tag that is
                // not a CharSequence starts no load.
                ImageLoader.getInstance().displayImage(info.iconUrl, iv, options, listener);
            }

			// A null iconUrl resets the tag, so the next bind with a URL always starts a load.
			iv.setTag(info.iconUrl);
		} else if (item instanceof GameRecommendInfo) {
            // Banner rows fill the row with no padding and hide the divider.
            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setPadding(0, 0, 0, 0);
            divider.setVisibility(View.GONE);
			GameRecommendInfo info = (GameRecommendInfo) item;
			if (info != null) {
                if (!(iv.getTag() == info.imageUrl)) {
                    // Uses imageLoadingListener, which fits the image while loading and stretches
                    // it to the view once loaded.
                    ImageLoader.getInstance().displayImage(info.imageUrl, iv, options, imageLoadingListener);
                }
                iv.setTag(info.imageUrl);

                ListItemData itemData = info.itemData;

                // The installed overlay is decided only when the banner wraps an AppItem.
                if (itemData instanceof AppItem) {
                    if (isInstalled(((AppItem) itemData).packageName)) {
                        iv.showInstalledIcon(true, R.drawable.huodong_install_icon, 300, 39);
                    } else {
                        iv.showInstalledIcon(false, 0, 0, 0);
                    }
                }
			}
		} else {
			// Placeholder for null or unknown entries: resets every part of the row and clears the
			// tag so that the next AppItem bind reloads its icon.
			iv.showInstalledIcon(false, 0, 0, 0);
			iv.setImageResource(R.drawable.miss_picture);
			iv.setTag(null);
			rv_rate.setRate(0);
			tv_title.setText("");
			btn_tag1.setVisibility(View.GONE);
            btn_tag2.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);
			bgView.setBackgroundColor(Color.TRANSPARENT);
		}

		return itemView;
	}

	/**
	 * Asks AppHelper on every call; getView calls it once per AppItem row and once per banner
	 * wrapping an AppItem.
	 */
	public final boolean isInstalled(String pkg) {
		return AppHelper.isPackageInstalled(context, pkg);
	}

	/**
	 * Switches scale type by load stage: FIT_CENTER when loading starts, FIT_XY once the bitmap is
	 * loaded.
	 */
	public ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (view instanceof ImageView) {
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view instanceof ImageView) {
                ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	};
}
