/*
 * Shows the user's orders in a list with an optional row of filter tabs, and fetches them on entry
 * or after login. setAndStart builds the list view and adapter. It builds the tab header unless
 * the current app is Meimei, then either opens the login UI or starts SubsidyGetOrdersTask;
 * loginSuccess starts the same fetch. The task's callback replaces orderResponseItems and calls
 * showListAsState, which filters by currentShowState, sorts newest first and hands the result to
 * the adapter, or shows the no-data layout. The three maps translate between status codes, tab
 * positions and tab labels, and the static currentShowState carries the chosen filter across
 * instances.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.a.AppColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubsidyOrderListModule extends SpotliveModule {
	
	/**
	 * Holds a status code (0, 1, 2, 3 or 8), not a tab position; state_position turns it into the
	 * tab index, so it must always be one of that map's keys.
	 */
	public static int currentShowState = 0;

	private static final int distribution_yes = 10;

	private static final int distribution_no = 0;

	SubsidyGetOrdersTask getOrdersTask;

	LinearLayout headView;
	
	LazyBossOrderAdapter orderListAdapter;
	
	Map position_name;
	
	Map position_state;
	
	Map state_position;
	
	/**
	 * Used both as the list divider height and as the height of the strip under the tab row.
	 */
	private int dividerHeight = (int) MousekeTools.getRightSize(16, 0, 0);

	/**
	 * The full fetched set, cleared and refilled on each fetch; every filtered view is taken from
	 * it and never changes it.
	 */
	List orderResponseItems = new ArrayList();
	
	ListView orderListView;

	List showOrders;
	
	private Drawable divider;

	public SubsidyOrderListModule(Context context) {
		super(context);
		
		orderListView = new ListView(context);
		showOrders = new ArrayList();
		
		divider = new ColorDrawable(AppColors.divider);
		// Alpha 0x19 is 25 of 255, roughly 10% opacity, so the divider colour is faint.
		divider.setAlpha(0x19);
		orderListView.setDivider(divider);
		orderListView.setDividerHeight(dividerHeight);
	}

	/**
	 * Each call makes a new task; the result only reaches the screen through the listener, which
	 * redraws with whatever filter is current at that moment.
	 */
	private void getOrders() {
		getOrdersTask = new SubsidyGetOrdersTask(context);
		getOrdersTask.setGetSubsidyOrderListener(new GetSubsidyOrderListener() {

			@Override
			public void gotOrders(List orderResponseItems) {

				// Clearing first means a null result leaves an empty list, which shows the no-data
				// message instead of stale orders.
				SubsidyOrderListModule.this.orderResponseItems.clear();
				if (orderResponseItems != null) {
					SubsidyOrderListModule.this.orderResponseItems.addAll(orderResponseItems);
				}
				
				showListAsState(currentShowState);
			}
		});
		getOrdersTask.execute();
	}
	
	/**
	 * state_position and position_state must stay exact inverses. Status 8 sits at position 4, so
	 * adding a tab needs entries in all three maps, and the tab count comes from state_position's
	 * size.
	 */
	private void initMap(){
		if(null == state_position){
			state_position = new HashMap();
		}
		
		state_position.put(0, 0);
		state_position.put(1, 1);
		state_position.put(2, 2);
		state_position.put(3, 3);
		state_position.put(8, 4); 

		if(null == position_state){
			position_state = new HashMap();
		}
		
		position_state.put(0, 0);
		position_state.put(1, 1);
		position_state.put(2, 2);
		position_state.put(3, 3);
		position_state.put(4, 8); 

		if(null == position_name){
			position_name = new HashMap();
		}
		
		position_name.put(0, "全部"); 
		position_name.put(1, "待付款"); 
		position_name.put(2, "已付款"); 
		position_name.put(3, "已配送"); 
		position_name.put(4, "未安装"); 
	}
	
	private void initHeadView(){
		initMap();
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout headFrame = new LinearLayout(context);
		headFrame.setOrientation(LinearLayout.VERTICAL);
		headFrame.setBackgroundColor(AppColors.headerStrip);
		
		// The tab row and a dividerHeight strip are added before setAndStart adds the list view.
		currentLayout.addView(headView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		currentLayout.addView(headFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dividerHeight));
		
		headView.setBackgroundResource(ResourceIds.get("R.drawable.bg_white_bian_gray_no_pad"));

		// With 5 tabs on a 1080 by 1920 screen, each tab is 1080/5 = 216 wide and 1920/12 = 160
		// high, and its underline is 160/15 = 10 high (integer division).
		int size=state_position.size();
		for(int i = 0; i < size; i++){
			int width = SpotliveTabBarRootActivity.getScreenWidth()/size;
			int height = SpotliveTabBarRootActivity.getScreenHeight()/12;
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
			
			RelativeLayout child = (RelativeLayout) View.inflate(context, ResourceIds.get("R.layout.user_order_list_head"), null);
			// Unboxing throws if currentShowState is not a key of state_position.
			if(i == ((Integer) state_position.get(currentShowState)).intValue()){
				child.findViewById(ResourceIds.get("R.id.user_order_all_line")).setVisibility(View.VISIBLE); 
			}
			TextView textView = (TextView) child.findViewById(ResourceIds.get("R.id.user_order_all")); 
	
			textView.setTextAppearance(context, ResourceIds.get("R.style.top_category_scroll_view_item_text"));
	
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine();
	
			// The view id is the tab position 0 to 4; the click handler reads it back and maps it
			// to a status through position_state.
			child.setId(i);
	
			textView.setText((CharSequence) position_name.get(i));
			textView.setTextColor(getResources().getColorStateList(
					ResourceIds.get("R.color.top_category_scroll_text_color_day")));
			// Measured here so that the underline below gets exactly the label's width.
			textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			
			View line = child.findViewById(ResourceIds.get("R.id.user_order_all_line")); 
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textView.getMeasuredWidth(), height/15);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			line.setLayoutParams(layoutParams);
			
			if(i == ((Integer) state_position.get(currentShowState)).intValue()){
				child.setSelected(true);
			}
			
			child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = v.getId();
					// Stored in the static field, so a later instance opens on this same filter.
					currentShowState = (Integer) position_state.get(index);
					
					showListAsState(currentShowState);
					
					RelativeLayout headItem;
					// Only the clicked tab keeps a visible underline and its selected look; all others
					// lose both.
					for(int i =0 ; i < headView.getChildCount(); i++){
						headItem = (RelativeLayout) headView.getChildAt(i);
						headItem.setSelected(i == index);
						View view = headItem.findViewById(ResourceIds.get("R.id.user_order_all_line")); 
						if(i == index){
							view.setVisibility(View.VISIBLE);
							view.setSelected(true);
						} else {
							view.setVisibility(View.GONE);
						}
					}
				}
			});
			
			// Inserting at index i keeps getChildAt(i) in the click loop matched to the view whose
			// id is i.
			headView.addView(child, i, param);
		}
	}
	
	/**
	 * Status 0 keeps every order. 2, 3 and 8 drop orders whose serviceStatus is complete. 3 and 8
	 * split orders with shippingStatus 15 by whether merchants is absent or present. For example,
	 * an incomplete order with shippingStatus 15 and a merchant appears only under 0 and 8. Any
	 * other status gives an empty list.
	 */
	private List getShowListWithState(int state){
		List list = new ArrayList();
		for(Iterator iterator = orderResponseItems.iterator();iterator.hasNext();){
			OrderResponseItem item = (OrderResponseItem) iterator.next();
			int paymentStatus = item.paymentStatus;
			int serviceStatus = item.serviceStatus;
			int shippingStatus = item.shippingStatus;
			Merchants merchants = item.merchants;
			switch (state) {
			case 0:
				list.add(item);
				break;
			case 8://未安装订单
				if(serviceStatus != OrderResponseItem.complete && shippingStatus == 15 && merchants != null){
					AyLog.d("新订单", "merchants 不为空");
					list.add(item);
				}
				break;
			case 1://待付款
				// Unlike the other tabs, this one does not check serviceStatus, so completed
				// orders with paymentStatus 200 still appear.
				if(paymentStatus == 200){
					list.add(item);
				}
				break;
			case 2://已付款
				if(serviceStatus != OrderResponseItem.complete && paymentStatus == 220 && shippingStatus != 15){
					list.add(item);
				}
				break;
			case 3://已配送
				if(serviceStatus != OrderResponseItem.complete && shippingStatus == 15 && merchants == null){
					AyLog.d("新订单", "merchants 为空");
					list.add(item);
				}
				break;

			default:
				break;
			}
		}
		
		// The filtered copy is sorted newest first before it reaches the adapter.
		insertSort(list, true);
		return list;
	}
	
	/**
	 * A completed service wins over everything else. After that, shippingStatus 15 is checked
	 * before payment status, so a shipped order never reads as paid or unpaid. The result is an
	 * empty string when no branch matches.
	 */
	private String getOrderStateName(OrderResponseItem item){
		String result = ""; 
		int paymentStatus = item.paymentStatus;
		int serviceStatus = item.serviceStatus;
		int shippingStatus = item.shippingStatus;
		Merchants merchants = item.merchants;
		if(serviceStatus != OrderResponseItem.complete){
			if(shippingStatus == 15){
				if(merchants == null){
					result = "已配送";
				} else {
					result = "未安装";
				}
			} else if(paymentStatus == 200){
				result = "待付款";
			} else if(paymentStatus == 220){
				result = "已付款";
			}
		} else {
			result = "已完成";
		}
		return result;
	}

	/**
	 * Filters on orderStatus equality instead of the separate status fields; 0 still keeps all.
	 */
	private List getShowListAsState(int state) {
		List list = new ArrayList();
		for (Iterator iterator = orderResponseItems.iterator(); iterator
				.hasNext();) {
			OrderResponseItem orderResponseItem = (OrderResponseItem) iterator
					.next();
			int orderStatus = orderResponseItem.orderStatus;
			if (state == 0) {
				list.add(orderResponseItem);
			} else {
				if (orderStatus == state) {
					list.add(orderResponseItem);
				}
			}
		}
		insertSort(list, true);
		return list;
	}
	
	/**
	 * In-place insertion sort on orderDate, which must parse as an int or parseInt throws. With
	 * desc and dates 3, 5, 4: i=1 swaps to 5, 3, 4; i=2 swaps 4 past 3 and then stops at 5, giving
	 * 5, 4, 3. Equal dates are never swapped, so their order is kept.
	 */
	private void insertSort(List list, boolean desc) {
		int length = list.size();
		if (length < 2) {
			return;
		}

		int i, j;
		OrderResponseItem temp;
		for (i = 1; i < length; i++) {
			for (j = i; j > 0; j--) {
				boolean outOfOrder;
				if (desc) {
					int dateInt = Integer
							.parseInt(((OrderResponseItem) list.get(j)).orderDate);
					int priorDateInt = Integer
							.parseInt(((OrderResponseItem) list.get(j - 1)).orderDate);
					outOfOrder = dateInt > priorDateInt;
				} else {
					int dateInt = Integer
							.parseInt(((OrderResponseItem) list.get(j)).orderDate);
					int priorDateInt = Integer
							.parseInt(((OrderResponseItem) list.get(j - 1)).orderDate);
					outOfOrder = dateInt < priorDateInt;
				}
				if (outOfOrder) {
					temp = (OrderResponseItem) list.get(j);
					list.set(j, list.get(j - 1));
					list.set(j - 1, temp);
				} else
					break;
			}
		}
	}
	
	private void showNoOrder(String content) {
		setNodataDesc(content);
		showNodataLayout();
	}

	/**
	 * The adapter is created only if none exists; otherwise it gets the new list and a change
	 * notice. An empty result shows the no-orders message and returns before the no-data layout
	 * would be hidden.
	 */
	private void showListAsState(int state) {
		showOrders = getShowListWithState(state);
		if (orderListAdapter == null) {
			orderListAdapter = new LazyBossOrderAdapter(context);
			orderListAdapter.setOrders(showOrders);
			orderListView.setAdapter(orderListAdapter);
		} else {
			orderListAdapter.setOrders(showOrders);
			orderListAdapter.notifyDataSetChanged();
		}
		if (showOrders.size() == 0) {
			showNoOrder("暂无订单");
			return;
		}
		hideNodataLayout();
	}

	/**
	 * Lets other code in the package redraw with a given status without changing currentShowState.
	 */
	final void notifyList(int state) {
		showListAsState(state);
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		setTitle("订单列表");

		// Without tabs the filter is reset to 0 so all orders show.
		if (CurrentApp.currentAppIsMeimei()) {
			currentShowState = 0;
		} else {
			initHeadView();
		}

		currentLayout.addView(orderListView, params);
		// Replaces any existing adapter with one set to the buyer role; showListAsState later
		// reuses this adapter because it is non-null.
		orderListAdapter = new LazyBossOrderAdapter(context);
		orderListAdapter.setOrders(showOrders);
		orderListAdapter.setRole(OrderResponseItem.isBuyer);
		orderListView.setAdapter(orderListAdapter);
		// When login is needed the fetch is skipped here and runs from loginSuccess instead.
		if (DalratorLoginAdapter.needLogin(tran, null, true)) { // 需要登录，则弹出登录框
			showLoginUi();
			UserInfoModule.isLogining = true;
		} else {
			getOrders();
		}
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();
		getOrders();
	}
}
