/*
 * Shows up to two upcoming matches picked from a list of entries, stacked between two one-pixel
 * dividers over a full-size background image that scales up on focus. updateMatches picks the
 * matches with the earliest future kickoff, hides the rows it cannot fill, and skips refreshing
 * for five minutes after a load that showed something. Each row is a MatchView, which shows team
 * names, logos fetched through the app's cached image loader, and either the kickoff date and time
 * or a live label. Loaded logos arrive through a listener that checks the URL against the row's
 * current match before drawing.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppHelper;
import unnamed.CommonUtils;
import unnamed.EnplEntry;
import unnamed.ImageLoadListener;
import unnamed.CachedImageLoader;
import unnamed.LauncherSettings;
import unnamed.LayoutAwareWidget;
import unnamed.MatchInfo;
import unnamed.NtpClock;
import unnamed.ScreenScaler;

public class MainPremierLeagueWidget extends RelativeLayout implements LayoutAwareWidget {
    public ImageView backgroundImage;

    public View firstDivider;
    public View secondDivider;
    public MatchView topMatch;
    public MatchView bottomMatch;

    public Animation focusAnimation;
    public Animation unfocusAnimation;

	/**
	 * Set true only while at least one row is shown. Together with lastUpdateTime, in NtpClock
	 * milliseconds, it lets updateMatches skip work within five minutes of the last load.
	 */
	public boolean loaded = false;
    public long lastUpdateTime = 0;

    public MainPremierLeagueWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

    public MainPremierLeagueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainPremierLeagueWidget(Context context) {
        super(context);
        initViews(context);
    }
	
	public final void initViews(Context context) {
        // Scales around the center to 108% over 150 ms after a 100 ms delay. With fill-after it
        // stays enlarged until unfocusAnimation runs.
        focusAnimation = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f) ;

        focusAnimation.setFillAfter(true);
        focusAnimation.setDuration(150);
        CommonUtils.setLinearInterpolator(focusAnimation);
        focusAnimation.setStartOffset(100);

        unfocusAnimation = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        unfocusAnimation.setFillAfter(true);
        unfocusAnimation.setDuration(150);
        CommonUtils.setLinearInterpolator(unfocusAnimation);
        unfocusAnimation.setStartOffset(100);

        this.backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backgroundImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Rows are chained with BELOW rules in this order: top row, dark divider, light divider,
        // bottom row. The ids set on the top row and on both dividers are what those rules point
        // to. The bottom row needs no id because nothing refers to it.
        topMatch = new MatchView(context);
        topMatch.setId(R.id.layout_premier_league_top_match);
        LayoutParams lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(460), ScreenScaler.defaultInstance.scaleInt(229));
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.topMargin = ScreenScaler.defaultInstance.scaleInt(40);
        addView(topMatch, lp);

        firstDivider = new View(context);
        firstDivider.setId(R.id.layout_premier_league_top_divider);
        firstDivider.setBackgroundColor(0x19000000);
        // The height of 1 is raw pixels, not scaled, so each divider stays one pixel tall on every
        // screen.
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(460), 1);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, R.id.layout_premier_league_top_match);
        addView(firstDivider, lp);

        secondDivider = new View(context);
        secondDivider.setId(R.id.layout_premier_league_bottom_divider);
        secondDivider.setBackgroundColor(0x19ffffff);
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(460), 1);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, R.id.layout_premier_league_top_divider);
        addView(secondDivider, lp);

        bottomMatch = new MatchView(context);
        lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(460), ScreenScaler.defaultInstance.scaleInt(229));
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, R.id.layout_premier_league_bottom_divider);
        addView(bottomMatch, lp);

        View progressView = LayoutInflater.from(context).inflate(R.layout.main_premier_league_progress_layout, null);
        ScreenScaler.defaultInstance.scaleView(progressView, false);
        lp = new LayoutParams((int) (ScreenScaler.defaultInstance.scaleWidth(460)),
                (int) (ScreenScaler.defaultInstance.scaleInt(150)));
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.topMargin = ScreenScaler.defaultInstance.scaleInt(500);
        addView(progressView, lp);
	}

    public void updateMatches(List<EnplEntry> entries) {
        // Null or empty input hides every row and clears loaded right away, before the throttle
        // check, so an empty list always takes effect.
        if (entries == null || entries.size() == 0) {
            topMatch.setVisibility(View.INVISIBLE);
            bottomMatch.setVisibility(View.INVISIBLE);
            firstDivider.setVisibility(View.INVISIBLE);
            secondDivider.setVisibility(View.INVISIBLE);
            loaded = false;
            return;
        }

        // 5 * 60 * 1000 is 300,000 ms. After a load that showed something, calls within that time
        // return with no change, even if the entries differ. Example: after a load at 1,000,000
        // ms, a call at 1,200,000 is skipped and one at 1,300,000 runs.
        if (loaded && NtpClock.now() - lastUpdateTime < 5 * 60 * 1000) {
            return;
        }

        // matches: earliest upcoming kickoff group; extraMatches: the group (or first match) after it
        List<MatchInfo> matches = new ArrayList<MatchInfo>();
        List<MatchInfo> extraMatches = new ArrayList<MatchInfo>();
        long nextMatchTicks = 0;

        // Entries that are null or have no matches are skipped. For the rest, matches holds the
        // group sharing the smallest future fullTime seen so far, and extraMatches holds a
        // fallback for the lower row. A nextMatchTicks of 0 means nothing has been picked yet.
        for (EnplEntry entry : entries) {
            if (entry == null || entry.matchList == null || entry.matchList.size() <= 0) {
                continue;
            }

            for (int i = 0; i < entry.matchList.size(); i++) {
                MatchInfo match = entry.matchList.get(i);
                // fullTime is in seconds and now is in milliseconds, hence the * 1000. A match
                // whose kickoff has already passed is never picked.
                if (match.fullTime * 1000 < NtpClock.now()) {
                    continue;
                }

                if (nextMatchTicks == 0) {
                    nextMatchTicks = match.fullTime;
                    matches.add(match);
                } else if (match.fullTime == nextMatchTicks) {
                    matches.add(match);
                } else if (match.fullTime < nextMatchTicks) {
                    // An earlier kickoff takes over: extraMatches is emptied and given the new
                    // match, then the two lists are swapped. matches becomes that single match,
                    // and the old group becomes the fallback. Trace with fullTime 200, 100, 300,
                    // 100: after 200, matches is [200]; after 100, matches is [100] and the
                    // fallback is [200]; 300 is dropped because the fallback is not empty; the
                    // last 100 joins, giving matches [100, 100].
                    extraMatches.clear();
                    extraMatches.add(match);

                    nextMatchTicks = match.fullTime;
                    List<MatchInfo> temp = matches;
                    matches = extraMatches;
                    extraMatches = temp;
                } else if (extraMatches.size() == 0) {
                    // A later kickoff is kept only while no fallback exists yet. The fallback is
                    // therefore either the first later match met or a displaced earlier group.
                    extraMatches.add(match);
                }
            }
        }

        MatchInfo topMatchInfo = null;
        MatchInfo bottomMatchInfo = null;
        // When two or more matches share the earliest kickoff, a shuffle picks which two are
        // shown, so the pairing can change on each refresh. Any others at that time are not shown.
        if (matches.size() > 1) {
            Collections.shuffle(matches);
            topMatchInfo = matches.get(0);
            bottomMatchInfo = matches.get(1);

            topMatch.bind(topMatchInfo);
            bottomMatch.bind(bottomMatchInfo);
            topMatch.setVisibility(View.VISIBLE);
            bottomMatch.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);

            loaded = true;
        } else if (matches.size() == 1) {
            // A single earliest match fills the top row. The bottom row gets a random pick from
            // the fallback, or it is hidden together with its divider when there is no fallback.
            topMatchInfo = matches.get(0);

            topMatch.bind(topMatchInfo);
            topMatch.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            if (extraMatches.size() > 0) {
                Collections.shuffle(extraMatches);
                bottomMatchInfo = extraMatches.get(0);

                bottomMatch.bind(bottomMatchInfo);
                bottomMatch.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
            } else {
                bottomMatch.setVisibility(View.INVISIBLE);
                secondDivider.setVisibility(View.INVISIBLE);
            }

            loaded = true;
        } else if (matches.size() == 0) {
            // Reached when every match was already past. loaded stays false, so the next call is
            // not throttled.
            topMatch.setVisibility(View.INVISIBLE);
            bottomMatch.setVisibility(View.INVISIBLE);
            firstDivider.setVisibility(View.INVISIBLE);
            secondDivider.setVisibility(View.INVISIBLE);
            loaded = false;
        }

        lastUpdateTime = NtpClock.now();
    }

    @Override
    public Drawable getSpecialBackgroundDrawable() {
        return getResources().getDrawable(R.drawable.main_tab_item_bg_still);
    }

    public void setSpecialBackgroundDrawabl(Drawable d) {
    }

    @Override
    public void onWidgetLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Only the background image animates, and the match rows keep their size. Each animation's
     * fill-after holds the scale between focus changes.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            backgroundImage.startAnimation(focusAnimation);
        } else {
            backgroundImage.startAnimation(unfocusAnimation);
        }
    }

    /**
     * 设置填充图片
     */
    public void setContentImg(Bitmap bitmap) {
        if (bitmap != null) {
            backgroundImage.setImageBitmap(bitmap);
        }
    }

    /**
     * One match row: 108-unit logos in the top corners, names below them, a centered vs icon at
     * the bottom, and two overlapping text views of which bind shows exactly one.
     */
    public class MatchView extends RelativeLayout {
        public ImageView homeLogo;
        public ImageView awayLogo;
        public TextView timeText;
        public TextView liveText;
        public TextView homeName;
        public TextView awayName;

        public MatchInfo match;

        public MatchView(Context context) {
            super(context);

            homeLogo = new ImageView(context);
            homeLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(108), ScreenScaler.defaultInstance.scaleInt(108));
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.leftMargin = ScreenScaler.defaultInstance.scaleWidth(36);
            lp.topMargin = ScreenScaler.defaultInstance.scaleInt(40);
            addView(homeLogo, lp);

            awayLogo = new ImageView(context);
            awayLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(108), ScreenScaler.defaultInstance.scaleInt(108));
            lp.addRule(ALIGN_PARENT_TOP);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.topMargin = ScreenScaler.defaultInstance.scaleInt(40);
            lp.rightMargin = ScreenScaler.defaultInstance.scaleWidth(36);
            addView(awayLogo, lp);

            // timeText and liveText share the top area, at 58 and 74 units down. The extra line
            // spacing separates the date line from the time line.
            timeText = new TextView(context);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(28));
            timeText.setTextColor(0xffffffff);
            timeText.setGravity(Gravity.CENTER);
            timeText.setLineSpacing(ScreenScaler.defaultInstance.scaleFloat(10), 1.0f);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.topMargin = ScreenScaler.defaultInstance.scaleInt(58);
            addView(timeText, lp);

            liveText = new TextView(context);
            liveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(28));
            liveText.setTextColor(0xffffffff);
            liveText.setGravity(Gravity.CENTER);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.topMargin = ScreenScaler.defaultInstance.scaleInt(74);
            addView(liveText, lp);

            homeName = new TextView(context);
            homeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(28));
            homeName.setTextColor(0xffffffff);
            homeName.setGravity(Gravity.CENTER);
            lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(180), LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.topMargin = ScreenScaler.defaultInstance.scaleInt(158);
            addView(homeName, lp);

            awayName = new TextView(context);
            awayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(28));
            awayName.setTextColor(0xffffffff);
            awayName.setGravity(Gravity.CENTER);
            lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(180), LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.topMargin = ScreenScaler.defaultInstance.scaleInt(158);
            addView(awayName, lp);

            ImageView vs = new ImageView(context);
            vs.setScaleType(ImageView.ScaleType.FIT_XY);
            vs.setImageResource(R.drawable.premier_league_vs_icon);
            lp = new LayoutParams(ScreenScaler.defaultInstance.scaleWidth(48), ScreenScaler.defaultInstance.scaleInt(48));
            lp.addRule(CENTER_HORIZONTAL);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = ScreenScaler.defaultInstance.scaleInt(30);
            addView(vs, lp);
        }

        public ImageLoadListener imageListener = new ImageLoadListener() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                // The key rebuilds the same string that bind passed to loadBitmap: icon plus image
                // suffix. A bitmap is drawn only when its URL matches the current match, so a late
                // result for a match this row no longer shows is dropped. If both teams share an
                // icon, both logos get it.
                String key = match.localTeamIcon + AppHelper.getImageSuffix(getContext());
                if (key != null && key.equals(url)) {
                    homeLogo.setImageBitmap(bitmap);
                }

                key = match.visitorTeamIcon + AppHelper.getImageSuffix(getContext());
                if (key != null && key.equals(url)) {
                    awayLogo.setImageBitmap(bitmap);
                }
            }

            // A failed load leaves the logo as it was.
            @Override
            public void onImageLoadFailed(String url, String message) {

            }
        };

        public void bind(MatchInfo match) {
            // A null match is ignored, so the row keeps showing its previous match.
            if (match == null) {
                return;
            }

            // Stored before the loads start, so any listener callback for these keys sees the new
            // match.
            this.match = match;

            homeName.setText(match.localTeamName);
            awayName.setText(match.visitorTeamName);

            String key = match.localTeamIcon + AppHelper.getImageSuffix(getContext());
            CachedImageLoader themeManager = AppGlobal.instance.getImageLoader();
            // A non-null result is drawn at once. On null, the logo keeps its previous bitmap
            // until imageListener is called with a matching URL.
            Bitmap bitmapHome = themeManager.loadBitmap(key, imageListener);
            if(bitmapHome != null) {
                homeLogo.setImageBitmap(bitmapHome);
            }

            Bitmap bitmapAway = themeManager.loadBitmap(match.visitorTeamIcon + AppHelper.getImageSuffix(getContext()), imageListener);
            if (bitmapAway != null) {
                awayLogo.setImageBitmap(bitmapAway);
            }

            long now = NtpClock.now();
            long liveTime = match.fullTime * 1000;
            // The live window runs 45 + 15 + 45 = 105 minutes from kickoff, which is 6,300,000 ms,
            // with both ends exclusive. Example: fullTime 1,000 s gives liveTime 1,000,000 ms and
            // endTime 7,300,000 ms, so a now of 4,000,000 shows the live label.
            long endTime = liveTime + 45 * 60 * 1000 + 15 * 60 * 1000 + 45 * 60 * 1000;

            if (now > liveTime && now < endTime) {
                liveText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);

                liveText.setText(getContext().getString(R.string.main_premier_league_live_txt));
            } else {
                liveText.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);

                // The kickoff instant is converted in the time zone returned by LauncherSettings,
                // so the shown date and hour follow that setting.
                Time kickoff = new Time(LauncherSettings.getTimeZone(getContext()));
                kickoff.set(match.fullTime * 1000);

                // weekDay runs from 0 to 6, so this array needs at least seven labels.
                String[] weekText = getContext().getResources().getStringArray(R.array.week_txt_label);
                String hour = String.valueOf(kickoff.hour);
                // Hours and minutes under 10 get a leading zero, so 9:05 becomes "09 : 05". Month
                // and day are not padded.
                if (kickoff.hour < 10) {
                    hour = CommonUtils.newBuilder("0").append(kickoff.hour).toString();
                }
                String minute = String.valueOf(kickoff.minute);
                if (kickoff.minute < 10) {
                    minute = CommonUtils.newBuilder("0").append(kickoff.minute).toString();
                }
                // month is zero-based, so 1 is added. The int sum is computed before string
                // concatenation starts, so month 2 gives "3-" rather than "21-". Example result:
                // "3-7 ", the weekday label, a line break, then "09 : 05".
                timeText.setText(kickoff.month + 1 + "-" + kickoff.monthDay + " " + weekText[kickoff.weekDay] + "\n" + hour + " : "
                        + minute);
            }
        }
    }

}
