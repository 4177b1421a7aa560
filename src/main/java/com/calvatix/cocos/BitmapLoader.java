/*
 * Supplies a bitmap and a cache tag for each name and path pair.
 */
package com.calvatix.cocos;

import android.graphics.Bitmap;

/**
 *  引擎通过JNI接口获取Bitmap.
 *
 */
public interface BitmapLoader {
	
	public String getBitmapTag(String name, String path);
	
	public Bitmap loadBitmap(String name, String path);
}
