/*
 * Base for a screen built entirely in code: the constructor lays out a fixed-height title bar over
 * a body that fills the rest, and subclasses fill currentLayout in setAndStart. The body is a
 * FrameLayout, so the no-data text and the login form stack over the content. Requests started
 * here run under taskTag, and ayRecycle cancels them and unbinds the drawables of the views
 * collected in allViewsInLayout. The lifecycle, list and login hooks are empty for subclasses to
 * override.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.a.AppColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.view.RefreshListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen: a title bar with the title and the title_qrcode button, the content area
 * (currentLayout), a no-data text and, when asked, a login form over the content.
 */
public abstract class SpotliveModule {

	public Context context;
	public LinearLayout mainView;
	public LinearLayout currentLayout;
	/**
	 * One shared match-parent LayoutParams object that subclasses use for views meant to fill
	 * currentLayout, such as a list.
	 */
	public LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	public RefreshListView listView;
	public List<View> allViewsInLayout = new ArrayList<View>();
	/**
	 * Tag for this instance's requests, built from the class name and identity hash; ayRecycle
	 * passes it to cancelTasks.
	 */
	public String taskTag = getClass().getName() + "@" + System.identityHashCode(this);
	public ImageView title_qrcode;
	/**
	 * Field initializers run before the constructor body, so the no-data text gets 14 + 2 = 16.
	 */
	public float currentTxtSize = 14;

	private TextView titleView, nodataView;
	private FrameLayout body;
	private LinearLayout loginLayout;

	public SpotliveModule(Context context) {
		this.context = context;
		mainView = new LinearLayout(context);
		mainView.setOrientation(LinearLayout.VERTICAL);
		mainView.setBackgroundColor(AppColors.light);

		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setBackgroundColor(AppColors.accent);
		titleView = new TextView(context);
		titleView.setTextColor(AppColors.light);
		titleView.setTextSize(DalratorConfSetting.window_title_txtsize);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleView, titleParams);
		title_qrcode = new ImageView(context);
		title_qrcode.setVisibility(View.GONE);
		// The QR button is square at two thirds of the bar height, with a quarter of its size as
		// right margin: a 90 px bar gives a 60 px button and a 15 px margin.
		int buttonSize = DalratorConfSetting.title_height * 2 / 3;
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.rightMargin = buttonSize / 4;
		titleBar.addView(title_qrcode, buttonParams);
		mainView.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height));

		body = new FrameLayout(context);
		currentLayout = new LinearLayout(context);
		currentLayout.setOrientation(LinearLayout.VERTICAL);
		body.addView(currentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		nodataView = new TextView(context);
		nodataView.setTextColor(AppColors.text);
		nodataView.setTextSize(currentTxtSize + 2);
		nodataView.setVisibility(View.GONE);
		body.addView(nodataView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Height 0 with weight 1 lets the body take all the height left under the title bar.
		mainView.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public abstract void setAndStart(AyTransaction tran);

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public View findViewById(View parent, int id) {
		return parent.findViewById(id);
	}

	public Resources getResources() {
		return context.getResources();
	}

	public void spotliveOnResume() {
	}

	public void spotliveOnPause() {
	}

	public void updateList() {
	}

	public void loginSuccess() {
	}

	/** Collects the views that ayRecycle lets go of. */
	public void clearChildMemery() {
		// This adds currentLayout; without this call ayRecycle unbinds nothing unless a subclass
		// adds views to the public list itself.
		allViewsInLayout.add(currentLayout);
	}

	public void ayRecycle() {
		// Cancelling first means no answer is delivered to views whose drawables are being
		// released.
		BaseTask.cancelTasks(taskTag);
		for (View view : allViewsInLayout) {
			MousekeTools.unbindDrawables(view);
		}
		allViewsInLayout.clear();
	}

	public void showNodataLayout() {
		nodataView.setVisibility(View.VISIBLE);
	}

	public void hideNodataLayout() {
		nodataView.setVisibility(View.GONE);
	}

	public void setNodataDesc(String desc) {
		nodataView.setText(desc);
	}

	/** Opens the scanner: logistics saves what it reads, the booth only checks it. */
	public void startQRActivity() {
		// The scanner gets its mode as an int extra under action_Key; apps other than the two
		// checked use the default.
		int action = QrCodeScannerActivity.action_default;
		if (CurrentApp.currentAppIsLanzhuanggui_logistics()) {
			action = QrCodeScannerActivity.action_LazyBossSingleOrder_writeLocal;
		} else if (CurrentApp.currentAppIsLanzhuanggui_booth()) {
			action = QrCodeScannerActivity.action_LazyBossSingleOrder_checkOnly;
		}
		Intent intent = new Intent(context, QrCodeScannerActivity.class);
		intent.putExtra(QrCodeScannerActivity.action_Key, action);
		context.startActivity(intent);
	}

	/** A form over the module; a good login runs loginSuccess. */
	public void showLoginUi() {
		// The form is built once and kept, so later calls only show it again and the typed text
		// stays between showings.
		if (loginLayout == null) {
			loginLayout = new LinearLayout(context);
			loginLayout.setOrientation(LinearLayout.VERTICAL);
			loginLayout.setBackgroundColor(AppColors.light);
			// Clickable, so touches on the form's empty area stop at it and do not reach the
			// content beneath it in the FrameLayout.
			loginLayout.setClickable(true);
			final EditText userName = new EditText(context);
			userName.setHint("用户名");
			userName.setSingleLine();
			final EditText password = new EditText(context);
			password.setHint("密码");
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			final TextView message = new TextView(context);
			message.setTextColor(AppColors.highlight);
			Button login = new Button(context);
			login.setText("登录");
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login(userName.getText().toString().trim(), password.getText().toString(), message);
				}
			});
			loginLayout.addView(userName);
			loginLayout.addView(password);
			loginLayout.addView(login);
			loginLayout.addView(message);
			// Added last to the body, so it is drawn above currentLayout and the no-data text.
			body.addView(loginLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		loginLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoginUi() {
		if (loginLayout != null) {
			loginLayout.setVisibility(View.GONE);
		}
		// Clears the login-in-progress flag even when no form was ever shown.
		UserInfoModule.isLogining = false;
	}

	private void login(String userName, String password, final TextView message) {
		// The caller trims the user name but not the password; if either is empty, a prompt is
		// shown and no request is sent.
		if (userName.length() == 0 || password.length() == 0) {
			message.setText("请输入用户名和密码");
			return;
		}
		message.setText("");
		// This local body hides the FrameLayout field of the same name inside this method.
		JSONObject body = new JSONObject();
		try {
			body.put("userName", userName);
			body.put("password", password);
		} catch (Exception e) {
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Login, body.toString());
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String data) {
				// On success the parsed user is stored, the form is hidden (which also clears
				// isLogining), and then the subclass reacts through loginSuccess.
				SpotLiveEngine.userInfo = UserInfo.getUserInfo(data);
				hideLoginUi();
				loginSuccess();
			}

			@Override
			public void onFailed(String data) {
				// Shows the failure text exactly as the task reports it.
				message.setText(data);
			}
		});
		// Runs under taskTag, the tag that ayRecycle cancels.
		task.executeFirst(taskTag);
	}
}
