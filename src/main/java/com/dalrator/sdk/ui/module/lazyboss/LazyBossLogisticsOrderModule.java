/*
 * Shows orders for the logistics role, read from the device through LazyBossSaveOrderTools rather
 * than by a server request. The title bar gets a QR button that starts the scanner activity.
 * Orders are reloaded on every resume and after login, while setAndStart only builds the layout
 * and shows the login UI if needed.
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
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LazyBossLogisticsOrderModule extends SpotliveModule {
	
	public LazyBossLogisticsOrderModule(Context context) {
		super(context);
		
		listView = new RefreshListView(context);
		Drawable listDivider = new ColorDrawable(Color.GRAY);
		int lineHeight = (int) MousekeTools.getRightSize(16f, 0, 0);
		listDivider.setAlpha(25);
		listView.setDivider(listDivider);
		listView.setDividerHeight(lineHeight);
		
		showItems = new ArrayList();
		// Reader for orders stored on the device; getOrders takes a new list from it on each call.
		orderTools = new LazyBossSaveOrderTools(context);
	}
	
	private LazyBossSaveOrderTools orderTools;
	private LazyBossOrderAdapter bossOrderAdapter;
	private List showItems;
	
	@Override
	public void setAndStart(AyTransaction tran) {
		
		initMainLayout();
		// 登录的触发
		boolean needLogin = DalratorLoginAdapter.needLogin(tran, null, true);
		if (needLogin) { // 需要登录，则弹出登录框
			showLoginUi();
			UserInfoModule.isLogining = true;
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
				LazyBossLogisticsOrderModule.this.startQRActivity();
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
		getOrders();
	}
	
	private void getOrders() {
		// Replaces showItems with the list readyToReader returns, so the constructor's empty list
		// is shown only until the first resume or login.
		showItems = orderTools.readyToReader();
		bossOrderAdapter.setOrders(showItems);
		bossOrderAdapter.notifyDataSetChanged();
		// checkOrder treats a null list the same as an empty one and shows the no-data text.
		checkOrder();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if(!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
		}else {
			hideLoginUi();
		}
		// Reloads on every resume, even while the login UI is still shown.
		getOrders();
	}

	private void initMainLayout() {
		editQrcode();
		currentLayout.addView(listView, params);
		bossOrderAdapter = new LazyBossOrderAdapter(context);
		// Still the constructor's empty list at this point; getOrders later swaps in the stored
		// orders.
		bossOrderAdapter.setOrders(showItems);
		bossOrderAdapter.setRole(OrderResponseItem.isLogistics);
		listView.setAdapter(bossOrderAdapter);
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
