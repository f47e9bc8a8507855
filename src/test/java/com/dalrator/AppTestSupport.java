/*
 * Static helpers for the Robolectric tests. reset clears the static fields the tests change and
 * starts a StubOrderServer, and login and post reach that server over real HTTP. start,
 * launchNext, formLogin and texts drive and read screens. Each test here calls reset first and
 * stops the server it returns. waitUntil lets posted work finish by running the main looper
 * between checks.
 */
package com.dalrator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.AnotherWebViewModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the stub order server and the app's screens as a user would reach them. */
public class AppTestSupport {

	public static StubOrderServer reset(String variant) throws Exception {
		SpotLiveEngine.userInfo = null;
		DalratorConfSetting.currentApp = variant;
		DalratorConfSetting.AnotherLink = null;
		AnotherWebViewModule.webTitle = "";
		Field lastClick = AvoidDoubleClick.class.getDeclaredField("lastClick");
		lastClick.setAccessible(true);
		lastClick.set(null, -1L); // the clock starts again with each test
		// Port 0 lets the OS choose a free port, which url() then reports. The data path is
		// relative, so tests need a working directory that contains stubs/data.
		StubOrderServer server = new StubOrderServer(0, new File("stubs/data/sample-data.json"));
		server.start();
		DalratorConfSetting.setFixedUrl(server.url());
		return server;
	}

	/**
	 * Posts the credentials to CR_Login and parses the reply into SpotLiveEngine.userInfo. reset
	 * clears that field, so tests start logged out unless they call this.
	 */
	public static void login(String user, String password) throws Exception {
		SpotLiveEngine.userInfo = UserInfo.getUserInfo(
				post(DalratorConfSetting.CR_Login, "{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}"));
	}

	/** The screen's login form: its two fields, then its button. */
	public static List<View> form(View view, List<View> found) {
		// Walks the tree depth-first in child order and collects EditTexts and Buttons. formLogin
		// takes the first two found as the user and password fields and the third as the button,
		// so layout order decides which view gets which value.
		if (view instanceof EditText || view instanceof Button) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				form(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** Types the user into the screen's login form and presses 登录. */
	public static void formLogin(View view, String user, String password) {
		List<View> form = form(view, new ArrayList<View>());
		((EditText) form.get(0)).setText(user);
		((EditText) form.get(1)).setText(password);
		form.get(2).performClick();
	}

	/** POSTs JSON straight to the stub server, as another user's app would. */
	public static String post(String url, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		return BaseTask.readAll(connection.getInputStream());
	}

	public static SpotliveTabBarRootActivity start(int moduleId) {
		Intent intent = new Intent().putExtra(SpotliveTabBarRootActivity.MODULE_ID, moduleId);
		return Robolectric.buildActivity(SpotliveTabBarRootActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launchNext(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue. The new activity is
		// built with that same intent, so its extras arrive as they were sent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Fails after 10 seconds. Between checks it runs whatever is queued on the main looper and
		// sleeps 5 ms, so background threads such as the server's can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty TextView gives its hint instead, and every piece ends in a pipe: a title
			// "Title" over an empty field hinted "Name" gives "Title|Name|". Buttons and EditTexts
			// are TextViews, so they count too.
			return (text.length() == 0 && text.getHint() != null ? text.getHint() : text.getText()) + "|";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.append(texts(group.getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
