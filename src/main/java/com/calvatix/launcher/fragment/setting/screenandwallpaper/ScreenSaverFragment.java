/*
 * Shows a full-screen screen saver that rotates through three stages drawn over a ScreenSaverView:
 * an info stage with a title, artist and album line, a simple page and a traditional page, the
 * last two showing up to four bulleted entries per page. onCreateView builds the whole view tree
 * in code and keeps it until onPause clears rootLayout, so the next onCreateView rebuilds it.
 * onResume and advanceStage both call refreshContent. refreshContent asks ScreenSaverLoader for
 * the current stage's items, fills the matching views, and marks the stage's callback loaded when
 * items came back directly. Any key or touch leaves the saver, going through the password page in
 * verify mode when a password is stored.
 */
package com.calvatix.launcher.fragment.setting.screenandwallpaper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.ScreenSaverView;

import unnamed.AnalyticsManager;
import unnamed.ChineseVariant;
import unnamed.FormatUtils;
import unnamed.InfoLoadListener;
import unnamed.InfoPageCallback;
import unnamed.LoadCallback;
import unnamed.ScreenSaverItem;
import unnamed.ScreenSaverLoader;
import unnamed.ScreenScale;
import unnamed.SimpleLoadListener;
import unnamed.SimplePageCallback;
import unnamed.StorageUtils;
import unnamed.TraditionalLoadListener;
import unnamed.TraditionalPageCallback;

public class ScreenSaverFragment extends BaseFragment {

	/*
	 * constants
	 */
	
	/**
	 * Stages
	 */
	private static final int STAGE_INFO = 0;
	/**
	 * Stage values double as the type key passed to ScreenSaverLoader.load, and advanceStage
	 * cycles through them in this order.
	 */
	private static final int STAGE_SIMPLE = 1;
	private static final int STAGE_TRADITIONAL = 2;
	
	/**
	 * Page size
	 */
	private static final int PAGE_SIZE = 4;
	
	
	/*
	 * Members of screen saver.
	 */
	
	private RelativeLayout rootLayout = null;
	
	/**
	 * Kept across view rebuilds so that the previous view's bitmaps can be recycled before a new
	 * view replaces it; onDestroy recycles the last one.
	 */
	private ScreenSaverView saverView = null;
	
	private TextView simpleText = null;
	private TextView traditionalText = null;
	
	private RelativeLayout infoLayout = null;
	private RelativeLayout simpleLayout = null;
	private RelativeLayout traditionalLayout = null;
	private TextView titleText = null;
	private TextView artistsText = null;
	private TextView albumText = null;
	private TextView simpleHeader = null;
	private TextView traditionalHeader = null;
	
	/**
	 * Current stage; refreshContent overwrites it with STAGE_TRADITIONAL whenever the stored
	 * Chinese variant is not Simple.
	 */
	private int stage = STAGE_INFO;
	
	/**
	 * Page indices count pages, not items; advanceStage bumps each one when entering its stage,
	 * and refreshContent wraps it to 0 once it reaches the page count.
	 */
	private int simplePageIndex = 0;
	private int traditionalPageIndex = 0;
	
	
	
	
	
	
	/*
	 * Accessors of screen saver members
	 */
	
	public static TextView getSimpleText(ScreenSaverFragment saver) {
		return saver.simpleText;
	}
	
	public static TextView getTraditionalText(ScreenSaverFragment saver) {
		return saver.traditionalText;
	}
	
	public static RelativeLayout getInfoLayout(ScreenSaverFragment saver) {
		return saver.infoLayout;
	}
	
	public static RelativeLayout getSimpleLayout(ScreenSaverFragment saver) {
		return saver.simpleLayout;
	}
	
	public static RelativeLayout getTraditionalLayout(ScreenSaverFragment saver) {
		return saver.traditionalLayout;
	}

	public static TextView getTitleText(ScreenSaverFragment saver) {
		return saver.titleText;
	}
	
	public static TextView getArtistsText(ScreenSaverFragment saver) {
		return saver.artistsText;
	}
	
	public static TextView getAlbumText(ScreenSaverFragment saver) {
		return saver.albumText;
	}
	
	public static TextView getSimpleHeader(ScreenSaverFragment saver) {
		return saver.simpleHeader;
	}
	
	public static TextView getTraditionalHeader(ScreenSaverFragment saver) {
		return saver.traditionalHeader;
	}
	
	public static int getStage(ScreenSaverFragment saver) {
		return saver.stage;
	}
	
	public static int getSimplePageIndex(ScreenSaverFragment saver) {
		return saver.simplePageIndex;
	}
	
