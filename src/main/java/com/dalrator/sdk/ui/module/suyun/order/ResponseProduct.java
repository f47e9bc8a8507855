package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One line of an order: the product and how many at what price. */
public class ResponseProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class ProductOrder implements Serializable {
		private static final long serialVersionUID = 1L;
		public int quantity;
		public double price;
	}

	public MerchantsProduct product;
	public ProductOrder productOrder = new ProductOrder();

	/** A JSON array of {"product","productOrder"}; entries that are not objects are skipped, bad JSON gives an empty list. */
	public static List getResponseProducts(String itemsJson) {
		List list = new ArrayList();
		try {
			JSONArray a = new JSONArray(itemsJson);
			for (int i = 0; i < a.length(); i++) {
				JSONObject j = a.optJSONObject(i);
				if (j == null) continue;
				ResponseProduct p = new ResponseProduct();
				JSONObject jp = j.optJSONObject("product");
				p.product = MerchantsProduct.getMerchantsProduct(jp != null ? jp : new JSONObject());
				JSONObject jo = j.optJSONObject("productOrder");
				if (jo != null) {
					p.productOrder.quantity = jo.optInt("quantity");
					p.productOrder.price = jo.optDouble("price", 0);
				}
				list.add(p);
			}
		} catch (Exception e) {
		}
		return list;
	}
}
