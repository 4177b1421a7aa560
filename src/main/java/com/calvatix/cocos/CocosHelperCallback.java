/*
 * Answers a named JSON call with a reply string, and CocosHelper replaces a null reply.
 */
package com.calvatix.cocos;

public interface CocosHelperCallback {
	
	/**
	 * JAVA引擎回调接口
	 */
	public String onCallback(String cocosShadowName, String json);
}
