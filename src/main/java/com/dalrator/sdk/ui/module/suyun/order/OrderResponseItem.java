/*
 * Holds one order parsed from a JSON response and derives status labels and product views from it.
 * getResponseOrders walks a JSON object keyed by order id and passes each value string to
 * getOrderResponseItem. That method copies each key that is present into a field, leaves absent
 * ones at Java defaults, and returns null when an unguarded read fails. The role field, buyer by
 * default, is read through isBuyer, isBooth and isLogistics. getCurrentBoothProduct returns either
 * the full product list or only the products matched against byBoothProducts. getOrderStateName
 * and hasRateTheDriver only read fields that parsing has filled.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此实体目前是用String类型来存储date类型的。
 *
 */
public class OrderResponseItem implements Serializable{

	private static final long serialVersionUID = 1L;


	/**
	 * Values for role.
	 */
	public static final int isBuyer = 1;
	public static final int isBooth = 2;
	public static final int isLogistics = 3;
	
	/**
	 * serviceStatus value that both getOrderStateName methods label as finished and that the
	 * subsidy list filters exclude.
	 */
	public static final int complete = 30;
	
	/**
	 * Values of cashTraded. getOrderStateName gives each of the last three its own label, while
	 * this first one falls through to the shipping-step labels.
	 */
	public static final int cashTradedState = 100;
	public static final int cashTradedState_siji_ok = 101;
	public static final int cashTradedState_user_ok = 110;
	public static final int cashTradedState_all_ok = 111;
	
	
	public double subTotal, shipping, totalDue;
	public String invoicedDate, orderSerialNumber, invoiceNumber, orderDate, deliveryInformation, serviceStart, serviceEnd, paymentDate,
	purchasedFrom, paymentMode, paymentInformation, paymentProvider, opinions, options, buyerComment;
	public int paymentStatus, pathStep, shippingStatus, orderStatus, serviceStatus, supportDate, cashTraded, id;
	
	public UserInfo seller;
	public Merchants merchants;
	
	public List products;
	private List addresses, byBoothProducts;
	
	private int role = isBuyer;
	
	
	
	public boolean isBuyer(){
		// Also true for the logistics role, so code that checks only isBuyer treats logistics
		// users as buyers.
		return role == isBuyer || isLogistics();
	}
	
	public boolean isBooth(){
		return role == isBooth;
	}
	
	public boolean isLogistics(){
		return role == isLogistics;
	}
	
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	
	/**
	 * Holds the two ids read from one opinions entry; either may stay null when its key is
	 * missing.
	 */
	class RateState{
		String userId, ratedUserId;
	}

