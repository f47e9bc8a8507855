package com.dalrator.sdk.handler;

/** The download answer for a scanned app. */
public class ServerDataFromQrcode {

	private final String store_url;

	public ServerDataFromQrcode(String store_url) {
		this.store_url = store_url;
	}

	public String getStore_url() {
		return store_url;
	}
}
