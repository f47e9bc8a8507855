/*
 * Drives the login form that the buyer orders screen shows when no user is stored, against a stub
 * order server reset for the Lanzhuanggui variant. The test fills the form in three rounds: a
 * missing password, a wrong one, and the right one. After each round it checks what the module
 * shows, the static SpotLiveEngine.userInfo and the static UserInfoModule.isLogining flag. setUp
 * must run before the screen starts so its requests reach the fresh stub, and tearDown stops that
 * stub.
 */
package com.dalrator.sdk.ui.module.base;

import static com.dalrator.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotliveModuleLoginTest {

	private StubOrderServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void buyerHomeAsksForLoginThenLoadsTheOrders() throws Exception {
		final SpotliveModule module = AppTestSupport.start(SpotliveTabBarRootActivity.BUYERS_ORDERS).module;
		// AppTestSupport.form fills the given list with the form's views; the casts below rely on
		// their order being user field, password field, then login button.
		List<View> form = AppTestSupport.form(module.mainView, new ArrayList<View>());
		EditText user = (EditText) form.get(0), password = (EditText) form.get(1);
		Button login = (Button) form.get(2);
		// isLogining is static, so it is true here while the form is up and must be false after a
		// successful login at the end.
		assertTrue(UserInfoModule.isLogining);
		assertTrue(texts(module.mainView).contains("登录"));

		user.setText("buyer");
		// With only the user name filled in, the click is answered on the spot with a prompt for
		// name and password, so no wait is needed, unlike the server-checked rounds below.
		login.performClick();
		assertTrue(texts(module.mainView).contains("请输入用户名和密码"));

		password.setText("wrong");
		login.performClick();
		// A wrong password goes to the stub server, so the test polls for the error text; userInfo
		// stays null and the button stays shown so the user can try again.
		AppTestSupport.waitUntil(() -> texts(module.mainView).contains("用户名或密码错误"));
		assertNull(SpotLiveEngine.userInfo);
		assertEquals(View.VISIBLE, login.getVisibility());
		assertTrue(login.isShown());

		password.setText("123456");
		login.performClick();
		// The right password logs in and then loads orders; more than 10 adapter rows means the
		// first page arrived, and the form is hidden with isLogining cleared.
		AppTestSupport.waitUntil(() -> module.listView.getAdapter().getCount() > 10);
		assertEquals("u1", SpotLiveEngine.userInfo.getImageId());
		assertFalse(login.isShown());
		assertFalse(UserInfoModule.isLogining);
	}
}