	/**
	 * opinions must be a JSON array of objects. Returns true on the first entry whose ratedUserId
	 * equals seller.getImageId(). No opinions, a parse failure or an empty array gives false.
	 */
	public boolean hasRateTheDriver(UserInfo seller){
		boolean result = false;
		
		List items = new ArrayList();
		if(opinions == null){
			return result;
		}
		
		try {
			JSONArray jArray = new JSONArray(opinions);
			int len = jArray.length();
			
			for(int i = 0; i < len; i++){
				RateState item = new RateState();
				JSONObject jRateState = jArray.getJSONObject(i);
				
				if(jRateState.has("userId")){
					item.userId = jRateState.getString("userId");
				}
				
				if(jRateState.has("ratedUserId")){
					item.ratedUserId = jRateState.getString("ratedUserId");
				}
				items.add(item);
			}
			
		} catch (JSONException e) {
			// A failure partway through the array keeps the entries parsed before it, and those
			// are still matched below.
			e.printStackTrace();
		}
		
		if(items.size() == 0){
			return result;
		}
		
		for(Iterator iterator = items.iterator(); iterator.hasNext();){
			RateState item = (RateState) iterator.next();
			// seller must be non-null once any entry has a ratedUserId, or getImageId throws.
			if(item.ratedUserId != null && item.ratedUserId.equals(seller.getImageId())){
				result = true;
				break;
			}
		}
		
		return result;
		
	}
	
	
	/**
	 * Checks run in a fixed order: complete service, then the four cashTraded values, then
	 * paymentStatus 200 and 220. For both 100 and 220, supportDate of 0 or less gives one label,
	 * and a positive value picks a label from shippingStatus. For example, cashTraded 100,
	 * supportDate 3 and shippingStatus 26 fall in the 25 to 28 range. Unmatched combinations
	 * return an empty string.
	 */
	public static String getOrderStateName(OrderResponseItem item){
		String result = ""; 
		
		int paymentStatus = item.paymentStatus;
		int cashTraded = item.cashTraded;
		int supportDate = item.supportDate;
		int shippingStatus = item.shippingStatus;
		if(item.serviceStatus != OrderResponseItem.complete){
			
			if(cashTraded == OrderResponseItem.cashTradedState){
				if(supportDate > 0){
					
					if(shippingStatus == 0){
						result = "已分配";
					} else if(shippingStatus == 24) {
						result = "取货中";
					} else if(shippingStatus > 24 && shippingStatus <= 28){
						result = "运输中";
					} else if(shippingStatus == 14){
						result = "确认中";
					}
					
				} else {
					result = "分配中";
				}
			} else if(cashTraded == OrderResponseItem.cashTradedState_user_ok){
				result = "货主已付款";
			} else if(cashTraded == OrderResponseItem.cashTradedState_siji_ok){
				result = "司机已收款";
			} else if(cashTraded == OrderResponseItem.cashTradedState_all_ok){
				result = "收款完成";
			} else if(paymentStatus == 200){
				result = "未支付";
			} else if(paymentStatus == 220){
				
				if(supportDate > 0){
					
					if(shippingStatus == 0){
						result = "已分配";
					} else if(shippingStatus == 24) {
						result = "取货中";
					} else if(shippingStatus > 24 && shippingStatus <= 28){
						result = "运输中";
					} else if(shippingStatus == 14){
						result = "确认中";
					}
					
				} else {
					result = "分配中";
				}
			}
		} else {
			result = "已完成";
		}
		return result;
	}
	
