/*
 * Receives network-change notices carrying the JavaScript callback ID to answer.
 */
package com.vivo.webviewsdk.jsbridge;

public interface NetChangeCallback {
	//网络变化回调
	public void onNetChange(String callbackID);
}
