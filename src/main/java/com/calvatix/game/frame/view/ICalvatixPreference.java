/*
 * Lets an implementer report its selected rectangle.
 */
package com.calvatix.game.frame.view;

import android.graphics.Rect;

public interface ICalvatixPreference {
    public Rect getSelectedRect();
}