	/**
	 * Order follows the key iterator and is not sorted. Entries that come back null are skipped,
	 * and an exception stops the walk but returns the items collected so far.
	 */
	public static List getResponseOrders(String jOrders){
		List items = new ArrayList();
		try {
			JSONObject jOrder = new JSONObject(jOrders);
			Iterator iterator = jOrder.keys();
			while(iterator.hasNext()){
				String orderId = (String) iterator.next();
				String jOrderData = jOrder.getString(orderId);
				OrderResponseItem item = getOrderResponseItem(jOrderData);
				if(item != null){
					items.add(item);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Every field is copied only when its key is present. A JSONException anywhere outside the
	 * inner guarded blocks discards the whole order and returns null.
	 */
	public static OrderResponseItem getOrderResponseItem(String orderData){
		OrderResponseItem item = new OrderResponseItem();
		JSONObject jOrder;
		try {
			jOrder = new JSONObject(orderData);
			
			if(jOrder.has("addressJson")){
				List addresses = SuyunSingleAddressInfo.getAddressList(jOrder.getString("addressJson"));
				item.setAddresses(addresses);
			}
			
			if(jOrder.has("itemsJson")){
				List responseItems = ResponseProduct.getResponseProducts(jOrder.getString("itemsJson"));
				item.products = responseItems;
			}
			
			if(jOrder.has("buyerComment")){
				item.buyerComment = jOrder.getString("buyerComment");
			}
			
			if(jOrder.has("deliveryInformation")){
				item.deliveryInformation = jOrder.getString("deliveryInformation");
			}
			
			if(jOrder.has("cashTraded")){
				// Read without a local guard, so a non-int value here makes the whole item null.
				item.cashTraded = jOrder.getInt("cashTraded");
			}
			
			if(jOrder.has("id")){
				item.id = jOrder.getInt("id");
			}
			
			// Guarded locally, so a non-int supportDate becomes 0 instead of failing the order;
			// serviceStatus, shippingStatus and totalDue work the same way.
			if(jOrder.has("supportDate")){
				int supportDate = 0;
				try {
					supportDate = jOrder.getInt("supportDate");
				} catch (Exception e) {
				}
				item.supportDate = supportDate;
			}
			
			if(jOrder.has("opinions")){
				item.opinions = jOrder.getString("opinions");
			}
			
			if(jOrder.has("invoiceNumber")){
				item.invoiceNumber = jOrder.getString("invoiceNumber");
			}
			
			if(jOrder.has("invoicedDate")){
				item.invoicedDate = jOrder.getString("invoicedDate");
			}
			
			if(jOrder.has("options")){
				item.options = jOrder.getString("options");
			}
			
			if(jOrder.has("orderDate")){
				item.orderDate = jOrder.getString("orderDate");
			}
			
			if(jOrder.has("orderSerialNumber")){
				item.orderSerialNumber = jOrder.getString("orderSerialNumber");
			}
			
			if(jOrder.has("orderStatus")){
				item.orderStatus = jOrder.getInt("orderStatus");
			}
			
			// pathStep arrives as a string; 0 or an unparseable value leaves the field at its
			// default of 0.
			if(jOrder.has("pathStep")){
				String orderStepTemp = jOrder.getString("pathStep");
				int orderState = 0;
				try {
					orderState = Integer.parseInt(orderStepTemp);
				} catch (Exception e) {
				}
				if(orderState != 0){
					item.pathStep = orderState;
				}
			}
			
			if(jOrder.has("paymentDate")){
				item.paymentDate = jOrder.getString("paymentDate");
			}
			
			if(jOrder.has("paymentInformation")){
				item.paymentInformation = jOrder.getString("paymentInformation");
			}
			
			if(jOrder.has("paymentMode")){
				item.paymentMode = jOrder.getString("paymentMode");
			}
			
			if(jOrder.has("paymentProvider")){
				item.paymentProvider = jOrder.getString("paymentProvider");
			}
			
			if(jOrder.has("paymentStatus")){
				item.paymentStatus = jOrder.getInt("paymentStatus");
			}
			
			if(jOrder.has("purchasedFrom")){
				item.purchasedFrom = jOrder.getString("purchasedFrom");
			}
			
			if(jOrder.has("serviceEnd")){
				item.serviceEnd = jOrder.getString("serviceEnd");
			}
			
			if(jOrder.has("serviceStart")){
				item.serviceStart = jOrder.getString("serviceStart");
			}
			
			if(jOrder.has("serviceStatus")){
				int serviceStatus = 0;
				try {
					serviceStatus = jOrder.getInt("serviceStatus");
				} catch (Exception e) {
				}
				item.serviceStatus = serviceStatus;
			}
			
			if(jOrder.has("shipping")){
				item.shipping = jOrder.getDouble("shipping");
			}
			
			if(jOrder.has("shippingStatus")){
				int shipStatus = 0;
				try {
					shipStatus = jOrder.getInt("shippingStatus");
				} catch (Exception e) {
				}
				item.shippingStatus = shipStatus;
			}
			
			if(jOrder.has("subTotal")){
				item.subTotal = jOrder.getDouble("subTotal");
			}
			
			// supportOptions is itself a JSON string whose booth entry becomes merchants. Any
			// failure is only logged, so merchants stays null and the order still returns.
			if(jOrder.has("supportOptions")){
				try {
					JSONObject jSupportOptions = new JSONObject(jOrder.getString("supportOptions"));
					
					if(jSupportOptions.has("booth")){
						String jBooth = jSupportOptions.getString("booth");
						item.merchants = Merchants.getMerchants(new JSONObject(jBooth));
						AyLog.d("TotalDue", "id => " + item.merchants.getId());
					}
				} catch (Exception e) {
					AyLog.d("TotalDue", e.getMessage());
				}
			}
			
			if(jOrder.has("totalDue")){
				double totalDue = 0.00;
				
				try {
					totalDue = jOrder.getDouble("totalDue");
				} catch (Exception e) {
				}
				item.totalDue = totalDue;
			}
			
			if(jOrder.has("sellers")){
				// Read without a guard, so a sellers value that is not an object fails the whole
				// order.
				JSONObject jOrderSeller = jOrder.getJSONObject("sellers");
				Iterator iterator = jOrderSeller.keys();
				// Only the first key the iterator yields becomes seller; any others are ignored.
				if(iterator.hasNext()){
					String sellerId = (String) iterator.next();
					String jOrderSellerItem = jOrderSeller.getString(sellerId);
					UserInfo seller = UserInfo.getUserInfo(jOrderSellerItem);
					item.seller = seller;
				}
			}
			
			// byBooth maps booth ids to objects that map product ids to product JSON; all products
			// are flattened into one list across booths. It is stored only after the full walk, so
			// any failure leaves byBoothProducts unset.
			if(jOrder.has("cloudDirectory")){
				try {
					JSONObject jOrderCloudDirectory = new JSONObject(jOrder.getString("cloudDirectory"));
					
					if(jOrderCloudDirectory.has("byBooth")){
						JSONObject jOrderByBooth = new JSONObject(jOrderCloudDirectory.getString("byBooth"));
						Iterator iterator = jOrderByBooth.keys();
						
						List merchantsProducts = new ArrayList();
						
						while(iterator.hasNext()){
							String boothId = (String) iterator.next();
							String jOrderByBoothItem = jOrderByBooth.getString(boothId);
							JSONObject jOrderByBoothProducts = new JSONObject(jOrderByBoothItem);
							Iterator iteratorProducts = jOrderByBoothProducts.keys();
							while(iteratorProducts.hasNext()){
								String productId = (String) iteratorProducts.next();
								JSONObject jMerchantsProduct = new JSONObject(jOrderByBoothProducts.getString(productId));
								MerchantsProduct product = MerchantsProduct.getMerchantsProduct(jMerchantsProduct);
								merchantsProducts.add(product);
							}
						}
						
						item.setByBoothProducts(merchantsProducts);
					}
					
				} catch (Exception e) {					
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			AyLog.d("TotalDue", e.getMessage());
			return null;
		}
		
		return item;
	}
	
	/**
	 * When true, it returns the products list itself, which may be null. Otherwise it keeps the
	 * products whose product id matches any byBoothProducts id, in products order; for ids 1, 2, 3
	 * against booth ids 2, 3, it returns 2 and 3. products must be non-null when byBoothProducts
	 * is set.
	 */
	public List getCurrentBoothProduct(boolean isBuyerOrLogistic){
		List resultList;
		if(isBuyerOrLogistic){
			resultList = products;
		} else {
			resultList = new ArrayList();
			
			if(byBoothProducts != null){
				for(Iterator iterator = products.iterator(); iterator.hasNext();){
					ResponseProduct product = (ResponseProduct) iterator.next();
					boolean isOK = false;
					for(Iterator subIterator = byBoothProducts.iterator(); subIterator.hasNext();){
						MerchantsProduct merchantsProduct = (MerchantsProduct) subIterator.next();
						if(product.product.getId() == merchantsProduct.getId()){
							isOK = true;
							break;
						}
					}
					if(isOK){
						resultList.add(product);
					}
				}
			} else {
				// No booth products means an empty list rather than null.
				return resultList;
			}
		}
		
		return resultList;
	}
	
	public List getAddresses() {
		return addresses;
	}
	public void setAddresses(List addresses) {
		this.addresses = addresses;
	}
	public List getByBoothProducts() {
		return byBoothProducts;
	}
	public void setByBoothProducts(List byBoothProducts) {
		this.byBoothProducts = byBoothProducts;
	}
	
}
