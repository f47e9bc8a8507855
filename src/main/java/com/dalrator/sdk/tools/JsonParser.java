/*
 * Reads the download address for a scanned app. A missing store_url gives "", and so does text
 * that is not a JSON object.
 */
package com.dalrator.sdk.tools;

import com.dalrator.sdk.handler.ServerDataFromQrcode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/** {"store_url": ...}; an unreadable answer gives an empty address. */
	public static ServerDataFromQrcode getDataFromQrcode(String json) {
		try {
			return new ServerDataFromQrcode(new JSONObject(json).optString("store_url"));
		} catch (JSONException e) {
			return new ServerDataFromQrcode("");
		}
	}
}
