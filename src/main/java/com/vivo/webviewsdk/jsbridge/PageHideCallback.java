package com.vivo.webviewsdk.jsbridge;

/**
 * 页面隐藏的调用
 */
public interface PageHideCallback {
	//界面隐藏回调
	public void onPageHide(String callbackID);
}
