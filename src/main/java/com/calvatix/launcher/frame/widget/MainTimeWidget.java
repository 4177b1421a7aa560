/*
 * Builds a clock face entirely in code. At the top is an OrbitView, which draws a background
 * drawable plus a sun and a moon, each with a halo, rotated about the view's centre by
 * primaryAngle and secondaryAngle. Below it sit a row of four digit TextViews split by a colon
 * image, then a date line. Every constructor calls setupViews, which creates all children with
 * ScreenScaler sizes and gives the OrbitView its bounds and radius before it can draw. The digit
 * views, the date view and both angles are public and are not written after setup, so callers fill
 * them and must invalidate the OrbitView for new angles to show.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ScreenScaler;
import unnamed.LayoutAwareWidget;
import com.calvatix.launcher.R;

public class MainTimeWidget extends FrameLayout implements LayoutAwareWidget {
    public OrbitView orbitView;
    /**
     * The four digit views get their font, size, colour and shadow in setupViews but no text, so
     * they show nothing until a caller sets it.
     */
    public TextView minuteOnesText;
    public TextView minuteTensText;
    public TextView hourOnesText;
    public TextView hourTensText;
    public TextView dateText;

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
     * Adds children to this FrameLayout in a fixed order: the OrbitView, then the digit row, then
     * the date text. Where they overlap, later children draw above earlier ones. Running this a
     * second time would add a second full set of children, and each constructor calls it once.
     */
    public final void setupViews(Context context) {
        orbitView = new OrbitView(context);
        // One rectangle at the origin, 310 by 310 scaled units, sets the view's size and the
        // bounds of all five drawables. They therefore overlap exactly and rotate about the same
        // centre in dispatchDraw.
        Rect orbitBounds = new Rect(0, 0, ScreenScaler.instance.scaleWidth(310), ScreenScaler.instance.scaleWidth(310));
        orbitView.bounds = orbitBounds;
        orbitView.backgroundDrawable.setBounds(orbitBounds);
        orbitView.moonHaloDrawable.setBounds(orbitBounds);
        orbitView.sunHaloDrawable.setBounds(orbitBounds);
        orbitView.moonDrawable.setBounds(orbitBounds);
        orbitView.sunDrawable.setBounds(orbitBounds);
        // Length of every offset computeOrbitOffset returns for the sun and moon, whatever the
        // angle.
        orbitView.radius = ScreenScaler.instance.scaleFloat(4f);
        FrameLayout.LayoutParams orbitViewParams = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(310), ScreenScaler.instance.scaleWidth(310));
        orbitViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        orbitViewParams.topMargin = ScreenScaler.instance.scaleInt(92);
        addView(orbitView, orbitViewParams);

        LinearLayout digitLayout = new LinearLayout(context);
        digitLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Width 234 fits the children exactly: four digits of 52 plus a colon of 26 gives 4 × 52 +
        // 26 = 234. Height 106 matches each digit's height.
        FrameLayout.LayoutParams digitLayoutParams = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(234), ScreenScaler.instance.scaleInt(106));
        digitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        digitLayoutParams.topMargin = ScreenScaler.instance.scaleInt(442);
        addView(digitLayout, digitLayoutParams);

        // Loaded once and shared by the four digit views. createFromAsset throws if the asset is
        // missing, so construction would fail.
        Typeface weatherFontFamily = Typeface.createFromAsset(context.getAssets(),"fonts/weather_font.otf");

        hourTensText = new TextView(context);
        // With COMPLEX_UNIT_PX, TextView takes the scaled value as raw pixels, with no further
        // density or font-scale change.
        hourTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(88f));
        hourTensText.setTextColor(Color.WHITE);
        hourTensText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(4f), 0,
                ScreenScaler.instance.scaleFloat(2f), 0x66000000);
        hourTensText.setTypeface(weatherFontFamily);
        hourTensText.setGravity(Gravity.CENTER);
        // Children are added left to right in reading order: hour tens, hour ones, colon, minute
        // tens, minute ones.
        digitLayout.addView(hourTensText, new LinearLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(52),
                ScreenScaler.instance.scaleInt(106)));

        hourOnesText = new TextView(context);
        hourOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(88f));
        hourOnesText.setTextColor(Color.WHITE);
        hourOnesText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(4f), 0,
                ScreenScaler.instance.scaleFloat(2f), 0x66000000);
        hourOnesText.setTypeface(weatherFontFamily);
        hourOnesText.setGravity(Gravity.CENTER);
        digitLayout.addView(hourOnesText, new LinearLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(52),
                ScreenScaler.instance.scaleInt(106)));

        ImageView colonView = new ImageView(context);
        colonView.setScaleType(ImageView.ScaleType.FIT_XY);
        colonView.setImageResource(R.drawable.time_widget_colon);
        LinearLayout.LayoutParams colonViewParams = new LinearLayout.LayoutParams(ScreenScaler.instance.scaleWidth(26), ScreenScaler.instance.scaleInt(86));
        // The colon is 86 tall inside the 106-tall row, so centring it leaves 10 scaled units
        // above and below.
        colonViewParams.gravity = Gravity.CENTER_VERTICAL;
        digitLayout.addView(colonView, colonViewParams);

        minuteTensText = new TextView(context);
        minuteTensText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(88f));
        minuteTensText.setTextColor(Color.WHITE);
        minuteTensText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(4f), 0,
                ScreenScaler.instance.scaleFloat(2f), 0x66000000);
        minuteTensText.setTypeface(weatherFontFamily);
        minuteTensText.setGravity(Gravity.CENTER);
        digitLayout.addView(minuteTensText, new LinearLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(52),
                ScreenScaler.instance.scaleInt(106)));

        minuteOnesText = new TextView(context);
        minuteOnesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(88f));
        minuteOnesText.setTextColor(Color.WHITE);
        minuteOnesText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(4f), 0,
                ScreenScaler.instance.scaleFloat(2f), 0x66000000);
        minuteOnesText.setTypeface(weatherFontFamily);
        minuteOnesText.setGravity(Gravity.CENTER);
        digitLayout.addView(minuteOnesText, new LinearLayout.LayoutParams(
                ScreenScaler.instance.scaleWidth(52),
                ScreenScaler.instance.scaleInt(106)));

        dateText = new TextView(context);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(30f));
        dateText.setTextColor(0xccffffff);
        dateText.setShadowLayer(
                ScreenScaler.instance.scaleFloat(2f), 0,
                ScreenScaler.instance.scaleFloat(4f), 0x66000000);
        dateText.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams dateParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Full width with centred gravity keeps the date centred under the digit row. That row
        // starts at top margin 442 and, at 106 tall, ends at 548, above this 572.
        dateParams.topMargin = ScreenScaler.instance.scaleInt(572);
        addView(dateText, dateParams);
    }
    
    /**
     * Non-static inner class, so each OrbitView keeps a reference to its MainTimeWidget. It draws
     * its five drawables itself and has no children.
     */
    public class OrbitView extends View {
        public float radius;
        /**
         * Must be set before the first draw, because dispatchDraw reads its width and height for
         * the rotation pivot. setupViews assigns it right after construction.
         */
        public Rect bounds;

        public Drawable backgroundDrawable;
        public Drawable sunHaloDrawable;
        public Drawable moonHaloDrawable;
        public Drawable sunDrawable;
        public Drawable moonDrawable;

        /**
         * Angles in degrees: secondary for the moon, primary for the sun. Each one rotates the
         * canvas and picks the offset's quadrant. Writing them does not redraw the view, so
         * callers must invalidate it.
         */
        public float secondaryAngle = 0;
        public float primaryAngle = 0;

        public OrbitView(Context context) {
            super(context);
            
            backgroundDrawable = context.getResources().getDrawable(R.drawable.time_widget_orbit_bg);
            moonHaloDrawable = context.getResources().getDrawable(R.drawable.time_widget_moon_halo);
            sunHaloDrawable = context.getResources().getDrawable(R.drawable.time_widget_sun_halo);
            moonDrawable = context.getResources().getDrawable(R.drawable.time_widget_moon);
            sunDrawable = context.getResources().getDrawable(R.drawable.time_widget_sun);
        }
        
        // Point on a circle of the given radius at the given angle in degrees, signed per quadrant.
        public final float[] computeOrbitOffset(float angle, float radius) {
            float[] offset = new float[2];
            // Folds the angle onto a theta of 0 to 90 degrees. For example, 45 gives |90 − 135| =
            // 45, 90 and 270 give 0, and 0 and 180 give 90.
            double theta = Math.abs(90.0F - Math.abs(180.0F - angle));
            theta = theta * Math.PI / (double)180;
            double tanTheta = Math.tan(theta);
            // From x² + y² = r² and y = x·tan θ, x = r / √(tan²θ + 1), so the vector has length
            // radius. At θ = 90 the tangent is huge but finite in double, so x comes out near 0
            // and y near radius.
            float cosTheta2 = (float)Math.sqrt((radius*radius)/(tanTheta*tanTheta+1.0));
            float sinTheta2 = (float)(cosTheta2*tanTheta);

            // Quadrant signs are [0,90) → (+,+), [90,180) → (+,−), [180,270) → (−,−) and [270,360)
            // → (−,+). With radius 4, angle 0 gives about (0, 4), 90 gives (4, 0), 180 about (0,
            // −4) and 270 (−4, 0).
            float signX, signY;
            if(angle>=0 && angle<90) {
                signX = 1;
                signY = 1;
            } else if(angle>=90 && angle<180) {
                signX = 1;
                signY = -1;
            } else if(angle>=180 && angle<270) {
                signX = -1;
                signY = -1;
            } else if(angle>=270 && angle<360) {
                signX = -1;
                signY = 1;
            } else {
                signX = 1;
                signY = 1;
            }

            float deltaX = cosTheta2*signX;
            float deltaY = sinTheta2*signY;
            offset[0] = deltaX;
            offset[1] = deltaY;
            return offset;
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            // A filter built on each draw turns on bitmap filtering and anti-aliasing for every
            // drawable drawn below, which smooths the rotated bitmaps.
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.setDrawFilter(drawFilter);
            
            backgroundDrawable.draw(canvas);
            
            // Each save/restore pair undoes its rotate and translate, so the next drawable starts
            // again from the unrotated canvas, which the background was drawn on first.
            canvas.save();
            canvas.rotate(primaryAngle, bounds.width() / 2, bounds.height() / 2);
            float[] sunOffset = computeOrbitOffset(primaryAngle, radius);
            // The translate comes after the rotate, so the sun shifts within the rotated frame,
            // signed by primaryAngle's quadrant.
            canvas.translate(sunOffset[0], sunOffset[1]);
            sunDrawable.draw(canvas);
            canvas.restore();
            
            // The halo gets the same rotation but no offset, so it stays centred while the sun is
            // pushed out by radius. It is drawn after the sun, on top of it.
            canvas.save();
            canvas.rotate(primaryAngle, bounds.width() / 2, bounds.height() / 2);
            sunHaloDrawable.draw(canvas);
            canvas.restore();
            
            canvas.save();
            canvas.rotate(secondaryAngle, bounds.width() / 2, bounds.height() / 2);
            float[] moonOffset = computeOrbitOffset(secondaryAngle, radius);
            canvas.translate(moonOffset[0], moonOffset[1]);
            moonDrawable.draw(canvas);
            canvas.restore();
            
            canvas.save();
            canvas.rotate(secondaryAngle, bounds.width() / 2, bounds.height() / 2);
            moonHaloDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Each constructor builds the children through setupViews, so inflated and code-created
     * widgets end up with the same view tree.
     */
    public MainTimeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    public MainTimeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public MainTimeWidget(Context context) {
        super(context);
        setupViews(context);
    }
}
