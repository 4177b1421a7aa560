/*
 * Lazily created singleton that records the screen size in pixels and scales design values laid
 * out for a 1280 by 720 base to that screen.
 */
package com.calvatix.update.data;

import android.content.Context;

public class StaticData {

    public static StaticData instance = null;

    /**
     * Only the first call reads the display metrics; later calls return the same instance and
     * ignore their context.
     */
    public static StaticData getInstance(Context context) {
        if (instance == null) {
            instance = new StaticData();

            instance.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            instance.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return instance;
    }

    public static enum ConvertMode {
        /**
         * 以宽为基准
         */
        COMPUTE_BY_WIDTH,
        /**
         * 以高为基准
         */
        COMPUTE_BY_HEIGHT,
        /**
         * 以比例为基准
         */
        COMPUTE_BY_RATIO

    }

    /**
     * 基准屏幕宽
     */
    public float screenWidth = 1280;
    /**
     * 基准屏幕高
     */
    public float screenHeight = 720;

    public float scaleHeightF(float px) {

        return (this.screenHeight / 720) * px;
    }

    public int scaleHeight(int px) {

        // Scales by screen height over 720 and truncates toward zero: on a 1080-pixel-high screen,
        // scaleHeight(5) gives 7 from 7.5.
        return (int) ((this.screenHeight / 720) * px);
    }

    public int scaleWidth(int px) {
        return (int) ((this.screenWidth / 1280) * px);
    }

}
