package com.dalrator.sdk.ui.module.subsidy.order;

import static com.dalrator.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.A;
import com.dalrator.sdk.engine.CurrentApp;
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
		server.stop();
	}

	private SubsidyOrderListModule open(String variant) throws Exception {
		if (variant != null) {
			server = AppTestSupport.reset(variant);
			AppTestSupport.login("buyer", "123456");
		}
		final SubsidyOrderListModule module = (SubsidyOrderListModule) AppTestSupport
				.start(SpotliveTabBarRootActivity.SUBSIDY_ORDER_LIST).module;
		AppTestSupport.waitUntil(() -> module.getOrdersTask.getStatus() == AsyncTask.Status.FINISHED);
		return module;
	}

	/** The invoice numbers of the rows the list shows. */
	private static String shown(SubsidyOrderListModule module) {
		String rows = "";
		for (int i = 0; i < module.orderListAdapter.getCount(); i++) {
			View row = module.orderListAdapter.getView(i, null, module.orderListView);
			rows += ((TextView) row.findViewById(A.Y("R.id.shop_order_number"))).getText() + " ";
		}
		return rows;
	}

	private static int underlined(SubsidyOrderListModule module) {
		int tab = -1;
		for (int i = 0; i < module.headView.getChildCount(); i++) {
			if (module.headView.getChildAt(i).findViewById(A.Y("R.id.user_order_all_line")).getVisibility() == View.VISIBLE) {
				assertEquals(-1, tab);
				tab = i;
			}
		}
		return tab;
	}

	@Test
	public void tabsShowEachStatesOrdersNewestFirst() throws Exception {
		SubsidyOrderListModule.currentShowState = 0;
		SubsidyOrderListModule module = open(CurrentApp.Lanzhuanggui);
		assertEquals("全部|待付款|已付款|已配送|未安装|", texts(module.headView));
		assertEquals(0, underlined(module));
		String[] tabs = { "NO0013 NO0012 NO0011 NO0010 NO0009 NO0008 NO0007 NO0006 NO0005 NO0004 NO0003 NO0002 NO0001 ",
				"NO0013 NO0006 NO0002 ", "NO0012 NO0010 NO0009 NO0005 NO0004 ", "NO0008 ", "NO0011 NO0003 " };
		for (int i = 4; i >= 0; i--) {
			module.headView.getChildAt(i).performClick();
			assertEquals(i, underlined(module));
			assertEquals(tabs[i], shown(module));
		}

		// The chosen tab outlives the screen; once its only order moves on, it is empty.
		module.headView.getChildAt(3).performClick();
		AppTestSupport.post(DalratorConfSetting.CR_Update_Order_State,
				"{\"type\":\"shipmentStep\",\"serial\":\"SN0008\",\"state\":24}");
		module = open(null);
		assertEquals(3, underlined(module));
		assertEquals("", shown(module));
		assertTrue(texts(module.mainView).contains("暂无订单"));
	}

	@Test
	public void meimeiShowsAllOrdersWithoutTabs() throws Exception {
		SubsidyOrderListModule.currentShowState = 3;
		SubsidyOrderListModule module = open(CurrentApp.Meimei);
		assertNull(module.headView);
		assertFalse(texts(module.mainView).contains("全部"));
		assertEquals(13, module.orderListAdapter.getCount());
	}

	private static OrderResponseItem order(String date, int pay, int ship, int service, boolean booth) {
		return OrderResponseItem.getOrderResponseItem("{\"orderSerialNumber\":\"" + date + "\",\"orderDate\":\"" + date
				+ "\",\"paymentStatus\":" + pay + ",\"shippingStatus\":" + ship + ",\"serviceStatus\":" + service
				+ (booth ? ",\"supportOptions\":{\"booth\":{\"id\":3}}}" : "}"));
	}

	private static String serials(List list) {
		String serials = "";
		for (Object item : list) {
			serials += ((OrderResponseItem) item).orderSerialNumber + " ";
		}
		return serials;
	}

	@Test
	public void bucketsAndNewestFirstOrder() throws Exception {
		SubsidyOrderListModule module = new SubsidyOrderListModule(RuntimeEnvironment.getApplication());
		module.orderResponseItems.add(order("1", 200, 0, 30, false));
		module.orderResponseItems.add(order("2", 220, 0, 0, false));
		module.orderResponseItems.add(order("3", 220, 15, 0, false));
		module.orderResponseItems.add(order("4", 220, 15, 0, true));
		module.orderResponseItems.add(order("5", 220, 15, 30, true));
		module.orderResponseItems.add(order("6", 200, 0, 0, false));
		Method buckets = SubsidyOrderListModule.class.getDeclaredMethod("getShowListWithState", int.class);
		buckets.setAccessible(true);
		String[] expected = { "6 5 4 3 2 1 ", "6 1 ", "2 ", "3 ", "", "", "", "", "4 " };
		for (int state = 0; state <= 8; state++) {
			assertEquals("state " + state, expected[state], serials((List) buckets.invoke(module, state)));
		}

		Method sort = SubsidyOrderListModule.class.getDeclaredMethod("insertSort", List.class, boolean.class);
		sort.setAccessible(true);
		List list = new ArrayList();
		list.add(order("3", 0, 0, 0, false));
		list.add(order("5", 0, 0, 0, false));
		list.add(order("4", 0, 0, 0, false));
		OrderResponseItem same = order("5", 0, 0, 0, false);
		same.orderSerialNumber = "5b";
		list.add(same);
		sort.invoke(module, list, true);
		assertEquals("5 5b 4 3 ", serials(list));
		sort.invoke(module, list, false);
		assertEquals("3 4 5 5b ", serials(list));
	}
}
