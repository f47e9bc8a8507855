package com.dalrator.sdk.ui.module.suyun.order;

import static org.junit.Assert.*;

import com.dalrator.sdk.helpers.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderResponseItemTest {
	static final String P11 = "{'product':{'id':11,'name':'苹果','productImg':{'id':11,'ts':'7'}},'productOrder':{'quantity':2,'price':10.5}}";
	static final String P12 = "{'product':{'id':12,'name':'梨'},'productOrder':{'quantity':1,'price':3}}";

	static OrderResponseItem parse(String json) {
		return OrderResponseItem.getOrderResponseItem(json.replace('\'', '"'));
	}

	@Test
	public void parsesFullMissingAndMalformedFields() {
		OrderResponseItem o = parse("{'id':7,'orderSerialNumber':'SN7','orderDate':'1700000000','totalDue':35.5,'paymentStatus':220,"
				+ "'itemsJson':[" + P11 + "," + P12 + "],'addressJson':[{'name':'张三','phone':'138','address':'路1'}],"
				+ "'supportOptions':{'booth':{'id':3,'name':'摊位','addresses':[{'streetAddress':'街','contactTelephone':'139'}]}},"
				+ "'sellers':{'u2':{'imageId':'u2','nickName':'司机'}},'pathStep':'5'}");
		assertEquals(7, o.id);
		assertEquals("SN7", o.orderSerialNumber);
		assertEquals(35.5, o.totalDue, 0);
		ResponseProduct p = (ResponseProduct) o.products.get(0);
		assertEquals(2, o.products.size());
		assertEquals(11L, p.product.getId());
		assertEquals("7", p.product.getProductImg().ts);
		assertEquals(2, p.productOrder.quantity);
		assertEquals(10.5, p.productOrder.price, 0);
		assertEquals("张三", ((SuyunSingleAddressInfo) o.getAddresses().get(0)).name);
		assertEquals("摊位", o.merchants.getName());
		assertEquals("139", o.merchants.getAddressesList().get(0).contactTelephone);
		assertEquals("u2", o.seller.getImageId());
		assertEquals(5, o.pathStep);

		OrderResponseItem empty = parse("{}");
		assertNull(empty.products);
		assertNull(empty.merchants);
		assertEquals(0, empty.paymentStatus);

		OrderResponseItem bad = parse("{'serviceStatus':'x','shippingStatus':'y','totalDue':'z','pathStep':'w','supportOptions':'no'}");
		assertEquals(0, bad.serviceStatus);
		assertEquals(0, bad.shippingStatus);
		assertEquals(0, bad.totalDue, 0);
		assertEquals(0, bad.pathStep);
		assertNull(bad.merchants);

		assertNull(parse("not json"));
		assertNull(parse("{'paymentStatus':'unpaid'}")); // unguarded read
		List list = OrderResponseItem.getResponseOrders("{'1':{'id':1},'2':'junk','3':{'id':3}}".replace('\'', '"'));
		assertEquals(2, list.size());
		assertTrue(OrderResponseItem.getResponseOrders("oops").isEmpty());
	}

	static String state(int service, int cash, int support, int pay, int ship) {
		OrderResponseItem o = new OrderResponseItem();
		o.serviceStatus = service;
		o.cashTraded = cash;
		o.supportDate = support;
		o.paymentStatus = pay;
		o.shippingStatus = ship;
		return OrderResponseItem.getOrderStateName(o);
	}

	@Test
	public void orderStateNames() {
		assertEquals("已完成", state(30, 100, 1, 200, 24));
		assertEquals("分配中", state(0, 100, 0, 0, 24));
		assertEquals("已分配", state(0, 100, 1, 0, 0));
		assertEquals("取货中", state(0, 100, 1, 0, 24));
		assertEquals("运输中", state(0, 100, 1, 0, 28));
		assertEquals("确认中", state(0, 100, 1, 0, 14));
		assertEquals("", state(0, 100, 1, 0, 15));
		assertEquals("货主已付款", state(0, 110, 0, 200, 0));
		assertEquals("司机已收款", state(0, 101, 0, 200, 0));
		assertEquals("收款完成", state(0, 111, 0, 200, 0));
		assertEquals("未支付", state(0, 0, 1, 200, 24));
		assertEquals("分配中", state(0, 0, 0, 220, 24));
		assertEquals("运输中", state(0, 0, 1, 220, 25));
		assertEquals("", state(0, 0, 1, 220, 29));
		assertEquals("", state(0, 0, 0, 0, 0));
	}

	@Test
	public void ratesTheDriverOnlyWhenAnOpinionNamesHim() {
		UserInfo driver = UserInfo.getUserInfo("{\"imageId\":\"u2\"}");
		OrderResponseItem o = new OrderResponseItem();
		o.opinions = "[{\"userId\":\"u1\",\"ratedUserId\":\"u9\"},{\"userId\":\"u1\",\"ratedUserId\":\"u2\"}]";
		assertTrue(o.hasRateTheDriver(driver));
		o.opinions = "[{\"userId\":\"u1\",\"ratedUserId\":\"u9\"}]";
		assertFalse(o.hasRateTheDriver(driver));
		o.opinions = "[]";
		assertFalse(o.hasRateTheDriver(driver));
		o.opinions = "not json";
		assertFalse(o.hasRateTheDriver(driver));
	}

	@Test
	public void boothSeesOnlyItsProducts() {
		OrderResponseItem o = parse("{'itemsJson':[" + P11 + "," + P12 + "],'cloudDirectory':{'byBooth':{'3':{'11':{'id':11}}}}}");
		assertSame(o.products, o.getCurrentBoothProduct(true));
		List mine = o.getCurrentBoothProduct(false);
		assertEquals(1, mine.size());
		assertEquals(11L, ((ResponseProduct) mine.get(0)).product.getId());
		OrderResponseItem noBooth = parse("{'itemsJson':[" + P11 + "]}");
		assertTrue(noBooth.getCurrentBoothProduct(false).isEmpty());
		assertNull(parse("{}").getCurrentBoothProduct(true));
	}
}
