/*
 * Checks the buyer's order list: paging by scrolling to the end, pull-to-refresh from the top,
 * opening an order's details, and the case with no orders. Helpers idle the main looper, send
 * synthetic touches to the RefreshListView and read the text of the header (position 0) and the
 * footer (last position). The tests watch that header and footer text to see loading and
 * refreshing start and end.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.stubs.StubOrderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LazyBossBuyersOrderListModuleTest {
	StubOrderServer server;

	@Before
	public void setUp() throws Exception {
		server = reset(CurrentApp.Lanzhuanggui);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void settle() {
		// Idling the main looper for a simulated second lets layout and posted scroll work finish,
		// so child views match the current selection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void touch(RefreshListView list, int action, float y) {
		// x is fixed at 50; only y matters for the pull gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	static View firstOrder(RefreshListView list) { // position 1, after the header
		// getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
		// maps adapter position 1 to its on-screen child; that row must be laid out, hence
		// settle() before each use.
		return list.getChildAt(1 - list.getFirstVisiblePosition());
	}

	/** The header's or footer's shown text. */
	static String bar(RefreshListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Scrolls to the last order and stops there; waits for the footer to go. */
	static void loadMore(final RefreshListView list) throws Exception {
		// Selecting count-2, the last order just above the footer, then reporting the scroll as
		// idle starts the next page load; the footer shows a loading text until the page arrives
		// and then goes blank.
		list.setSelection(list.getCount() - 2);
		settle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("正在加载...|", bar(list, list.getCount() - 1));
		waitUntil(() -> bar(list, list.getCount() - 1).isEmpty());
	}

	@Test
	public void pagesRefreshesAndOpensAnOrder() throws Exception {
		login("buyer", "123456");
		SpotliveTabBarRootActivity act = start(SpotliveTabBarRootActivity.BUYERS_ORDERS);
		final RefreshListView list = act.module.listView;
		waitUntil(() -> list.getCount() == 12); // 10 of 13 orders, header and footer
		settle();
		String row = texts(firstOrder(list));
		// The newest order, NO0013, comes first; its time is formatted with the same
		// ShopOrder.getStrTime call, so the check does not depend on the time zone.
		assertTrue(row, row.contains("NO0013|") && row.contains("¥26.0|") && row.contains("待付款|")
				&& row.contains(ShopOrder.getStrTime("1700046800") + "|"));

		loadMore(list);
		// Page two brings the remaining 3 orders: 13 orders plus header and footer make 15; a
		// further load shows and clears the footer but adds nothing.
		assertEquals(15, list.getCount());
		loadMore(list); // no page 3
		assertEquals(15, list.getCount());

		list.setSelection(0);
		settle();
		// A press at y 10 then a move to y 300 pulls far enough for the header to read
		// release-to-refresh; releasing starts the refresh, after which the list is back to its
		// first page of 12.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		assertEquals("松开刷新|", bar(list, 0));
		touch(list, MotionEvent.ACTION_UP, 300);
		assertEquals("正在刷新...|", bar(list, 0));
		waitUntil(() -> bar(list, 0).isEmpty());
		assertEquals(12, list.getCount());

		settle();
		firstOrder(list).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		// Tapping a row starts an activity for module 100107 and leaves the tapped order in the
		// static LazyBossOrderDetailsModule.orderClass.
		assertEquals(100107, next.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
		assertEquals("NO0013", LazyBossOrderDetailsModule.orderClass.invoiceNumber);
	}

	@Test
	public void aUserWithoutOrdersSeesNone() throws Exception {
		// The stub has no orders for this user, so the window shows the no-orders text.
		login("nobody", "123456");
		final SpotliveTabBarRootActivity act = start(SpotliveTabBarRootActivity.BUYERS_ORDERS);
		waitUntil(() -> texts(act.getWindow().getDecorView()).contains("暂无订单"));
	}
}
