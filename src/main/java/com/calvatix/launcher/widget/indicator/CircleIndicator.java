/*
 * Draws a progress ring whose arc grows clockwise from the bottom in proportion to a phase of 0 to
 * 100. The stroke width comes from StaticData's scaling of 26, and the color comes from a sweep
 * gradient of two equal colors centered on half of two dimension resources.
 */
package com.calvatix.launcher.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.View;

import com.calvatix.launcher.R;
import com.calvatix.update.data.StaticData;

public class CircleIndicator extends View {
	public double phase;
	public int strokeWidth;
    public Paint paint;
	public SweepGradient gradient;

	public CircleIndicator(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		strokeWidth = StaticData.getInstance(context).scaleWidth(26);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		float x=context.getResources().getDimension(R.dimen.calvatix_launcher_widget_weather_poster_wf);
		
		float y=context.getResources().getDimension(R.dimen.calvatix_launcher_widget_weather_poster_hf);
		gradient = new SweepGradient(x/2, y/2, new int[] {
				0xFF59CA58,0xFF59CA58}, null);

		paint.setShader(gradient);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Phase is a percentage of a full turn: 25 gives 90 degrees, 100 a closed ring.
		float angle = (float) (phase * 360d / 100d);

		int center = getWidth()/2;
		// Inset by half the stroke so the stroke stays inside the view. Width 200 and stroke 26
		// give radius 87 and an oval from 13 to 187. Width is used for both axes.
		int radius = center - strokeWidth / 2;
		float left = center - radius;
		float top = left;
		float right = center + radius;
	    float  bottom = right;
		RectF oval = new RectF(left, top, right, bottom);
		// Start angle 90 is the bottom, since Canvas angles run clockwise from the right.
		canvas.drawArc(oval, 90, angle, false, paint);
	}

	public void setPhase(double value) {
		Log.i("CircleIndicator", "---CircleIndicator-----------"+value);
		// Values outside 0 to 100 are ignored, keeping the old phase and skipping the redraw.
		if (value < 0d || value >100d) return;
		phase = value;
		this.invalidate();
	}
}
