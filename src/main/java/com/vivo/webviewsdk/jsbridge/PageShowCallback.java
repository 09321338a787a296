/*
 * Receives page-show notices carrying the JavaScript callback ID to answer.
 */
package com.vivo.webviewsdk.jsbridge;

public interface PageShowCallback {
	//界面显示回调
	public void onPageShow(String callbackID);
}
