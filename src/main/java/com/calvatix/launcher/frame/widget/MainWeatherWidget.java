/*
 * Builds a weather screen in code from two full-size panels stacked in one FrameLayout. The upper
 * panel holds a large icon, a date line, a TemperatureView of six digit slots around a centre
 * image, and a humidity row. The lower panel, added second and so drawn on top, holds a weather
 * image and a description line. Data arrives through public members: weatherInfo holds the current
 * record, imageCallback shows a bitmap whose URL matches it, and placeholderRunnable and
 * retryRunnable give the error state and a reload.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import unnamed.ScreenScaler;
import unnamed.WeatherInfo;
import unnamed.ImageLoadListener;
import unnamed.LayoutAwareWidget;

public class MainWeatherWidget extends FrameLayout implements LayoutAwareWidget {
    /**
     * Both panels are MATCH_PARENT and overlap fully, and setupViews leaves both visible.
     */
    public FrameLayout upperPanel;
    public FrameLayout lowerPanel;
    public ImageView iconView;
    public TextView dateText;
    public TemperatureView temperatureView;
    public TextView humidityText;
    public ImageView weatherImage;
    public TextView descriptionText;

    /**
     * Holds the current data. imageCallback compares results against its iconUrl and drops every
     * result while it is null.
     */
    public WeatherInfo weatherInfo;

    /**
     * Shows the unknown-weather icon and the loading-error text in the lower panel's views.
     * Because it touches views, it must run on the UI thread.
     */
    public Runnable placeholderRunnable = new Runnable() {
        @Override
        public void run() {
            weatherImage.setImageResource(R.drawable.ic_weather_unknown);
            descriptionText.setText(getResources().getString(R.string.setting_weather_loading_error));
        }
    };

    /**
     * Asks the launcher service for the weather again; the answer comes back through the new
     * weather broadcast.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Touches no views, so it does not depend on which thread runs it.
            AppGlobal.instance.getAppData().getWeatherInfo(true);
        }
    };

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                               Rect previouslyFocusedRect) {
    }

    @Override
    public Drawable getSpecialBackgroundDrawable() {
        return null;
    }

    @Override
    public void onWidgetLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Builds the view tree once per construction, and running it again would stack a second set of
     * children. Vertical positions are top margins within each panel, not offsets between
     * siblings.
     */
    public final void setupViews(Context context) {
        upperPanel = new FrameLayout(context);
        addView(upperPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Added after upperPanel, so its views draw over the upper panel's where they overlap.
        lowerPanel = new FrameLayout(context);
        addView(lowerPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A 360 by 360 icon at top margin 40 ends at 400, exactly where dateText's top margin
        // starts.
        FrameLayout.LayoutParams iconViewParams = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(360), ScreenScaler.instance.scaleInt(360));
        iconViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconViewParams.topMargin = ScreenScaler.instance.scaleInt(40);
        upperPanel.addView(iconView, iconViewParams);

        dateText = new TextView(context);
        // Text sizes use COMPLEX_UNIT_PX, so the scaled value is taken as raw pixels with no
        // further density or font-scale change.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(30f));

        // 0xccffffff is white at partial alpha. The shadow (blur 2, no horizontal shift, 4 down,
        // semi-transparent black) is the same on the date, humidity and description lines.
        dateText.setTextColor(0xccffffff);
        dateText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(2f), 0,
                ScreenScaler.instance.scaleFloat(4f), 0x66000000);
        dateText.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams dateTextParams
                = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dateTextParams.topMargin = ScreenScaler.instance.scaleInt(400);
        upperPanel.addView(dateText, dateTextParams);

        temperatureView = new TemperatureView(context);
        // Height 106 equals the height of each TemperatureView digit slot, so the top-aligned
        // digits fill it. The view runs from 446 to 552.
        FrameLayout.LayoutParams temperatureViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleInt(106));
        temperatureViewParams.topMargin = ScreenScaler.instance.scaleInt(446);
        upperPanel.addView(temperatureView, temperatureViewParams);

        LinearLayout humidityLayout = new LinearLayout(context);
        humidityLayout.setOrientation(LinearLayout.HORIZONTAL);
        // CENTER gravity keeps the icon and the WRAP_CONTENT text centred as a pair, however long
        // the humidity text is.
        humidityLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams humidityLayoutParams
                = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleInt(80));
        humidityLayoutParams.topMargin = ScreenScaler.instance.scaleInt(550);
        upperPanel.addView(humidityLayout, humidityLayoutParams);

        ImageView humidityIconView = new ImageView(context);
        humidityIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        humidityIconView.setImageResource(R.drawable.weather_icon_humidity);
        LinearLayout.LayoutParams humidityIconViewParams = new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(24), ScreenScaler.instance.scaleInt(32));
        humidityIconViewParams.gravity = Gravity.CENTER_VERTICAL;
        humidityLayout.addView(humidityIconView, humidityIconViewParams);

        humidityText = new TextView(context);
        humidityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(30f));

        humidityText.setTextColor(0xccffffff);
        humidityText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(2f), 0,
                ScreenScaler.instance.scaleFloat(4f), 0x66000000);
        humidityText.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams humidityTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        humidityTextParams.gravity = Gravity.CENTER_VERTICAL;
        // Leaves a gap of 6 scaled units between the humidity icon and its text.
        humidityTextParams.leftMargin = ScreenScaler.instance.scaleWidth(6);
        humidityLayout.addView(humidityText, humidityTextParams);

        weatherImage = new ImageView(context);
        weatherImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams weatherImageParams = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(320), ScreenScaler.instance.scaleInt(260));
        weatherImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        weatherImageParams.topMargin = ScreenScaler.instance.scaleInt(136);
        // In the lower panel, the 320 by 260 image at top 136 ends at 396, just above the
        // description's top margin of 404.
        lowerPanel.addView(weatherImage, weatherImageParams);

        descriptionText = new TextView(context);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(30f));

        descriptionText.setTextColor(0xccffffff);
        descriptionText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(2f), 0,
                ScreenScaler.instance.scaleFloat(4f), 0x66000000);
        descriptionText.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams descriptionTextParams
                = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionTextParams.topMargin = ScreenScaler.instance.scaleInt(404);
        lowerPanel.addView(descriptionText, descriptionTextParams);
    }

    /**
     * Every constructor calls setupViews, so XML-inflated and code-built widgets get the same
     * children.
     */
    public MainWeatherWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    public MainWeatherWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public MainWeatherWidget(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * Inner class with six digit slots around a centre image. Each slot is placed by a
     * RelativeLayout rule against its neighbour's id, chaining outward from R.id.ic_centerMeter.
     * No text is set here.
     */
    public class TemperatureView extends RelativeLayout {
        public TextView leftDigit;
        public TextView rightDigit;
        public TextView outerRightDigit;
        public TextView outerLeftDigit;
        public TextView innerRightDigit;
        public TextView innerLeftDigit;

        public TemperatureView(Context context) {
            super(context);

            // Anchors the whole row: CENTER_IN_PARENT puts this 48 by 86 image in the middle, and
            // every digit and the end icon position themselves from it through id chains.
            ImageView centerIcon = new ImageView(context);
            centerIcon.setId(R.id.ic_centerMeter);
            centerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            centerIcon.setImageResource(R.drawable.weather_icon_center);
            RelativeLayout.LayoutParams centerIconParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(48), ScreenScaler.instance.scaleInt(86));
            centerIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(centerIcon, centerIconParams);

            // createFromAsset throws if the font asset is missing, so this constructor would fail.
            Typeface weatherFontFamily = Typeface.createFromAsset(context.getAssets(),"fonts/weather_font.otf");

            innerLeftDigit = new TextView(context);
            // leftDigit's LEFT_OF rule names this id, so it must be set. RelativeLayout resolves
            // rules at layout time, so the order of addView calls does not matter, but each
            // referenced id must belong to a sibling.
            innerLeftDigit.setId(R.id.ic_tensDegree);
            innerLeftDigit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(84f));
            innerLeftDigit.setTextColor(Color.WHITE);
            innerLeftDigit.setShadowLayer(
                    ScreenScaler.instance.scaleFloat(4f), 0,
                    ScreenScaler.instance.scaleFloat(2f), 0x66000000);
            innerLeftDigit.setTypeface(weatherFontFamily);
            innerLeftDigit.setGravity(Gravity.CENTER);

            // With no vertical rule, each digit is top-aligned. Its height of 106 equals the
            // TemperatureView's height, so it still fills the row.
            RelativeLayout.LayoutParams innerLeftDigitParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(50), ScreenScaler.instance.scaleInt(106));
            // The left chain runs outward: innerLeftDigit, then leftDigit, then outerLeftDigit. At
            // 50 wide each, 150 scaled units sit left of the centre image.
            innerLeftDigitParams.addRule(RelativeLayout.LEFT_OF, R.id.ic_centerMeter);
            addView(innerLeftDigit, innerLeftDigitParams);

            leftDigit = new TextView(context);
            leftDigit.setId(R.id.ic_hundredsDegree);
            leftDigit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(84f));
            leftDigit.setTextColor(Color.WHITE);
            leftDigit.setShadowLayer(
                    ScreenScaler.instance.scaleFloat(4f), 0,
                    ScreenScaler.instance.scaleFloat(2f), 0x66000000);
            leftDigit.setTypeface(weatherFontFamily);
            leftDigit.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams leftDigitParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(50), ScreenScaler.instance.scaleInt(106));
            leftDigitParams.addRule(RelativeLayout.LEFT_OF, R.id.ic_tensDegree);
            addView(leftDigit, leftDigitParams);

            outerLeftDigit = new TextView(context);
            outerLeftDigit.setId(R.id.ic_thousandsDegree);
            outerLeftDigit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(84f));
            outerLeftDigit.setTextColor(Color.WHITE);
            outerLeftDigit.setShadowLayer(
                    ScreenScaler.instance.scaleFloat(4f), 0,
                    ScreenScaler.instance.scaleFloat(2f), 0x66000000);
            outerLeftDigit.setTypeface(weatherFontFamily);
            outerLeftDigit.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams outerLeftDigitParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(50), ScreenScaler.instance.scaleInt(106));
            outerLeftDigitParams.addRule(RelativeLayout.LEFT_OF, R.id.ic_hundredsDegree);
            addView(outerLeftDigit, outerLeftDigitParams);

            innerRightDigit = new TextView(context);
            innerRightDigit.setId(R.id.ic_degree);
            innerRightDigit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(84f));
            innerRightDigit.setTextColor(Color.WHITE);
            innerRightDigit.setShadowLayer(
                    ScreenScaler.instance.scaleFloat(4f), 0,
                    ScreenScaler.instance.scaleFloat(2f), 0x66000000);
            innerRightDigit.setTypeface(weatherFontFamily);
            innerRightDigit.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams innerRightDigitParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(50), ScreenScaler.instance.scaleInt(106));
            // The right chain runs outward: innerRightDigit, rightDigit, outerRightDigit, then the
            // temperature icon. The right side is 3 × 50 + 22 = 172 wide against 150 on the left,
            // and the centre image stays fixed in the middle.
            innerRightDigitParams.addRule(RelativeLayout.RIGHT_OF, R.id.ic_centerMeter);
            addView(innerRightDigit, innerRightDigitParams);

            rightDigit = new TextView(context);
            rightDigit.setId(R.id.ic_tensFraction);
            rightDigit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(84f));
            rightDigit.setTextColor(Color.WHITE);
            rightDigit.setShadowLayer(
                    ScreenScaler.instance.scaleFloat(4f), 0,
                    ScreenScaler.instance.scaleFloat(2f), 0x66000000);
            rightDigit.setTypeface(weatherFontFamily);
            rightDigit.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams rightDigitParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(50), ScreenScaler.instance.scaleInt(106));
            rightDigitParams.addRule(RelativeLayout.RIGHT_OF, R.id.ic_degree);
            addView(rightDigit, rightDigitParams);

            outerRightDigit = new TextView(context);
            outerRightDigit.setId(R.id.ic_hundredsFraction);
            outerRightDigit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(84f));
            outerRightDigit.setTextColor(Color.WHITE);
            outerRightDigit.setShadowLayer(
                    ScreenScaler.instance.scaleFloat(4f), 0,
                    ScreenScaler.instance.scaleFloat(2f), 0x66000000);
            outerRightDigit.setTypeface(weatherFontFamily);
            outerRightDigit.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams outerRightDigitParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(50), ScreenScaler.instance.scaleInt(106));
            outerRightDigitParams.addRule(RelativeLayout.RIGHT_OF, R.id.ic_tensFraction);
            addView(outerRightDigit, outerRightDigitParams);

            ImageView temperatureIcon = new ImageView(context);
            temperatureIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            temperatureIcon.setImageResource(R.drawable.weather_icon_temperature);

            RelativeLayout.LayoutParams temperatureIconParams = new RelativeLayout.LayoutParams(ScreenScaler.instance.scaleWidth(22), ScreenScaler.instance.scaleInt(86));
            // Only this icon and the centre image are vertically centred. At 86 tall in the 106
            // row, each sits 10 units below the top.
            temperatureIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            temperatureIconParams.addRule(RelativeLayout.RIGHT_OF, R.id.ic_hundredsFraction);
            addView(temperatureIcon, temperatureIconParams);
        }
    }

    /**
     * Receives image results keyed by URL. It updates iconView, so it must be called on the UI
     * thread.
     */
    public ImageLoadListener imageCallback = new ImageLoadListener() {
        @Override
        public void onImageLoaded(String url, Bitmap bitmapDrawable) {
            if (weatherInfo == null) return;
            // Only a result for the current iconUrl is shown, so a late load from an earlier URL
            // cannot replace the icon. url must be non-null, or equals throws.
            if (url.equals(weatherInfo.iconUrl)) {
                iconView.setImageBitmap(bitmapDrawable);

                // Fades the new icon from fully transparent to opaque over 300 ms, and another
                // matching result restarts the fade.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(300);
                iconView.startAnimation(alphaAnimation);
            }
        }
        // A failure changes nothing, so iconView keeps whatever bitmap it last showed, or none.
        @Override
        public void onImageFailed(String url, String reason) {

        }
    };
}
