/*
 * Packs a bridge reply's status, type, data and msg into the JSON string passed to a JavaScript
 * callback.
 */
package com.vivo.webviewsdk.jsbridge;

import com.vivo.webviewsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallBackParam {
	int status;//0失败  1成功
	int type;
	JSONObject data;
	String msg;
	public JsCallBackParam(int status, int type, JSONObject data, String msg) {
		this.status = status;
		this.type = type;
		this.data = data;
		this.msg = msg;
	}

	public String toJsonString() {
		JSONObject s = new JSONObject();
		try {
			s.putOpt("status", status);
			s.putOpt("type", type);
			// putOpt skips null values, so null data or msg leaves that key out.
			s.putOpt("data", data);
			s.putOpt("msg", msg);
		} catch (JSONException e) {
			Logger.log("JsCallBackParam", "JSONException e = " + e.getMessage());
		}
		return s.toString();
	}
}
