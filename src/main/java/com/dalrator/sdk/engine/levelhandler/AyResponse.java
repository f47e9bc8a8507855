package com.dalrator.sdk.engine.levelhandler;

/** A server answer: result code 0 for success, and the body. */
public class AyResponse {

	private final int resultCode;
	private final String content;

	public AyResponse(int resultCode, String content) {
		this.resultCode = resultCode;
		this.content = content;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getContent() {
		return content;
	}
}
