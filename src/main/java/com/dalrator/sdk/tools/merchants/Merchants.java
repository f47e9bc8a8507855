/*
 * Builds a merchant, with its id, name and addresses, from one JSON object. The result is
 * Serializable.
 */
package com.dalrator.sdk.tools.merchants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Merchants implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private List<MerchantsAddress> addresses = new ArrayList<MerchantsAddress>();

	/** {"id","name","addresses":[{"streetAddress","contactTelephone"}]} */
	public static Merchants getMerchants(JSONObject j) {
		Merchants m = new Merchants();
		// A missing id gives 0, and a missing name gives null.
		m.id = j.optLong("id");
		m.name = j.optString("name", null);
		JSONArray a = j.optJSONArray("addresses");
		// A missing or non-array "addresses" leaves the list empty. Entries that are not objects
		// are skipped, so [{…}, 5] yields one address.
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject ja = a.optJSONObject(i);
			if (ja == null) continue;
			MerchantsAddress ad = new MerchantsAddress();
			ad.streetAddress = ja.optString("streetAddress", null);
			ad.contactTelephone = ja.optString("contactTelephone", null);
			m.addresses.add(ad);
		}
		return m;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<MerchantsAddress> getAddressesList() {
		// The list itself is returned, so changes made through it change this merchant.
		return addresses;
	}
}
