/*
 * Street and phone of one merchant address, read by Merchants.getMerchants.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

public class MerchantsAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	public String streetAddress, contactTelephone;
}
