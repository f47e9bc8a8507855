/*
 * Walks the order details screen through each variant's action button: the booth starts picking,
 * logistics starts transport, and the buyer pays, calls, navigates and confirms receipt. Each step
 * taps the button, waits until both the stub's stored status and the shown state change, and
 * checks whether the button is hidden afterwards. v() and t() read views of the last opened
 * details activity by the subsidy_order_details_ id prefix. The second test calls initDoneFunction
 * directly for a table of status triples under each variant and collects button visibility and
 * texts.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.billing.PayService;
import com.amap.api.navi.AMapNavi;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LazyBossOrderDetailsModuleTest {

	StubOrderServer server;
	/**
	 * Set by open() or start(); every v and t call reads from this activity, so it must be
	 * reassigned after each navigation.
	 */
	Activity d;

	@After
	public void stop() {
		server.stop();
	}

	View v(String id) {
		return d.findViewById(ResourceIds.get("R.id.subsidy_order_details_" + id));
	}

	String t(String id) {
		// Appending to "" turns the CharSequence into a String so equals works against literals.
		return ((TextView) v(id)).getText() + "";
	}

	int ship(String serial) throws Exception {
		// Reads the order as the stub server holds it, not as the screen shows it, proving the tap
		// reached the server.
		return server.order(serial).getInt("shippingStatus");
	}

	void tap(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past AvoidDoubleClick
		view.performClick();
	}

	/** Taps the home list's row of that order; waits for the details' state when one is given. */
	void open(Activity home, String invoice, String state) throws Exception {
		ListView list = ((SpotliveTabBarRootActivity) home).module.listView;
		// Waits for the first page, since getCount includes the header and the footer.
		waitUntil(() -> list.getCount() > 2); // rows besides the header and the footer
		// Every row containing the invoice text is tapped; launchNext then takes the activity that
		// was started.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(invoice)) {
				tap(row);
			}
		}
		// With a null state the caller checks the screen itself, as for orders whose details fail
		// to load.
		d = launchNext(home);
		if (state != null) {
			waitUntil(() -> t("state").equals(state));
			assertTrue(texts(d.getWindow().getDecorView()).contains(invoice));
		}
	}

	@Test
	public void stepsOfEachVariant() throws Exception {
		server = reset(CurrentApp.Lanzhuanggui_booth);
		login("booth", "123456");
		Activity home = start(SpotliveTabBarRootActivity.MERCHANTS_ORDERS);
		open(home, "NO0012", "已付款");
		assertEquals("开始拣货", t("ok"));
		tap(v("ok"));
		// Picking sets shipping to 15 on the server and the state to 取货中, after which the booth
		// has no further button.
		waitUntil(() -> ship("SN0012") == 15 && t("state").equals("取货中"));
		assertEquals(View.GONE, v("ok").getVisibility());
		open(home, "NO0014", "已付款");
		server.stop(); // an update that fails leaves the button as it was
		tap(v("ok"));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("开始拣货", t("ok"));
		assertEquals(View.VISIBLE, v("ok").getVisibility());
		// Stopping the stub makes the update fail: the progress dialog closes, the button keeps
		// its text and visibility, and the stored shipping status stays 0.
		assertEquals(0, ship("SN0014"));
		open(home, "NO0013", null);
		// With the server stopped the details request fails too, so the load-failure text appears.
		waitUntil(() -> texts(d.getWindow().getDecorView()).contains("订单详情获取失败"));

		// A new stub for the logistics variant; its list comes from saved scans, so SN0011 is
		// saved first.
		server = reset(CurrentApp.Lanzhuanggui_logistics);
		login("logistics", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a scanned order, saved
		// The JSON comes from the stub itself, so the saved copy matches what the server holds.
		new LazyBossSaveOrderTools(home).saveOrder(OrderResponseItem.getOrderResponseItem(server.order("SN0011").toString()));
		home = start(SpotliveTabBarRootActivity.LOGISTICS_ORDERS);
		open(home, "NO0011", "取货中");
		assertEquals("开始运输", t("ok"));
		tap(v("ok"));
		// Transport sets shipping to 24 and shows 送货中; logistics has no later step.
		waitUntil(() -> ship("SN0011") == 24 && t("state").equals("送货中"));
		assertEquals(View.GONE, v("ok").getVisibility());
		server.stop();

		server = reset(CurrentApp.Lanzhuanggui);
		login("buyer", "123456");
		home = start(SpotliveTabBarRootActivity.BUYERS_ORDERS);
		open(home, "NO0013", "待付款");
		tap(v("ok")); // 去付款: the payment stand-in answers unpaid
		// PayService.lastSerial shows payment was started for this order; the short sleep and idle
		// let the result reach the screen, after which button, state and the server's
		// paymentStatus 200 are unchanged.
		waitUntil(() -> "SN0013".equals(PayService.lastSerial));
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("去付款|待付款|200", t("ok") + "|" + t("state") + "|" + server.order("SN0013").getInt("paymentStatus"));
		// The contact button asks first with the number in its message; confirming starts a dial
		// intent with a tel: URI.
		tap(v("lianxi"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("01088886666"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:01088886666", dial.getAction() + " " + dial.getData());
		// lastNaviType is reset to -1 so the assertion shows that this tap chose
		// DrivingAvoidCongestion.
		AMapNavi.getInstance(d).lastNaviType = -1;
		tap(v("map"));
		assertEquals(AMapNavi.DrivingAvoidCongestion, AMapNavi.getInstance(d).lastNaviType);
		// NO0010 is already 送货中 for the buyer; confirming receipt sets serviceStatus 30 on the
		// server and shows 已完成.
		open(home, "NO0010", "送货中");
		assertEquals("确认收货", t("ok"));
		tap(v("ok"));
		waitUntil(() -> server.order("SN0010").getInt("serviceStatus") == 30 && t("state").equals("已完成"));
	}

	@Test
	public void buttonByVariantAndState() throws Exception {
		server = reset(CurrentApp.Lanzhuanggui);
		// An unknown serial makes the details load fail, leaving a live module whose
		// initDoneFunction can be called directly.
		OrderResponseItem unknown = new OrderResponseItem();
		unknown.orderSerialNumber = "SN9999";
		LazyBossOrderDetailsModule.orderClass = unknown;
		d = start(100107);
		waitUntil(() -> texts(d.getWindow().getDecorView()).contains("订单详情获取失败"));
		LazyBossOrderDetailsModule m = (LazyBossOrderDetailsModule) ((SpotliveTabBarRootActivity) d).module;
		// pay/ship/service; 0/0/0 matches nothing and keeps what was shown
		int[][] states = { { 200, 0, 0 }, { 220, 0, 0 }, { 220, 15, 0 }, { 220, 24, 0 }, { 0, 0, 0 }, { 220, 15, 30 }, { 200, 15, 0 } };
		String[] variants = { CurrentApp.Lanzhuanggui, CurrentApp.Lanzhuanggui_booth, CurrentApp.Lanzhuanggui_logistics, CurrentApp.Meimei };
		// One letter per state row, Y when the ok button is visible: the buyer sees it for
		// 200/0/0, 220/24/0, the carried-over 0/0/0 and 200/15/0; the booth only for 220/0/0;
		// logistics only for 220/15/0; Meimei never.
		String[] shown = { "YNNYYNY", "NYNNNNN", "NNYNNNN", "NNNNNNN" };
		for (int i = 0; i < variants.length; i++) {
			// currentApp is a static setting, so it switches the variant for the module already
			// built.
			DalratorConfSetting.currentApp = variants[i];
			String visible = "", texts = "";
			for (int[] s : states) {
				OrderResponseItem o = new OrderResponseItem();
				o.paymentStatus = s[0];
				o.shippingStatus = s[1];
				o.serviceStatus = s[2];
				m.initDoneFunction(o);
				visible += v("ok").getVisibility() == View.VISIBLE ? "Y" : "N";
				texts += t("ok") + "/" + t("state") + " ";
			}
			assertEquals(variants[i], shown[i], visible);
			// Texts are the same for every variant; only visibility differs, and 0/0/0 repeats the
			// previous row's texts.
			assertEquals("去付款/待付款 开始拣货/已付款 开始运输/取货中 确认收货/送货中 确认收货/送货中 确认收货/已完成 开始运输/取货中 ", texts);
		}
	}
}
