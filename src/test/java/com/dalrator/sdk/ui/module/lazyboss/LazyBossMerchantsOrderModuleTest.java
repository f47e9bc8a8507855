/*
 * Opens the merchants' order list as the booth user against the booth variant's stub and checks
 * that each row shows only that booth's products, even for orders that mix products of two booths.
 * Rows are rendered through the wrapped adapter so index 0 is the first order, not the header. In
 * each row, the icon list's first child must hold exactly one product view.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static com.dalrator.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyBossMerchantsOrderModuleTest {

	@Test
	public void boothRowsShowOnlyItsOwnProducts() throws Exception {
		StubOrderServer server = reset(CurrentApp.Lanzhuanggui_booth);
		// The server is stopped in finally so a failed assertion does not leave it running.
		try {
			login("booth", "123456");
			final ListView list = start(SpotliveTabBarRootActivity.MERCHANTS_ORDERS).module.listView;
			waitUntil(() -> list.getCount() == 12); // the booth's 10 orders
			ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// Each holds one product of booth 3; NO0012, NO0011 and NO0005 also one of booth 4.
			for (int i = 0; i < 10; i++) {
				ViewGroup icons = orders.getView(i, null, list).findViewById(ResourceIds.get("R.id.shop_order_icon_list"));
				assertEquals(1, ((ViewGroup) icons.getChildAt(0)).getChildCount());
			}
		} finally {
			server.stop();
		}
	}
}
