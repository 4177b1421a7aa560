/*
 * Blends two packed ARGB colors for property animations. Red, green and blue are unpacked to 0..1
 * and raised to the power 2.2 to reach linear light. They are then mixed by the fraction and
 * raised back by 1/2.2. Alpha is mixed linearly with no gamma step.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class ArgbEvaluator2 implements TypeEvaluator {

    /**
     * Shared instance; the evaluator keeps no state, so one object serves every animation.
     */
    public static final ArgbEvaluator2 INSTANCE = new ArgbEvaluator2();

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        // Alpha comes from the top byte, scaled to 0..1; for example, 0x80 gives 128/255.
        float startA = ((float) ((startInt >> 24) & 255)) / 255.0f;
        int endInt = (Integer) endValue;
        float endA = ((float) ((endInt >> 24) & 255)) / 255.0f;
        float startR = (float) Math.pow((double) (((float) ((startInt >> 16) & 255)) / 255.0f), 2.2d);
        float startG = (float) Math.pow((double) (((float) ((startInt >> 8) & 255)) / 255.0f), 2.2d);
        float startB = (float) Math.pow((double) (((float) (startInt & 255)) / 255.0f), 2.2d);
        float endR = (float) Math.pow((double) (((float) ((endInt >> 16) & 255)) / 255.0f), 2.2d);
        float endG = (float) Math.pow((double) (((float) ((endInt >> 8) & 255)) / 255.0f), 2.2d);
        float endB = (float) Math.pow((double) (((float) (endInt & 255)) / 255.0f), 2.2d);
        // interpolate in linear space, then convert back to gamma space
        float red = (float) Math.pow((double) ((endR - startR) * fraction + startR), 0.45454545454545453d) * 255.0f;
        // For example, a channel going from 0 to 255 at fraction 0.5 mixes to 0.5 in linear space.
        // That gives 0.5^(1/2.2)*255 ≈ 186, brighter than the 128 a plain blend would give.
        float green = (float) Math.pow((double) ((endG - startG) * fraction + startG), 0.45454545454545453d) * 255.0f;
        float blue = (float) Math.pow((double) ((endB - startB) * fraction + startB), 0.45454545454545453d) * 255.0f;
        // For example, alpha 0 to 255 at fraction 0.5 gives round(127.5) = 128, shifted into the
        // top byte.
        int alpha = Math.round(((endA - startA) * fraction + startA) * 255.0f) << 24;
        // The channels are rounded and repacked as A<<24 | R<<16 | G<<8 | B. The start and end
        // values must be Integer, or the casts above throw ClassCastException.
        return Integer.valueOf(Math.round(red) << 16 | alpha | Math.round(green) << 8 | Math.round(blue));
    }
}
