/*
 * Tests the subsidy order list. Tabs across the top filter orders into status buckets, rows run
 * newest first, and the chosen tab is kept in the static currentShowState across screens. open()
 * starts the screen, logs in through its form when asked, and waits for getOrdersTask to finish.
 * shown() encodes each tab as one digit and follows them with characters 4 and 5 of each row's
 * order number text. The second test calls the private bucket and sort methods by reflection.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import static com.dalrator.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubsidyOrderListModuleTest {

	private StubOrderServer server;

	@After
	public void tearDown() {
		// server stays null in the test that builds the module without a stub.
		if (server != null) {
			server.stop();
		}
	}

	/** Logs the user in through the screen's form first, unless user is null. */
	private SubsidyOrderListModule open(String user) throws Exception {
		final SubsidyOrderListModule module = (SubsidyOrderListModule) AppTestSupport
				.start(SpotliveTabBarRootActivity.SUBSIDY_ORDER_LIST).module;
		if (user != null) {
			// Before logging in no orders task exists; the form must come first.
			assertNull(module.getOrdersTask);
			AppTestSupport.formLogin(module.mainView, user, "123456");
		}
		// Waiting for the task to be FINISHED, rather than for rows, also covers an empty result.
		AppTestSupport.waitUntil(() -> module.getOrdersTask != null && module.getOrdersTask.getStatus() == AsyncTask.Status.FINISHED);
		return module;
	}

	/** Which tabs are underlined and selected ("20000": the first), then the rows' invoice numbers. */
	private static String shown(SubsidyOrderListModule module) {
		String shown = "";
		// The null check lets Meimei, which has no tabs, yield only the rows.
		for (int i = 0; module.headView != null && i < module.headView.getChildCount(); i++) {
			View tab = module.headView.getChildAt(i);
			// The two ints are summed, so a tab with its underline shown and selected gives 2 and
			// others 0; "20000" thus marks the first of five tabs.
			shown += (tab.findViewById(ResourceIds.get("R.id.user_order_all_line")).isShown() ? 1 : 0) + (tab.isSelected() ? 1 : 0);
		}
		for (int i = 0; i < module.orderListAdapter.getCount(); i++) {
			shown += " " + ((TextView) module.orderListAdapter.getView(i, null, module.orderListView)
					.findViewById(ResourceIds.get("R.id.shop_order_number"))).getText().subSequence(4, 6);
		}
		return shown;
	}

	@Test
	public void tabsShowEachStatesOrdersNewestFirst() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui);
		// Reset because the static tab choice survives from earlier tests.
		SubsidyOrderListModule.currentShowState = 0;
		SubsidyOrderListModule module = open("buyer");
		assertEquals("全部|待付款|已付款|已配送|未安装|", texts(module.headView));
		String all = " 13 12 11 10 09 08 07 06 05 04 03 02 01";
		assertEquals("20000" + all, shown(module));
		// Buckets of the stub's thirteen orders: 待付款 13 06 02, 已付款 12 10 09 05 04, 已配送 08, 未安装 11
		// 03, each newest first.
		String[] tabs = { "20000" + all, "02000 13 06 02", "00200 12 10 09 05 04", "00020 08", "00002 11 03" };
		// Clicking from the last tab back to the first ends on 全部 and shows that each click
		// deselects the others.
		for (int i = 4; i >= 0; i--) {
			module.headView.getChildAt(i).performClick();
			assertEquals(tabs[i], shown(module));
		}

		// The chosen tab outlives the screen; once its only order moves on, it is empty.
		module.headView.getChildAt(3).performClick();
		// Moving SN0008 to shipping 24 takes it out of the 已配送 bucket, so reopening without a
		// login keeps tab 3 selected and shows no rows.
		AppTestSupport.post(DalratorConfSetting.CR_Update_Order_State,
				"{\"type\":\"shipmentStep\",\"serial\":\"SN0008\",\"state\":24}");
		module = open(null);
		assertEquals("00020", shown(module));
		assertTrue(texts(module.mainView).contains("暂无订单"));

		server.stop();
		// Meimei has no tab bar and lists all orders newest first.
		server = AppTestSupport.reset(CurrentApp.Meimei);
		module = open("buyer");
		assertNull(module.headView);
		assertEquals(all, shown(module));
	}

	/**
	 * Serial and date are the same string, so serial order follows date order; booth adds a
	 * supportOptions booth with id 3.
	 */
	private static OrderResponseItem order(String date, int pay, int ship, int service, boolean booth) {
		return OrderResponseItem.getOrderResponseItem("{\"orderSerialNumber\":\"" + date + "\",\"orderDate\":\"" + date
				+ "\",\"paymentStatus\":" + pay + ",\"shippingStatus\":" + ship + ",\"serviceStatus\":" + service
				+ (booth ? ",\"supportOptions\":{\"booth\":{\"id\":3}}}" : "}"));
	}

	private static String serials(Object list) {
		String serials = "";
		for (Object item : (List) list) {
			serials += ((OrderResponseItem) item).orderSerialNumber;
		}
		return serials;
	}

	@Test
	public void bucketsAndNewestFirstOrder() throws Exception {
		SubsidyOrderListModule module = new SubsidyOrderListModule(RuntimeEnvironment.getApplication());
		// Filling the module's list directly bypasses the server.
		List orders = module.orderResponseItems;
		orders.add(order("1", 200, 0, 30, false));
		orders.add(order("2", 220, 0, 0, false));
		orders.add(order("3", 220, 15, 0, false));
		orders.add(order("4", 220, 15, 0, true));
		orders.add(order("5", 220, 15, 30, true));
		orders.add(order("6", 200, 0, 0, false));
		Method buckets = SubsidyOrderListModule.class.getDeclaredMethod("getShowListWithState", int.class);
		buckets.setAccessible(true);
		// Bucket per state 0..8: 0 holds all newest first, 1 holds pay 200 (6, 1), 2 and 3 hold
		// orders 2 and 3; order 4 has the same statuses as 3 plus a booth and lands in 8, order 5
		// with service 30 appears only under 0, and 4 to 7 are empty.
		String[] expected = { "654321", "61", "2", "3", "", "", "", "", "4" };
		for (int state = 0; state <= 8; state++) {
			assertEquals(expected[state], serials(buckets.invoke(module, state)));
		}

		Method sort = SubsidyOrderListModule.class.getDeclaredMethod("insertSort", List.class, boolean.class);
		sort.setAccessible(true);
		// A copy of orders 3, 4, 5 with a second date-5 order inserted at index 1: 3, 5', 4, 5.
		List list = new ArrayList(orders.subList(2, 5));
		list.add(1, order("5", 0, 0, 0, false));
		Object five = list.get(1);
		// Descending gives 5543 with the inserted 5' still ahead of the original 5, so equal dates
		// keep their order; ascending then gives 3455.
		sort.invoke(module, list, true);
		assertEquals("5543", serials(list));
		assertTrue(list.get(0) == five); // equal dates keep their order
		sort.invoke(module, list, false);
		assertEquals("3455", serials(list));
	}
}
