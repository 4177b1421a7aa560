/*
 * Bridges Java and a native library in both directions, using one instance made on demand. In one
 * direction, native-facing entry points look up a CocosHelperCallback or BitmapLoader registered
 * under a name, and a missing entry returns a fixed fallback. In the other, Java pushes JSON
 * method calls and bitmap pixels to native code. A bitmap transfer copies the pixels into a byte
 * array of width*height*4 and registers it with native_initBitmap to get an id. That id is then
 * either returned or sent on with a sprite path.
 */
package com.calvatix.cocos;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class CocosHelper {

	static {
		// Runs during class initialization, so the library is loaded before any instance exists to
		// call a native method.
		System.loadLibrary("cocos-helper"); 
	}
	
	private static CocosHelper mCocosHelper = null;
	
	/**
	 * Callbacks keyed by shadow name, read only by invokeMethodToJava.
	 */
	private HashMap<String, CocosHelperCallback> mHashMap = null;
	
	/**
	 * Loaders keyed by name, read only by getBitmapFromJava.
	 */
	private HashMap<String, BitmapLoader> mBitmapMap = null;
	
	private CocosHelper(){
		mHashMap = new HashMap<String, CocosHelperCallback>();
		mBitmapMap = new HashMap<String, BitmapLoader>();
		
		// The maps are filled first, and native_initialize runs once, when the instance is first
		// built.
		native_initialize();
	}
	
	public static CocosHelper getInstance() {
		// Created on the first call, and every later call returns the same object.
		if(null == mCocosHelper) {
			mCocosHelper = new CocosHelper();
		}
		return mCocosHelper;
	}
	
	/**
	 * Returns the native bitmap id for a registered loader's bitmap.
	 */
	public int getBitmapFromJava(String name, String path) {
		BitmapLoader loader = mBitmapMap.get(name);
		if(loader != null) {
			Bitmap bitmap = loader.loadBitmap(name, path);
			if(bitmap != null) {
				try {
					String tag = loader.getBitmapTag(name, path);
					// A null or empty tag falls back to the name.
					tag = TextUtils.isEmpty(tag) ? name : tag;
					// Sized at four bytes per pixel, so a 100x50 bitmap gives a 20000-byte array.
					byte[] data = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
					ByteBuffer buf = ByteBuffer.wrap(data);
					// The buffer wraps data, so copyPixelsToBuffer writes straight into the array
					// that native_initBitmap receives.
					buf.order(ByteOrder.nativeOrder());
					bitmap.copyPixelsToBuffer(buf);
					int bitmapId = native_initBitmap(name, tag, bitmap.getWidth(), bitmap.getHeight(), data);
					// clear only resets the buffer's position and limit. The pixel bytes in data
					// stay as they are.
					buf.clear();
					return bitmapId;
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when no loader is registered, the loader returns null, or any Exception or Error
		// is caught.
		return 0;
	}
	
	public void invokeMethodToCpp(String cocosShadowName, String json) {
		native_invokeMethod(cocosShadowName, json);
	}
	
	public String invokeMethodToJava(String cocosShadowName, String json) {
		CocosHelperCallback callback = mHashMap.get(cocosShadowName);
		// Returned when no callback is registered for the name or the callback replies null.
		String result = "result is null";
		if(callback != null) {
			String reply = callback.onCallback(cocosShadowName, json);
			if(null != reply) {
				result = reply;
			}
		}
		return result;
	}
	
	public void registBitmapLoader(String cocosShadowName, BitmapLoader loader) {
		mBitmapMap.put(cocosShadowName, loader);
	}
	
	public void registCallback(String cocosShadowName, CocosHelperCallback callback) {
		mHashMap.put(cocosShadowName, callback);
	}
	
	/**
	 * Same pixel copy as getBitmapFromJava, but the caller gives the bitmap and cache key
	 * directly, and nothing is returned.
	 */
	public void sendBitmapToCpp(String spritePath, String cacheKey, Bitmap bitmap) {
		if(bitmap != null) {
			try {
				byte[] data = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
				ByteBuffer buf = ByteBuffer.wrap(data);
				buf.order(ByteOrder.nativeOrder());
				bitmap.copyPixelsToBuffer(buf);
				int bitmapId = native_initBitmap(spritePath, cacheKey, bitmap.getWidth(), bitmap.getHeight(), data);
				buf.clear();
				// Sends the id from native_initBitmap under the same sprite path, so it runs only
				// after that upload succeeds.
				native_sendBitmap(spritePath, bitmapId);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}
	
	public void unregistBitmapLoader(String cocosShadowName) {
		// Stores null rather than removing the key, so get returns null and getBitmapFromJava
		// returns 0.
		mBitmapMap.put(cocosShadowName, null);
	}
	
	public void unregistCallback(String cocosShadowName) {
		// Stores null rather than removing the key, so invokeMethodToJava returns its fallback
		// text.
		mHashMap.put(cocosShadowName, null);
	}
	
	private native void native_initialize();
	
	private native void native_invokeMethod(String cocosShadowName, String json);
	
	private native int native_initBitmap(String spritePath, String cacheKey, 
			int width, int height, byte[] pixes);
	
	private native void native_sendBitmap(String spritePath, int id);
}
