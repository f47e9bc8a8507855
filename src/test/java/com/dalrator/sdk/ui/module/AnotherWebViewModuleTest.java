/*
 * Opens the ANOTHER_WEB module with AnotherLink preset. It checks the URL and token header the
 * WebView loaded, through its shadow, and the title on screen. setUp logs in as buyer, so a token
 * exists before any screen starts.
 */
package com.dalrator.sdk.ui.module;

import static com.dalrator.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnotherWebViewModuleTest {

	private StubOrderServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui);
		AppTestSupport.login("buyer", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * AnotherLink is static and is set before the activity is built, so the module created during
	 * setup sees it. These activities are never destroyed.
	 */
	private static AnotherWebViewModule open(String link) {
		DalratorConfSetting.AnotherLink = link;
		return (AnotherWebViewModule) AppTestSupport.start(SpotliveTabBarRootActivity.ANOTHER_WEB).module;
	}

	private static String loaded(AnotherWebViewModule module) {
		return shadowOf(module.webView).getLastLoadedUrl();
	}

	@Test
	public void showsTheLinkWithTheUsersTokenAndTitle() {
		AnotherWebViewModule module = open("www.example.org/a");
		assertEquals("http://www.example.org/a", loaded(module));
		assertEquals(SpotLiveEngine.userInfo.token,
				shadowOf(module.webView).getLastAdditionalHttpHeaders().get("token"));
		assertTrue(texts(module.mainView).startsWith("爱在这|"));

		assertEquals("https://www.example.org/b", loaded(open("https://www.example.org/b")));

		// A set webTitle becomes the first text instead, and destroying the page puts webTitle
		// back to empty.
		AnotherWebViewModule.webTitle = "活动";
		ActivityController<SpotliveTabBarRootActivity> page = Robolectric.buildActivity(SpotliveTabBarRootActivity.class,
				new Intent().putExtra(SpotliveTabBarRootActivity.MODULE_ID, SpotliveTabBarRootActivity.ANOTHER_WEB)).setup();
		assertTrue(texts(page.get().module.mainView).startsWith("活动|"));
		page.pause().stop().destroy();
		assertEquals("", AnotherWebViewModule.webTitle);
	}

	@Test
	public void schemeIsAddedOrKept() {
		assertEquals("http://example.org", loaded(open("example.org")));
		assertEquals("http://example.org", loaded(open("http://example.org")));
		assertEquals("market://details?id=app1", loaded(open("market://details?id=app1")));
		assertEquals("http://httpsite.org", loaded(open("httpsite.org")));

		assertEquals("http://a.b/cd", loaded(open("a.b/cd")));
	}
}
