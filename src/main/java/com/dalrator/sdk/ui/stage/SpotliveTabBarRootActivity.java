package com.dalrator.sdk.ui.stage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.AnotherWebViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.contacts.InvitationModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBuyersOrderListModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossLogisticsOrderModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossMerchantsOrderModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderListModule;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

/**
 * Shows one module: the one the intent's module id names, else the app variant's home list.
 */
public class SpotliveTabBarRootActivity extends DalratorActivity {

	public static final String MODULE_ID = "moduleId";

	public static final int BUYERS_ORDERS = 100101;
	public static final int MERCHANTS_ORDERS = 100102;
	public static final int LOGISTICS_ORDERS = 100103;
	public static final int SUBSIDY_ORDER_LIST = 100104;
	public static final int ANOTHER_WEB = 100105;
	public static final int INVITATION = 100106;

	public SpotliveModule module;

	public static int getScreenWidth() {
		return CrashApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return CrashApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	static int homeModule() {
		if (CurrentApp.currentAppIsLanzhuanggui_booth())
			return MERCHANTS_ORDERS;
		if (CurrentApp.currentAppIsLanzhuanggui_logistics())
			return LOGISTICS_ORDERS;
		if (CurrentApp.currentAppIsMeimei())
			return SUBSIDY_ORDER_LIST;
		return BUYERS_ORDERS;
	}

	static SpotliveModule newModule(int moduleId, Context context) {
		switch (moduleId) {
		case 100068:
			return new SubsidyOrderDetails(context);
		case 100107:
			return new LazyBossOrderDetailsModule(context);
		case MERCHANTS_ORDERS:
			return new LazyBossMerchantsOrderModule(context);
		case LOGISTICS_ORDERS:
			return new LazyBossLogisticsOrderModule(context);
		case SUBSIDY_ORDER_LIST:
			return new SubsidyOrderListModule(context);
		case ANOTHER_WEB:
			return new AnotherWebViewModule(context);
		case INVITATION:
			return new InvitationModule(context);
		default:
			return new LazyBossBuyersOrderListModule(context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AyTransaction tran = new AyTransaction();
		tran.moduleId = getIntent().getIntExtra(MODULE_ID, homeModule());
		module = newModule(tran.moduleId, this);
		setContentView(module.mainView);
		module.setAndStart(tran);
		// The merchants' and logistics lists add their own; these homes scan in the default mode.
		if (tran.moduleId == homeModule() && (tran.moduleId == BUYERS_ORDERS || tran.moduleId == SUBSIDY_ORDER_LIST)) {
			module.title_qrcode.setImageResource(ResourceIds.get("R.drawable.scanner_icon"));
			module.title_qrcode.setVisibility(View.VISIBLE);
			module.title_qrcode.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					module.startQRActivity();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		module.spotliveOnResume();
	}

	@Override
	protected void onPause() {
		module.spotliveOnPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		module.clearChildMemery();
		module.ayRecycle();
		super.onDestroy();
	}
}
