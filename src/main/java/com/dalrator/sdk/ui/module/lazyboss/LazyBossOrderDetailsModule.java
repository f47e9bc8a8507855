/*
 * Shows the details of a single order, held in the static orderClass, and lets the user push that
 * order through its payment and delivery steps. setAndStart builds the views, then
 * postOrderStateRequest fetches the payment status and, through uiHander, runs updateMainUi to
 * fill every field and the product list. The done button acts according to the order's current
 * codes. It pays through Fiap while the payment code is 200, asks for picking (15) or transport
 * (24), or closes the order through a service update. Each successful step writes the new code
 * into orderClass and calls initDoneFunction again, which sets the state text, the button label
 * and, through controlDoneDisplay, whether the button shows.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.dalrator.apps.a.AppColors;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyGetOrderStateTask;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;

import org.json.JSONObject;

import java.util.List;

public class LazyBossOrderDetailsModule extends SpotliveModule {
	
	/**
	 * Must be assigned before setAndStart runs, or the module only sets its title and shows
	 * nothing; every callback reads it at the moment it fires, so the codes they check always
	 * include the latest local update.
	 */
	public static  OrderResponseItem orderClass;
	
	/**
	 * Created once in initMainLayout and reused for every call confirmation.
	 */
	AyDialog ayDialog;
	
	private LinearLayout mainLayout;
	
	private ImageView orderIcon,storeIcon;
	
	private TextView stateTitle,state;
	private TextView moneyTitle,money;
	private TextView timeTitle,time;
	private LinearLayout installStoreLayout;
	private TextView storeTitle,storeName;
	private TextView storeTelTitle,storeTel;
	private TextView storeAddressTitle,storeAddress;
	private TextView callStore,naviStore;
	private TextView installMoneyTitle,installMoney;
	private TextView totalMoneyTitle,totalMoney;
	private TextView payWay,fapiao;
	private TextView orderNumberTitle,orderNumber;
	private AyListView goodsListView;

	private GoodsListAdapter goodsListAdapter;
	
	private AyButton done;

	private LinearLayout.LayoutParams iconParams  ;
	/**
	 * Icons are a square one eleventh of the screen width, with a margin of a tenth of that; e.g.
	 * a 1080 px screen gives 1080/11 = 98 px icons and 98/10 = 9 px margins, both by integer
	 * division.
	 */
	public LazyBossOrderDetailsModule(Context context) {
		super(context);
		int iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 11;
		iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		int iconMargin  = iconSize / 10;
		iconParams.setMargins(iconMargin, iconMargin, iconMargin, iconMargin);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		setTitle("订单详情");
		if (orderClass != null) {
			// The refresh goes through the handler instead of calling updateMainUi straight from
			// the task callback.
			uiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

				@Override
				public void updateUi() {
					updateMainUi();
				}
			});
			// The layout must exist before the request is sent, because updateMainUi writes into
			// the views that initMainLayout finds.
			initMainLayout();
			postOrderStateRequest();
		}
	}
	
	/**
	 * 修改订单状态 全部走得这里
	 * @param orderState
	 */
	final void modifyOrderState(final int orderState) {
		String orderNum = orderClass.orderSerialNumber;
		String isConfirm = "no";
		
		switch (orderState) {
		case 15:// 开始拣货
			isConfirm = "no";
			break;
		case 24:// 开始运输
			isConfirm = "yes";
			break;
		default:
			break;
		}

		final SubsidyUpdateOrderStateTask updateStateTask = new SubsidyUpdateOrderStateTask(context, "shipmentStep", orderNum, orderState, "1", isConfirm);
		updateStateTask.setResponseListener(new BaseTask.ResponseListener() {
			
			@Override
			public void onSuccess(String data) {
				orderClass.shippingStatus = orderState;
				initDoneFunction(orderClass);
			}
			
			@Override
			public void onFailed(String data) {
			}
		});
		updateStateTask.execute();
	}
	
	/**
	 * Sends the "service" step with -1 and null for the shipment arguments. On success the order
	 * is marked complete, so initDoneFunction shows it as finished and controlDoneDisplay hides
	 * the button.
	 */
	final void orderSuccess() {
		String orderNum = orderClass.orderSerialNumber;
		SubsidyUpdateOrderStateTask updateStateTask = new SubsidyUpdateOrderStateTask(context, "service", orderNum, -1, null, null);
		updateStateTask.setResponseListener(new BaseTask.ResponseListener() {
			
			@Override
			public void onSuccess(String data) {
				orderClass.serviceStatus = OrderResponseItem.complete;
				initDoneFunction(orderClass);
			}
			
			@Override
			public void onFailed(String data) {
			}
		});
		updateStateTask.execute();
	}
	
	private void postOrderStateRequest() {
		// The content stays hidden until the status arrives; on failure it stays hidden and only
		// the no-data view is shown.
		currentLayout.setVisibility(View.GONE);
		SubsidyGetOrderStateTask getOrderTask = new SubsidyGetOrderStateTask(context, orderClass.orderSerialNumber);
		getOrderTask.setGetOrderStateListener(new SubsidyGetOrderStateTask.GetOrderStateListener() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject object = new JSONObject(data);
					// A reply without paymentStatus counts as unpaid (200). If the reply can't be
					// parsed, the exception is only printed and the UI is still refreshed with the
					// paymentStatus the order already had.
					int stateTemp = object.has("paymentStatus") ? object.getInt("paymentStatus")
							: 200;
					orderClass.paymentStatus = stateTemp;
				} catch (Exception e) {
					e.printStackTrace();
				}

				uiHander.sendUpdateUiMsg();
				currentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailed() {
				showNodataLayout();
				setNodataDesc("订单详情获取失败");
			}
		});
		getOrderTask.execute();
	}

	UpdateUiHander uiHander;
	
	final void updateMainUi() {
		// Without a merchant the whole store section is hidden. Otherwise only the first address
		// supplies the street and the phone number, and an empty address list leaves both fields
		// as they were.
		if (orderClass.merchants == null) {
			installStoreLayout.setVisibility(View.GONE);
		}else{
			storeIcon.setImageResource(ResourceIds.get("R.drawable.order_details_address"));
			installStoreLayout.setVisibility(View.VISIBLE);
			String name = orderClass.merchants.getName();
			storeName.setText(name);
			List<MerchantsAddress> addresses = orderClass.merchants.getAddressesList();
			if(addresses!=null&&addresses.size()>0){
				String address= addresses.get(0).streetAddress;
				String number= addresses.get(0).contactTelephone;
				storeAddress.setText(address);
				storeTel.setText(number);
			}
			// Whatever the merchant case, this text is replaced a few lines below by the shipping
			// amount.
			installMoney.setText("¥"+0);
		}
		orderIcon.setImageResource(ResourceIds.get("R.drawable.order_details_icon"));
		stateTitle.setText("订单状态:");
		moneyTitle.setText("订单金额:");
		money.setText("¥"+orderClass.totalDue);
		timeTitle.setText("下单时间:");
		time.setText(ShopOrder.getStrTime(orderClass.orderDate));
		storeTitle.setText("安装商家:");
		storeAddressTitle.setText("商家地址:");
		storeTelTitle.setText("商家电话:");
		callStore.setText("联系商家");
		naviStore.setText("地图导航");
		installMoneyTitle.setText("运费:");
		installMoney.setText("¥" +orderClass.shipping);
		totalMoneyTitle.setText("总计:");
		totalMoney.setText("¥" +orderClass.totalDue);
		payWay.setText("支付方式:支付宝");
		fapiao.setText("发票信息:不要发票");
		orderNumberTitle.setText("订单编号:");
		// The displayed number comes from invoiceNumber, while every request in this class uses
		// orderSerialNumber.
		orderNumber.setText(orderClass.invoiceNumber);
		
		// A new adapter is built on each refresh; products must not be null, since getCount calls
		// size on it.
		goodsListAdapter = new GoodsListAdapter(orderClass.products);
		goodsListView.setAdapter(goodsListAdapter);

		initDoneFunction(orderClass);
	}

	/**
	 * The checks run in priority order: completion, then the shipping codes, then the payment
	 * codes. For example, payment 220 with shipping 24 shows "送货中" and "确认收货" because the shipping
	 * check wins. If no case matches, the state and the button keep their previous text.
	 */
	final void initDoneFunction(OrderResponseItem temp) {
		controlDoneDisplay(temp);
		int payOrderCode = temp.paymentStatus;
		int serviceStatus = temp.serviceStatus;
		int shippingStatus = temp.shippingStatus;

		if (serviceStatus == OrderResponseItem.complete) {
			state.setText("已完成");
		} else if (shippingStatus == 15) {
			state.setText("取货中");
			done.setText("开始运输");
		} else if (shippingStatus == 24) {
			state.setText("送货中");
			done.setText("确认收货");
		} else if (payOrderCode == 200) {
			done.setText("去付款");
			state.setText("待付款");
		} else if (payOrderCode == 220) {
			done.setText("开始拣货");
			state.setText("已付款");
		}
	}
	
	/**
	 * The button and the view with the id ending in _ok_upline are always shown or hidden
	 * together.
	 */
	private void showDone(){
		done.setVisibility(View.VISIBLE);
		mainLayout.findViewById(ResourceIds.get("R.id.subsidy_order_details_ok_upline")).setVisibility(View.VISIBLE);
	}
	
	private void hideDone(){
		done.setVisibility(View.GONE);
		mainLayout.findViewById(ResourceIds.get("R.id.subsidy_order_details_ok_upline")).setVisibility(View.GONE);
	}
	/**
	 * Decides which app variant may press the button at each step. A completed order (service 30)
	 * hides it in every variant. Unpaid (200) and in transit (24) show it only in Lanzhuanggui,
	 * picking (15) only in the logistics variant, and paid but not yet picking only in the booth
	 * variant. Any other payment code leaves visibility as it was.
	 */
	private void controlDoneDisplay(OrderResponseItem temp){
		int payOrderCode = temp.paymentStatus;
		int serviceStatus = temp.serviceStatus;
		int shippingStatus = temp.shippingStatus;
		
		if(serviceStatus == OrderResponseItem.complete){
			hideDone();
			return ;
		}
		
		if(payOrderCode == 200){
			if(CurrentApp.currentAppIsLanzhuanggui()){
				showDone();
			}else{
				hideDone();
			}
			return ;
		}
		
		if(payOrderCode == 220){
			if(shippingStatus == 15){
				if(CurrentApp.currentAppIsLanzhuanggui_logistics()){
					showDone();
				}else{
					hideDone();
				}
			} else if(shippingStatus == 24){
				if(CurrentApp.currentAppIsLanzhuanggui()){
					showDone();
				}else{
					hideDone();
				}
			} else{
				if(CurrentApp.currentAppIsLanzhuanggui_booth()){
					showDone();
				}else{
					hideDone();
				}
			}
			return ;
		}
		
	}

	/**
	 * Every text view gets the current text size and a colour from AppColors. The two action links
	 * are one size larger, the order number is one size smaller, and the total uses the highlight
	 * colour.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(context, ResourceIds.get("R.layout.subsidy_order_details"), null);
		// params and currentLayout come from SpotliveModule; the inflated layout is added beneath
		// whatever currentLayout already holds.
		currentLayout.addView(mainLayout, params);

		orderIcon = (ImageView) findViewById(mainLayout, ResourceIds.get("R.id.subsidy_order_details_icon"));
		storeIcon = (ImageView) findViewById(mainLayout, ResourceIds.get("R.id.subsidy_order_details_address_icon"));
		orderIcon.setLayoutParams(iconParams);
		storeIcon.setLayoutParams(iconParams);
		
		installStoreLayout = (LinearLayout) findViewById(mainLayout, ResourceIds.get("R.id.subsidy_order_details_storelayout"));
		
		stateTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_state_title"));
		stateTitle.setTextSize(currentTxtSize);
		stateTitle.setTextColor(AppColors.text);
		state = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_state"));
		state.setTextSize(currentTxtSize);
		state.setTextColor(AppColors.text);
		moneyTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_money_title"));
		moneyTitle.setTextSize(currentTxtSize);
		moneyTitle.setTextColor(AppColors.text);
		money = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_money"));
		money.setTextSize(currentTxtSize);
		money.setTextColor(AppColors.text);
		timeTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_time_title"));
		timeTitle.setTextSize(currentTxtSize);
		timeTitle.setTextColor(AppColors.text);
		time = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_time"));
		time.setTextSize(currentTxtSize);
		time.setTextColor(AppColors.text);
		storeTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_name_title"));
		storeTitle.setTextSize(currentTxtSize);
		storeTitle.setTextColor(AppColors.text);
		storeName = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_name"));
		storeName.setTextSize(currentTxtSize);
		storeName.setTextColor(AppColors.text);
		storeTelTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_phone_title"));
		storeTelTitle.setTextSize(currentTxtSize);
		storeTelTitle.setTextColor(AppColors.text);
		storeTel = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_phone"));
		storeTel.setTextSize(currentTxtSize);
		storeTel.setTextColor(AppColors.text);
		storeAddressTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_address_title"));
		storeAddressTitle.setTextSize(currentTxtSize);
		storeAddressTitle.setTextColor(AppColors.text);
		storeAddress = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_address"));
		storeAddress.setTextSize(currentTxtSize);
		storeAddress.setTextColor(AppColors.text);
		callStore = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_lianxi"));
		callStore.setTextSize(currentTxtSize+1);
		callStore.setTextColor(AppColors.accent);
		ayDialog = new AyDialog(context);
		callStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// AvoidDoubleClick.clickAble gates the tap, so a quick second tap is ignored. The
				// merchant's address list is read at tap time, and an empty list makes the tap do
				// nothing.
				if(AvoidDoubleClick.clickAble()){
					final List<MerchantsAddress> addresses = orderClass.merchants.getAddressesList();
					if(addresses==null||addresses.size()==0){
						return;
					}
					ayDialog.show("温馨提示","您确定拨打"+addresses.get(0).contactTelephone+"吗?");
					// The listener is replaced on each tap, so confirming dials the first
					// address's number as it was read on that tap.
					ayDialog.setListener(new AyDialog.AyDialogListener() {
						
						@Override
						public void afterClick() {
							DalratorConfSetting.call(addresses.get(0).contactTelephone,context);
						}
					});
				}
			}

		});
		naviStore = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_map"));
		naviStore.setTextSize(currentTxtSize+1);
		naviStore.setTextColor(AppColors.accent);
		naviStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AvoidDoubleClick.clickAble()){
					final List<MerchantsAddress> addresses = orderClass.merchants.getAddressesList();
					if(addresses==null||addresses.size()==0){
						return;
					}
					// Starts driving navigation with the congestion-avoiding strategy on the
					// shared AMapNavi instance; the address list is only checked for being
					// non-empty and is not passed to this call.
					AMapNavi.getInstance(context).startNavi(AMapNavi.DrivingAvoidCongestion);
				}
			}
		});
		
		installMoneyTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_install_money_title"));
		installMoneyTitle.setTextSize(currentTxtSize);
		installMoneyTitle.setTextColor(AppColors.text);
		installMoney = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_install_money"));
		installMoney.setTextSize(currentTxtSize);
		installMoney.setTextColor(AppColors.text);
		totalMoneyTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_total_money_title"));
		totalMoneyTitle.setTextSize(currentTxtSize);
		totalMoneyTitle.setTextColor(AppColors.text);
		totalMoney = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_total_money"));
		totalMoney.setTextSize(currentTxtSize);
		totalMoney.setTextColor(AppColors.highlight);
		payWay = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_pay_way"));
		payWay.setTextSize(currentTxtSize);
		payWay.setTextColor(AppColors.text);
		fapiao = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_fapiao"));
		fapiao.setTextSize(currentTxtSize);
		fapiao.setTextColor(AppColors.text);
		orderNumber = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_ordernumber"));
		orderNumber.setTextSize(currentTxtSize-1);
		orderNumber.setTextColor(AppColors.text);
		orderNumberTitle = (TextView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_ordernumber_title"));
		orderNumberTitle.setTextSize(currentTxtSize);
		orderNumberTitle.setTextColor(AppColors.text);
		goodsListView = (AyListView) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_goodslist"));
		done = (AyButton) findViewById(mainLayout,
				ResourceIds.get("R.id.subsidy_order_details_ok"));
		// Sets the two background drawables and the two colours the button uses for its states.
		done.setBackGroundResource(ResourceIds.get("R.drawable.lable_unseclect"),
				ResourceIds.get("R.drawable.lable_seclect"), AppColors.light, AppColors.accent);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The codes are read again on every tap, so after a step succeeds the next tap
				// acts on the updated state. A completed order makes the tap do nothing.
				int payOrderCode = orderClass.paymentStatus;
				int serviceStatus = orderClass.serviceStatus;
				int shippingStatus = orderClass.shippingStatus;

				if (serviceStatus == OrderResponseItem.complete) {
					return;
				}

				if (payOrderCode == 200) {
					// The payment subject is every product name followed by a space; products
					// "Cup" and "Tea" give "Cup Tea ". The context must be an Activity for the
					// cast below.
					StringBuffer buffer = new StringBuffer();
					List<ResponseProduct> list = orderClass.products;
					for (ResponseProduct responseProduct : list) {
						buffer.append(responseProduct.product.getName()+" ");
					}
					Fiap al = new Fiap((Activity) context,orderClass.orderSerialNumber, buffer.toString(),true);
					al.android_pay(orderClass.totalDue);
					
					al.setAlipayListener(new Fiap.AlipayListener() {
						
						@Override
						public void onSuccess() {
							// A successful payment sets 220 locally without fetching the status
							// again, so the button moves on to "开始拣货".
							orderClass.paymentStatus = 220;
							initDoneFunction(orderClass);
						}
						
						@Override
						public void onFailed() {
							
						}
						
						@Override
						public void onCancel() {
							
						}
					});
					
				} else if (payOrderCode == 220) {
					// After payment the button steps forward: shipping 15 asks for 24, 24 closes
					// the order, and any other shipping value asks for 15.
					if (shippingStatus == 15) {
						modifyOrderState(24);
					} else if (shippingStatus == 24) {
						orderSuccess();
					} else {
						modifyOrderState(15);
					}
				}
			}
		});
	}

	/**
	 * Lists the order's products, each expected to be a ResponseProduct, with thumbnails one fifth
	 * of the screen width square. getItem returns the position itself and getItemId returns 0 for
	 * every row, so neither identifies a product.
	 */
	class GoodsListAdapter extends BaseAdapter {
		
		BitmapDisplaySize displaySize ;

		public GoodsListAdapter(List currentGoodsList) {
			int goodsIconSize = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			displaySize = new BitmapDisplaySize();
			displaySize.setHeight(goodsIconSize);
			displaySize.setWidth(goodsIconSize);
			this.currentGoodsList = currentGoodsList;
		}

		List currentGoodsList;

		@Override
		public int getCount() {
			return currentGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row gets its colours and sizes set and its holder stored in
			// the tag; a recycled row reuses that holder, and its text and image are filled again
			// below on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, ResourceIds.get("R.layout.user_order_details_goodlist"), null);
				
				holder.goodIcon = (SpotliveImageView) convertView
						.findViewById(ResourceIds.get("R.id.user_order_details_shoplist_icon"));
				holder.goodName = (TextView) convertView
						.findViewById(ResourceIds.get("R.id.user_order_details_shoplist_goodsname"));
				holder.goodNum = (TextView) convertView
						.findViewById(ResourceIds.get("R.id.user_order_details_shoplist_goodsnum"));
				holder.goodPrice = (TextView) convertView
						.findViewById(ResourceIds.get("R.id.user_order_details_shoplist_goodsprice"));
				
				holder.goodName.setTextColor(AppColors.text);
				holder.goodNum.setTextColor(AppColors.text);
				holder.goodPrice.setTextColor(AppColors.text);
				holder.goodName.setTextSize(currentTxtSize);
				holder.goodNum.setTextSize(currentTxtSize);
				holder.goodPrice.setTextSize(currentTxtSize);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ResponseProduct products = (ResponseProduct) currentGoodsList.get(position);
			holder.goodName.setText(products.product.getName());
			holder.goodNum.setText("x"+products.productOrder.quantity);
			holder.goodPrice.setText("¥"+products.productOrder.price);
			// The image state is built from the product image id and fixed arguments, and the URL
			// from the image's ts value; the no_image_icone drawable is passed along with the URL.
			holder.pis = MousekeTools.getImagePis(products.product.getProductImg().id+"", "0", DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
			String url = MousekeTools.makeMerchantsImageUrl(products.product.getProductImg().ts, holder.pis);
			holder.goodIcon.setImageUrl("true", url, holder.pis, null,ResourceIds.get("R.drawable.no_image_icone"),true);
			return convertView;
		}

	}

	/**
	 * Static so that it holds no reference to the module; it keeps a row's views and the image
	 * state last requested for that row.
	 */
	static class ViewHolder {
		SpotliveImageView goodIcon;
		TextView goodName;
		TextView goodNum;
		TextView goodPrice;
		
		PostImageState pis;
	}
	
}
