/*
 * Covers the logistics variant, where orders enter the list by scanning their serial, are kept
 * locally by LazyBossSaveOrderTools, and open into details. scan() taps the title's QR button,
 * feeds a decoded result into the scanner activity and waits for it to finish. The list screen
 * then shows what was saved. The second test drives the save tool directly: a serial already
 * stored is replaced in place, a new one is appended, and reading before any save gives an empty
 * list.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LazyBossLogisticsOrderModuleTest {

	private StubOrderServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui_logistics);
		// Storage reads as mounted, so any code that checks the external storage state proceeds as
		// on a device with storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Logging in before any screen starts means the list opens without the login form.
		AppTestSupport.login("logistics", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void scan(SpotliveTabBarRootActivity home, String serial) throws Exception {
		home.module.title_qrcode.performClick();
		final QrCodeScannerActivity scanner = AppTestSupport.launchNext(home);
		// handleDecode is called directly with a QR result carrying the serial, skipping the
		// camera; only the Result's text matters here.
		scanner.handleDecode(new Result(serial, null, null, BarcodeFormat.QR_CODE), null, 1f);
		// Waiting on isFinishing lets whatever the decode started complete before the next started
		// activity is read.
		AppTestSupport.waitUntil(() -> scanner.isFinishing());
		assertEquals(100068, shadowOf(scanner).getNextStartedActivity()
				.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
	}

	private static ListView rows(SpotliveTabBarRootActivity home) {
		ListView list = home.module.listView;
		// Exactly two orders besides the header and footer rows: scanning SN0008 twice did not add
		// a third.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		return list;
	}

	@Test
	public void scannedOrdersAreListedKeptAndOpened() throws Exception {
		SpotliveTabBarRootActivity home = AppTestSupport.start(SpotliveTabBarRootActivity.LOGISTICS_ORDERS);
		// Before any scan the list shows the no-orders text.
		assertTrue(texts(home.module.mainView).contains("暂无订单"));

		scan(home, "SN0008");
		scan(home, "SN0004");
		// The stub moves SN0008 to shipping state 24 between scans, so the rescan must replace the
		// stored copy for the new state to show.
		AppTestSupport.post(DalratorConfSetting.CR_Update_Order_State,
				"{\"type\":\"shipmentStep\",\"serial\":\"SN0008\",\"state\":24}");
		scan(home, "SN0008");

		// A fresh screen reads what was saved, so the list survives starting again.
		SpotliveTabBarRootActivity again = AppTestSupport.start(SpotliveTabBarRootActivity.LOGISTICS_ORDERS);
		ListView list = rows(again);
		// The list wraps its adapter with header and footer; rendering through the wrapped adapter
		// makes position 0 the first order, here the rescanned NO0008 with its new state text.
		LazyBossOrderAdapter adapter = (LazyBossOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, null, list);
		assertTrue(texts(row).contains("NO0008"));
		assertEquals("送货中", ((TextView) row.findViewById(ResourceIds.get("R.id.shop_order_status"))).getText());

		// Clicking the row hands the order to the details module through its static orderClass.
		row.performClick();
		Intent details = shadowOf(again).getNextStartedActivity();
		assertEquals(100107, details.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
		assertEquals("SN0008", LazyBossOrderDetailsModule.orderClass.orderSerialNumber);
	}

	@Test
	public void saveOrderReplacesOrAddsAndReadingAMissingFileGivesNone() {
		// The tool is built on the bare application context; with nothing saved yet, reading gives
		// an empty list, not null.
		LazyBossSaveOrderTools tools = new LazyBossSaveOrderTools(RuntimeEnvironment.getApplication());
		assertTrue(tools.readyToReader().isEmpty());

		tools.saveOrder(OrderResponseItem.getOrderResponseItem("{\"orderSerialNumber\":\"A\",\"paymentStatus\":200}"));
		tools.saveOrder(OrderResponseItem.getOrderResponseItem("{\"orderSerialNumber\":\"B\"}"));
		// The second A replaces the first at its index, so A stays ahead of B and carries the
		// later paymentStatus 220.
		tools.saveOrder(OrderResponseItem.getOrderResponseItem("{\"orderSerialNumber\":\"A\",\"paymentStatus\":220}"));
		List orders = tools.readyToReader();
		assertEquals(2, orders.size());
		assertEquals("A", ((OrderResponseItem) orders.get(0)).orderSerialNumber);
		assertEquals(220, ((OrderResponseItem) orders.get(0)).paymentStatus);
		assertEquals("B", ((OrderResponseItem) orders.get(1)).orderSerialNumber);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "lazyboss_order.out").exists()); // not for other apps
	}
}
