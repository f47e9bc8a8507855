/*
 * Holds one name, phone and address entry, and parses a JSON array of such entries.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuyunSingleAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name, phone, address;

	/** A JSON array of {"name","phone","address"}; bad JSON gives an empty list. */
	public static List getAddressList(String addressJson) {
		List list = new ArrayList();
		try {
			JSONArray a = new JSONArray(addressJson);
			for (int i = 0; i < a.length(); i++) {
				JSONObject j = a.optJSONObject(i);
				// Elements that are not JSON objects are skipped instead of ending the parse.
				if (j == null) continue;
				SuyunSingleAddressInfo s = new SuyunSingleAddressInfo();
				// optString with a null fallback leaves a missing key as null rather than an empty
				// string.
				s.name = j.optString("name", null);
				s.phone = j.optString("phone", null);
				s.address = j.optString("address", null);
				list.add(s);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
