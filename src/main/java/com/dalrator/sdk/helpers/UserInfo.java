/*
 * A user parsed from a JSON object text. The fixed serialVersionUID of 1 keeps the stream id the
 * same when the class changes.
 */
package com.dalrator.sdk.helpers;

import org.json.JSONObject;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The user's id. */
	public String imageId;
	public String nickName, token;

	/** null when the text is not a user object. */
	public static UserInfo getUserInfo(String json) {
		try {
			JSONObject jUser = new JSONObject(json);
			UserInfo user = new UserInfo();
			// getString throws when imageId is missing, so such text gives null. A missing
			// nickName or token becomes "".
			user.imageId = jUser.getString("imageId");
			user.nickName = jUser.optString("nickName");
			user.token = jUser.optString("token");
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	public String getImageId() {
		return imageId;
	}
}
