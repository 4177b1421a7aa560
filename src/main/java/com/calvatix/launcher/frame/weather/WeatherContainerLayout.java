/*
 * Container layout that adds no behavior of its own: its constructor and onLayout pass straight
 * through to SimpleContainerLayout.
 */
package com.calvatix.launcher.frame.weather;

import android.content.Context;
import android.util.AttributeSet;

import com.calvatix.launcher.frame.simple.SimpleContainerLayout;

public class WeatherContainerLayout extends SimpleContainerLayout
{
    
    public WeatherContainerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

}
