/*
 * Builds a product, with its id, name and picture id and timestamp, from one JSON object. The
 * result is Serializable.
 */
package com.dalrator.sdk.tools.merchants;

import org.json.JSONObject;

import java.io.Serializable;

public class MerchantsProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class ProductImg implements Serializable {
		private static final long serialVersionUID = 1L;
		public long id;
		public String ts;
	}

	private long id;
	private String name;
	/**
	 * Created up front, so getProductImg never returns null.
	 */
	private ProductImg productImg = new ProductImg();

	/** {"id","name","productImg":{"id","ts"}}; absent keys keep defaults. */
	public static MerchantsProduct getMerchantsProduct(JSONObject j) {
		MerchantsProduct p = new MerchantsProduct();
		p.id = j.optLong("id");
		p.name = j.optString("name", null);
		JSONObject img = j.optJSONObject("productImg");
		// Without a "productImg" object, the picture keeps id 0 and ts null.
		if (img != null) {
			p.productImg.id = img.optLong("id");
			p.productImg.ts = img.optString("ts", null);
		}
		return p;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ProductImg getProductImg() {
		return productImg;
	}
}
