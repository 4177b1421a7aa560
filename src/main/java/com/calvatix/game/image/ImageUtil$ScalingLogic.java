/*
 * An enum with two constants, CROP and FIT, and no behavior of its own.
 */
package com.calvatix.game.image;

public enum ImageUtil$ScalingLogic {
    CROP, FIT
}
