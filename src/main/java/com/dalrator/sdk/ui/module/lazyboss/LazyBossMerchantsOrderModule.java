/*
 * Lists merchant orders fetched from the server page by page, with a QR button in the title bar
 * that starts the scanner activity. The refresh and load-more listeners set currentState and then
 * call getOrders. The response callback notifyOrders reads that state again to either replace or
 * extend the lists, and afterOperationList then closes the matching indicator and toggles the
 * empty view. A login check at start shows the login UI or loads page one, and loginSuccess loads
 * page one after login.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LazyBossMerchantsOrderModule extends SpotliveModule {
	
	public LazyBossMerchantsOrderModule(Context context) {
		super(context);
		
		listView = new RefreshListView(context);
		Drawable listDivider = new ColorDrawable(Color.GRAY);
		// Divider height comes from getRightSize(16f, 0, 0), drawn grey at alpha 25 of 255.
		int lineHeight = (int) MousekeTools.getRightSize(16f, 0, 0);
		listDivider.setAlpha(25);
		listView.setDivider(listDivider);
		listView.setDividerHeight(lineHeight);
		
		showItems = new ArrayList();
		allItems = new ArrayList();
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		
		// Builds the list, adapter and QR button first, so a later fetch or login finds them
		// ready.
		initMainLayout();
		// 登录的触发
		boolean needLogin = DalratorLoginAdapter.needLogin(tran, null, true);
		if (needLogin) { // 需要登录，则弹出登录框
			showLoginUi();
			UserInfoModule.isLogining = true;
		} else {
			// currentState starts as REFRESH, so this asks for page 1 with the task dialog shown.
			getOrders(false);
		}
	}
	
	/**
	 * 编辑二维码
	 */
	private void editQrcode() {
		title_qrcode.setImageResource(ResourceIds.get("R.drawable.scanner_icon"));
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LazyBossMerchantsOrderModule.this.startQRActivity();
			}
		});
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		getOrders(false);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Only toggles the login overlay; this module does not reload orders on resume.
		if(!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
		}else {
			hideLoginUi();
		}
	}

	// List 列表下拉刷新方式
	private static final int REFRESH = 1;
	private static final int LoadMore = 2;
	/**
	 * Written by the list listeners before each request and read again in notifyOrders and
	 * afterOperationList. The response is therefore handled by the state current when it arrives.
	 */
	int currentState = REFRESH;
	private int firstPage = 1;
	/**
	 * Page number the next load-more requests; every refresh resets it to 2.
	 */
	private int nextPage = firstPage;
	private List showItems;
	/**
	 * allItems collects all pages loaded since the last refresh, and showItems mirrors it for the
	 * adapter.
	 */
	private List allItems;
	private LazyBossOrderAdapter bossOrderAdapter;

	private void initMainLayout() {
		editQrcode();
		currentLayout.addView(listView, params);
		bossOrderAdapter = new LazyBossOrderAdapter(context);
		bossOrderAdapter.setOrders(showItems);
		bossOrderAdapter.setRole(OrderResponseItem.isBooth);
		listView.setAdapter(bossOrderAdapter);

		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentState = REFRESH;
				getOrders(true);
			}
		});
		listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				currentState = LoadMore;
				getOrders(true);
			}
		});
	}
	
	final void getOrders(boolean hideDialog) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		int pageNo = getCurrentPage();
		// The first argument is false here and true in LazyBossBuyersOrderListModule; pageNo comes
		// from getCurrentPage.
		task.setRequestUrl(DalratorConfSetting.CR_Get_New_Orders, TaskJsonBody.makeLazyBossOrderJson(false, pageNo));
		// true for the list gestures and false for the first load and the post-login load.
		task.hideDialog(hideDialog);
		task.setResponseListener(new Task_Body_JsonEntity.ResponseListener() {
			@Override
			public void afterFinish(String response) {
				notifyOrders(response);
			}
		});
		task.executeFirst(taskTag);
	}

	final void notifyOrders(String response) {
		List list = OrderResponseItem.getResponseOrders(response);
		switch (currentState) {
		case REFRESH:
			// A refresh clears both lists and refills them from page 1 only.
			allItems.clear();
			showItems.clear();
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				showItems.add(object);
				allItems.add(object);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			Iterator iterator2 = list.iterator();
			while (iterator2.hasNext()) {
				Object object = iterator2.next();
				allItems.add(object);
			}
			// Example: after a refresh of 10 orders, nextPage is 2. A load-more of 10 gives
			// allItems 20 and nextPage 3. An empty page keeps nextPage at 3, so the next load-more
			// requests page 3 again.
			int listSize = list.size();
			if (listSize > 0) {
				nextPage++;
				showItems.clear();
				Iterator iterator3 = allItems.iterator();
				while (iterator3.hasNext()) {
					Object object = iterator3.next();
					showItems.add(object);
				}
			}
			break;
		}
		
		// The same showItems object is passed again, so the adapter ends up holding the rebuilt
		// list.
		bossOrderAdapter.setOrders(showItems);
		bossOrderAdapter.notifyDataSetChanged();

		afterOperationList();
	}

	final void afterOperationList() {
		if (null != listView) {
			switch (currentState) {
			case REFRESH:
				listView.onRefreshComplete();
				break;
			case LoadMore:
				listView.hideFooterView();
				break;
			}
			// Runs after either state, so an empty result shows the no-data text.
			checkOrder();
		}
	}
	
	private int getCurrentPage() {
		// Stays 0 only if currentState holds a value other than REFRESH or LoadMore, which this
		// class never assigns.
		int pageNo = 0;
		switch (currentState) {
		case REFRESH:
			pageNo = firstPage;
			break;
		case LoadMore:
			pageNo = nextPage;
			break;
		}
		return pageNo;
	}

	private void checkOrder() {
		if ((showItems == null) || (showItems.size() <= 0)) { // 暂无订单
			showNodataLayout();
			setNodataDesc("暂无订单");
		} else {
			hideNodataLayout();
		}
	}
}
