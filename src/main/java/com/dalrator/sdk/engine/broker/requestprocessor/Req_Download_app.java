/*
 * Prepares the POST that asks for a scanned app's download address. When built with withToken and
 * a user is logged in, the login headers from DalratorLoginAdapter are copied onto the request.
 * The params object's text becomes the JSON body.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.util.Map;

/** Fills the request for a scanned app's download address: JSON body, optionally the login token. */
public class Req_Download_app {

	private final boolean withToken;

	public Req_Download_app(boolean withToken) {
		this.withToken = withToken;
	}

	public void processHttpParams(HttpPost request, Object params) {
		if (withToken) {
			for (Map.Entry<String, String> h : DalratorLoginAdapter.getWebViewHeaders().entrySet()) {
				request.setHeader(h.getKey(), h.getValue());
			}
		}
		// A null params sends the empty JSON object "{}". Any other object is sent as its
		// toString(), so it must already print as JSON.
		request.setEntity(new StringEntity(params == null ? "{}" : params.toString(), ContentType.APPLICATION_JSON));
	}
}