	public static void resetSimplePageIndex(ScreenSaverFragment saver) {
		// Resetting only zeroes the index; the shown page changes on the next refreshContent.
		saver.simplePageIndex = 0;
	}
	
	public static int getTraditionalPageIndex(ScreenSaverFragment saver) {
		return saver.traditionalPageIndex;
	}
	
	public static void resetTraditionalPageIndex(ScreenSaverFragment saver) {
		saver.traditionalPageIndex = 0;
	}
	
	
	
	
	
	
	
	/*
	 * Methods of fragment.
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tree is built only when none is cached; onPause nulls rootLayout, so returning after
		// a pause always constructs fresh views and a fresh ScreenSaverView.
		if(rootLayout == null) {
			FragmentActivity activity = getActivity();
			ScreenScale scale = ScreenScale.getInstance();
			
			/*
			 * Init members
			 */
			rootLayout = new RelativeLayout(activity);
			// A ScreenSaverView left from an earlier build still holds bitmaps, so they are
			// recycled before the reference is replaced.
			if(saverView != null)
				saverView.recycleBitmaps();
			saverView = new ScreenSaverView(activity);
			simpleText = new TextView(activity);
			simpleText.setTextColor(Color.WHITE);
			// Text size is given in pixels as returned by ScreenScale.scale, so Android adds no
			// density scaling of its own; the same applies to every size below.
			simpleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scale(24.0f));
			simpleText.setShadowLayer(3, 2, 2, 0xcc000000);
			simpleText.setLineSpacing(20, 1.0f);
			
			RelativeLayout.LayoutParams simpleTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			simpleTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			simpleTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			simpleTextParams.leftMargin = scale.scale(92);
			simpleTextParams.rightMargin = scale.scale(92);
			
			traditionalText = new TextView(activity);
			traditionalText.setTextColor(Color.WHITE);
			traditionalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scale(24.0f));
			traditionalText.setShadowLayer(3, 2, 2, 0xcc000000);
			traditionalText.setLineSpacing(20, 1.0f);
			
			RelativeLayout.LayoutParams traditionalParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			traditionalParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			traditionalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			traditionalParams.leftMargin = scale.scale(92);
			traditionalParams.rightMargin = scale.scale(92);

			
			
			infoLayout = new RelativeLayout(activity);
			simpleLayout = new RelativeLayout(activity);
			traditionalLayout = new RelativeLayout(activity);
			
			// The simple text and the traditional text each sit pinned to the bottom of their own
			// full-screen layout, with scaled side margins of 92.
			simpleLayout.addView(simpleText, simpleTextParams);
			traditionalLayout.addView(traditionalText, traditionalParams);
			
			titleText = new TextView(activity);
			titleText.setTextColor(Color.WHITE);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scale(32.0f));
			titleText.setShadowLayer(3, 2, 2, 0xcc000000);
			titleText.setLineSpacing(20, 1.0f);
			
			artistsText = new TextView(activity);
			artistsText.setTextColor(Color.WHITE);
			artistsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scale(22.0f));
			artistsText.setShadowLayer(3, 2, 2, 0xcc000000);
			artistsText.setLineSpacing(20, 1.0f);
			
			albumText = new TextView(activity);
			albumText.setTextColor(Color.WHITE);
			albumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scale(22.0f));
			albumText.setShadowLayer(3, 2, 2, 0xcc000000);
			albumText.setLineSpacing(20, 1.0f);
			
			simpleHeader = new TextView(activity);
			simpleHeader.setTextColor(Color.WHITE);
			simpleHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scale(26.0f));
			simpleHeader.setShadowLayer(3, 2, 2, 0xcc000000);
			simpleHeader.setText(getResources().getString(R.string.saver_simple_header));
			simpleHeader.setVisibility(View.INVISIBLE);
			
			traditionalHeader = new TextView(activity);
			traditionalHeader.setTextColor(Color.WHITE);
			traditionalHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scale(26.0f));
			traditionalHeader.setShadowLayer(3, 2, 2, 0xcc000000);
			traditionalHeader.setText(getResources().getString(R.string.saver_traditional_header));
			traditionalHeader.setVisibility(View.INVISIBLE);
			
			
			LinearLayout infosHeader = new LinearLayout(activity);
			infosHeader.setOrientation(LinearLayout.HORIZONTAL);
			infosHeader.setGravity(Gravity.LEFT | Gravity.TOP);
			// This id lets titleText be placed above the header row through the ABOVE rule further
			// down, so the two values must stay equal.
			infosHeader.setId(0x000003e9);	// 1001
			
			LinearLayout.LayoutParams artistsTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			artistsTextParams.rightMargin = scale.scale(76);
			
			LinearLayout.LayoutParams albumTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			
			// Row order is simple header, artists, traditional header, albums; the artists and
			// albums fields each take weight 1.0 and split the spare width, and the artists field
			// keeps a right margin.
			infosHeader.addView(simpleHeader, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			infosHeader.addView(artistsText, artistsTextParams);
			infosHeader.addView(traditionalHeader, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			infosHeader.addView(albumText, albumTextParams);
			
			RelativeLayout.LayoutParams infosHeaderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infosHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			infosHeaderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			infosHeaderParams.leftMargin = scale.scale(92);
			infosHeaderParams.rightMargin = scale.scale(92);
			
			// infosParams places the title directly above the header row inside infoLayout;
			// infoLayout itself sits at the parent's bottom with a scaled bottom margin of 68.
			RelativeLayout.LayoutParams infosParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infosParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			infosParams.addRule(RelativeLayout.ABOVE, 0x000003e9);// 1001
			infosParams.leftMargin = scale.scale(92);
			infosParams.rightMargin = scale.scale(92);
			
			infoLayout.addView(infosHeader, infosHeaderParams);
			infoLayout.addView(titleText, infosParams);
			
			/*
			 * Set layout parameters
			 */
			RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			infoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			infoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			infoLayoutParams.bottomMargin = (int) scale.scale(68.0f);
			
			/*
			 * Put everything together
			 */
			rootLayout.addView(saverView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rootLayout.addView(simpleLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rootLayout.addView(traditionalLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rootLayout.addView(infoLayout, infoLayoutParams);
			
			// After creation only the info layout is visible; the two page layouts start GONE.
			simpleLayout.setVisibility(View.GONE);
			traditionalLayout.setVisibility(View.GONE);
		}
		return rootLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The showing flag is set on every resume, and onPause reports the pause through onPaused.
		AnalyticsManager.getInstance(getActivity().getApplicationContext()).screenSaverShowing = true;
		setLauncherTitle(null);
		// The stage and page indices are fields rather than views, so they survive a rebuild and
		// refreshContent resumes where the saver left off.
		refreshContent();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsManager.getInstance(getActivity().getApplicationContext()).onPaused();
		// Dropping the cached tree forces onCreateView to rebuild the views next time, while
		// saverView is kept so that its bitmaps can be recycled then.
		rootLayout = null;
	}
	
	@Override
	public final boolean onKeyCodeEvent(int keyCode, KeyEvent event) {
		// Any key ends the saver and is always consumed. With a stored password, the password page
		// opens with OPTION_IS_SETTING_PASSWORD false, which starts it in verify mode; without
		// one, this page is popped.
		int[] savedPassword = StorageUtils.getSavedPassword(getActivity());
		if(savedPassword != null) {
			Bundle savedInstanceState = new Bundle();
			savedInstanceState.putBoolean(SettingPasswordFragment.OPTION_IS_SETTING_PASSWORD, false);
			openPageWithArgs(SettingPasswordFragment.class, savedInstanceState);
		} else {
			getPageManager().pop();
		}
		return true;
	}
	
	@Override
	public final boolean onMotionEvent(MotionEvent event) {
		// Touch input takes the same exit path as keys.
		int[] savedPassword = StorageUtils.getSavedPassword(getActivity());
		if(savedPassword != null) {
			Bundle savedInstanceState = new Bundle();
			savedInstanceState.putBoolean(SettingPasswordFragment.OPTION_IS_SETTING_PASSWORD, false);
			openPageWithArgs(SettingPasswordFragment.class, savedInstanceState);
		} else {
			getPageManager().pop();
		}
		return true;
	}
	
	
	
	
	/*
	 * Other methods
	 */

	public final void advanceStage() {
		/*
		 * Increase members
		 */
		switch(stage) {
		// The stage cycles INFO, SIMPLE, TRADITIONAL and back to INFO, bumping a page index only
		// when entering its page stage, so each visit shows the next page; an unknown stage is
		// left as is.
		case STAGE_INFO:
			stage = STAGE_SIMPLE;
			simplePageIndex++;
			break;
		case STAGE_SIMPLE:
			stage = STAGE_TRADITIONAL;
			traditionalPageIndex++;
			break;
		case STAGE_TRADITIONAL:
			stage = STAGE_INFO;
			break;
		default:
			break;
		}
		
		/*
		 * Refresh layouts
		 */
		refreshContent();
	}
	

	/*
	 * Methods for refresh
	 */
	
	private void refreshContent() {
		
		/*
		 * Get the Chinese variant first
		 */
		ChineseVariant variant = StorageUtils.getChineseVariant(getActivity());
		// Every variant other than Simple forces the traditional stage before loading, whatever
		// advanceStage chose.
		switch(variant) {
		case Tranditional:
		case Others:
			stage = STAGE_TRADITIONAL;
			break;
		case Simple:
		default:
			break;
		}
		
		
		switch(stage) {
		case STAGE_INFO:
			/*
			 * Prepare to load the info item
			 */
			LoadCallback infoCallback = new InfoPageCallback(this);
			// The listener and the callback are both built on this fragment; markLoaded(true) is
			// called here only when load returned a non-empty array directly.
			ScreenSaverItem[] items = ScreenSaverLoader.getInstance(getActivity()).load(STAGE_INFO, new InfoLoadListener(this, infoCallback));
			
			/*
			 * If the items still exists, put it into layouts
			 */
			if(items != null && items.length > 0) {
				// The title is the saver_title string followed by the title and the subtitle, each
				// with a trailing space and each skipped when null.
				StringBuilder titleBuilder = new StringBuilder(getResources().getString(R.string.saver_title));
				if(items[0].title != null)
					titleBuilder.append(items[0].title).append(" ");
				if(items[0].subtitle != null)
					titleBuilder.append(items[0].subtitle).append(" ");

				titleText.setText(titleBuilder.toString());
				
				StringBuilder artistBuilder = new StringBuilder();
				// Entries are joined with the separator literal placed before all but the first,
				// so artists A and B give A, the separator, then B. The two headers become visible
				// only once an info item has been shown.
				for(int i=0; i<items[0].artists.length; i++) {
					if(i > 0)
						artistBuilder.append("、 ").append(items[0].artists[i]);
					else
						artistBuilder.append(items[0].artists[i]);
				}
				artistsText.setText(artistBuilder.toString());
				simpleHeader.setVisibility(View.VISIBLE);
				
				StringBuilder albumBuilder = new StringBuilder();
				for(int i=0; i<items[0].albums.length; i++) {
					if(i > 0)
						albumBuilder.append("、 ").append(items[0].albums[i]);
					else
						albumBuilder.append(items[0].albums[i]);
				}
				albumText.setText(albumBuilder.toString());
				traditionalHeader.setVisibility(View.VISIBLE);
				
				
				/*
				 * To mark this task complete
				 */
				infoCallback.markLoaded(true);
			}
			
			break;
		case STAGE_SIMPLE: {
			/*
			 * Prepare to load simple words
			 */
			LoadCallback simpleCallback = new SimplePageCallback(this);
			items = ScreenSaverLoader.getInstance(getActivity()).load(STAGE_SIMPLE, new SimpleLoadListener(this, simpleCallback));
			
			/*
			 * If the items still exists, put it into layouts
			 */
			if(items != null) {
				// The page count rounds up, so 10 items give ceil(2.5) = 3 pages. An empty array
				// gives 0 pages, the index resets to 0, and slicePageItems returns null, leaving
				// only the heading.
				int amount = (int) Math.ceil(items.length * 1.0 / PAGE_SIZE);
				
				/*
				 * Keep page index in bounds
				 */
				if(simplePageIndex >= amount)
					simplePageIndex = 0;
				
				/*
				 * Get page
				 */
				String[] page = slicePageItems(items, simplePageIndex);
				SpannableString text = buildSimpleText(page);
				simpleText.setText(text);
				
				/*
				 * To mark this task complete
				 */
				simpleCallback.markLoaded(true);
			}
			break;
		}
		case STAGE_TRADITIONAL: {
			/*
			 * Prepare to load traditional words
			 */
			LoadCallback traditionalCallback = new TraditionalPageCallback(this);
			items = ScreenSaverLoader.getInstance(getActivity()).load(STAGE_TRADITIONAL, new TraditionalLoadListener(this, traditionalCallback));
			
			/*
			 * If the items still exists, put it into layouts
			 */
			if(items != null) {
				/*
				 * Keep page index in bounds
				 */
				int amount = (int) Math.ceil(items.length * 1.0 / PAGE_SIZE);
				// The traditional stage uses the same wraparound: index 3 with 3 pages goes back
				// to page 0.
				if(traditionalPageIndex >= amount)
					traditionalPageIndex = 0;
				
				/*
				 * Get page
				 */
				String[] page = slicePageItems(items, traditionalPageIndex);
				SpannableString text = buildTraditionalText(page);
				traditionalText.setText(text);
				
				/*
				 * To mark this task complete
				 */
				traditionalCallback.markLoaded(true);
			}
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Fades the view from opaque to transparent over 1000 ms and reports the animation's progress
	 * to the given listener.
	 */
	public static void fadeOut(View view, Animation.AnimationListener listener) {
		Animation out = new AlphaAnimation(1f, 0f);
		out.setDuration(1000);
		out.setAnimationListener(listener);
		view.startAnimation(out);
	}
	
	/**
	 * Fades the view in over 1000 ms with no listener.
	 */
	public static void fadeIn(View view) {
		Animation in = new AlphaAnimation(0f, 1f);
		in.setDuration(1000);
		in.setAnimationListener(null);
		view.startAnimation(in);
	}
	
	
	/*
	 * Builders of text content
	 */

	public static SpannableString simpleTextOf(ScreenSaverFragment saver, String[] page) {
		// These static wrappers let code that holds a fragment reference build page text the same
		// way refreshContent does.
		return saver.buildSimpleText(page);
	}
	
	private SpannableString buildSimpleText(String[] page) {
		// Resources cannot be read without an attached activity, so an empty text is returned
		// instead.
		if(getActivity() == null)
			return new SpannableString("");
		
		// Every text starts with the saver_new_poem heading on its own line, and a null page
		// yields just that heading.
		StringBuilder builder = new StringBuilder(getResources().getString(R.string.saver_new_poem)).append("\n");
		
		if(page == null) {
			return new SpannableString(builder.toString());
		}
		
		for(int i=0; i<page.length; i++) {
			if(page[i] != null) {
				// Null slots, which are the tail of a short last page, are skipped, so a page with
				// 2 items gives 2 bullet lines.
				builder.append("●").append(page[i]).append("\n");
			}
		}
		
		SpannableString result = new SpannableString(builder.toString());
		// The 32-unit size covers characters 0 to 4, so setSpan needs the built text to be at
		// least 4 characters long.
		result.setSpan(new AbsoluteSizeSpan((int) ScreenScale.getInstance().scale(32.0f)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		return result;
	}
	
	public static SpannableString traditionalTextOf(ScreenSaverFragment saver, String[] page) {
		return saver.buildTraditionalText(page);
	}
	
	private SpannableString buildTraditionalText(String[] page) {
		if(getActivity() == null)
			return new SpannableString("");
		
		// The traditional heading is saver_new_dine followed by saver_convert passed through
		// FormatUtils.format, then a newline.
		StringBuilder builder = new StringBuilder(getResources().getString(R.string.saver_new_dine))
			.append(FormatUtils.format(getString(R.string.saver_convert))).append("\n");
		
		if(page == null) {
			return new SpannableString(builder.toString());
		}
		
		for(int i=0; i<page.length; i++) {
			if(page[i] != null) {
				builder.append("●").append(page[i]).append("\n");
			}
		}
		
		SpannableString result = new SpannableString(builder.toString());
		// This span covers the first 13 characters, so the built text must be at least that long.
		result.setSpan(new AbsoluteSizeSpan((int) ScreenScale.getInstance().scale(32.0f)), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		return result;
	}
	
	
	/*
	 * Methods of page index
	 */
	
	public static String[] getPageItems(ScreenSaverItem[] items, int pageIndex) {
		// Public entry point to the same paging that refreshContent uses.
		return slicePageItems(items, pageIndex);
	}
	
	private static String[] slicePageItems(ScreenSaverItem[] items, int pageIndex) {
		// Returns null for null items or for a page index at or past the page count; otherwise
		// returns an array of exactly PAGE_SIZE slots.
		if(items == null)
			return null;
		
		int amount = (int) Math.ceil(items.length * 1.0 / PAGE_SIZE);
		if(amount <= pageIndex)
			return null;
		
		String[] page = new String[PAGE_SIZE];
		int index = 0;
		for(int i=0; i<PAGE_SIZE; i++) {
			// Slots are contiguous: slot i of page p is items[p*4 + i]. For example, with 10
			// items, page 2 holds items 8 and 9, and its last two slots are null.
			index = pageIndex * PAGE_SIZE + i;
			if(index < items.length)
				page[i] = items[index].text;
			else
				page[i] = null;
		}
		
		return page;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The current saver's bitmaps are recycled when the fragment is destroyed; nulling the
		// field keeps onCreateView from recycling them a second time.
		if(saverView != null) {
			/*
			 * recycle bitmaps
			 */
			saverView.recycleBitmaps();
			saverView = null;
		}
	}
	
}
