/*
 * Checks OrderResponseItem's JSON parsing, its state-name mapping, its opinion lookup and its
 * per-booth product filter. parse() lets JSON be written with single quotes and swaps them for
 * double quotes before parsing. The parsing test covers present, missing and malformed fields:
 * missing lists and merchants stay null, bad numbers fall back to 0, and non-JSON input gives
 * null.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import static org.junit.Assert.*;

import com.dalrator.sdk.helpers.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderResponseItemTest {
	/**
	 * Two products: 11 with a price under productOrder, and 12 with only an id; reused by the
	 * booth filter test.
	 */
	static final String ITEMS = "'itemsJson':[{'product':{'id':11,'name':'苹果'},'productOrder':{'price':10.5}},{'product':{'id':12}}]";

	static OrderResponseItem parse(String json) {
		return OrderResponseItem.getOrderResponseItem(json.replace('\'', '"'));
	}

	@Test
	public void parsesPresentMissingAndMalformedFields() {
		OrderResponseItem o = parse("{'id':7,'totalDue':35.5," + ITEMS + ",'supportOptions':{'booth':{'name':'摊位'}}}");
		assertEquals(35.5, o.totalDue, 0);
		assertEquals(10.5, ((ResponseProduct) o.products.get(0)).productOrder.price, 0);
		assertEquals("摊位", o.merchants.getName());

		OrderResponseItem empty = parse("{}");
		assertNull(empty.products);
		assertNull(empty.merchants);
		// Strings where numbers or an object are expected leave those numbers 0 and merchants null
		// without failing the whole parse.
		OrderResponseItem bad = parse("{'serviceStatus':'x','shippingStatus':'y','totalDue':'z','supportOptions':'no'}");
		assertEquals(0, bad.serviceStatus + bad.shippingStatus);
		assertEquals(0, bad.totalDue, 0);
		assertNull(bad.merchants);
		assertNull(parse("not json"));
		assertNull(parse("{'paymentStatus':'unpaid'}")); // an unguarded read

		// An order that does not parse is skipped; input that is no object gives nothing.
		assertEquals(2, OrderResponseItem.getResponseOrders("{'1':{'id':1},'2':'junk','3':{}}".replace('\'', '"')).size());
		assertTrue(OrderResponseItem.getResponseOrders("oops").isEmpty());
	}

	/**
	 * Sets the five fields the state name is read from, in order: service, cash, support date,
	 * payment, shipping.
	 */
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
		// Service 30 gives 已完成 regardless of the rest; with pay 0, support 0 gives 分配中 and support
		// 1 names shipping 0, 24, 28 and 14 but not 15; pay 200 with support 0 names cash codes
		// 110, 101 and 111, and with support 1 and cash 0 gives 未支付; pay 220 gives 分配中 with
		// support 0 and 运输中 with support 1 and shipping 25.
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
		assertEquals("", state(0, 0, 0, 0, 0));
	}

	@Test
	public void ratedOnlyWhenAnOpinionNamesTheSeller() {
		// The driver's imageId is compared with each opinion's ratedUserId.
		UserInfo driver = UserInfo.getUserInfo("{\"imageId\":\"u2\"}");
		OrderResponseItem o = new OrderResponseItem();
		o.opinions = "[{\"ratedUserId\":\"u9\"},{\"ratedUserId\":\"u2\"}]";
		assertTrue(o.hasRateTheDriver(driver));
		o.opinions = "[{\"ratedUserId\":\"u9\"}]";
		// Only an entry whose ratedUserId equals u2 counts; another user, an empty array, non-JSON
		// text, a different key and null all give false.
		assertFalse(o.hasRateTheDriver(driver));
		o.opinions = "[]";
		assertFalse(o.hasRateTheDriver(driver));
		o.opinions = "not json";
		assertFalse(o.hasRateTheDriver(driver));
		o.opinions = "[{\"userId\":\"u2\"}]";
		assertFalse(o.hasRateTheDriver(driver));
		o.opinions = null;
		assertFalse(o.hasRateTheDriver(driver));
	}

	@Test
	public void boothSeesOnlyItsProducts() {
		// With true the product list comes back as the same object; with false only products
		// listed in cloudDirectory.byBooth are kept, here 11 under booth 3, as the very object
		// from products; without a directory the result is empty, and with no products, true gives
		// null.
		OrderResponseItem o = parse("{" + ITEMS + ",'cloudDirectory':{'byBooth':{'3':{'11':{'id':11}}}}}");
		assertSame(o.products, o.getCurrentBoothProduct(true));
		List mine = o.getCurrentBoothProduct(false);
		assertEquals(1, mine.size());
		assertSame(o.products.get(0), mine.get(0));
		assertTrue(parse("{" + ITEMS + "}").getCurrentBoothProduct(false).isEmpty());
		assertNull(parse("{}").getCurrentBoothProduct(true));
	}
}
