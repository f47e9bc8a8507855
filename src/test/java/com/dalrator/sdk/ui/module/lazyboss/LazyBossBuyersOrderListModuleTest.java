package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void touch(RefreshListView list, int action, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	/** Scrolls to the end and stops there, as a user would; waits for the footer to go. */
	static void loadMore(final RefreshListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		settle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(texts(list).contains("正在加载..."));
		waitUntil(() -> !texts(list).contains("正在加载..."));
	}

	@Test
	public void pagesRefreshesAndOpensAnOrder() throws Exception {
		login("buyer", "123456");
		SpotliveTabBarRootActivity act = start(SpotliveTabBarRootActivity.BUYERS_ORDERS);
		final RefreshListView list = act.module.listView;
		waitUntil(() -> list.getCount() == 12); // 10 of 13 orders, header and footer
		settle();
		String row = texts(list.getChildAt(1));
		assertTrue(row, row.contains("NO0013|") && row.contains("¥26.0|") && row.contains("待付款|")
				&& row.contains(ShopOrder.getStrTime("1700046800") + "|"));

		loadMore(list);
		assertEquals(15, list.getCount());
		loadMore(list); // no page 3
		assertEquals(15, list.getCount());

		list.setSelection(0);
		settle();
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		assertTrue(texts(list).contains("松开刷新"));
		touch(list, MotionEvent.ACTION_UP, 300);
		waitUntil(() -> list.getCount() == 12 && !texts(list).contains("正在刷新..."));

		settle();
		list.getChildAt(1).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(100107, next.getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
		assertEquals("NO0013", LazyBossOrderDetailsModule.orderClass.invoiceNumber);
	}

	@Test
	public void aUserWithoutOrdersSeesNone() throws Exception {
		login("nobody", "123456");
		final SpotliveTabBarRootActivity act = start(SpotliveTabBarRootActivity.BUYERS_ORDERS);
		waitUntil(() -> texts(act.getWindow().getDecorView()).contains("暂无订单"));
	}
}
