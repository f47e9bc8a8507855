/*
 * Shows one configured web link inside a module page. setAndStart inflates a layout, puts a
 * ProgressWebView in it, chooses the title and turns DalratorConfSetting.AnotherLink into webUrl.
 * initWebView then sets up the view, shows a spinner and loads the page with the headers from
 * DalratorLoginAdapter. MyWebViewClient dismisses the spinner when the page finishes. The
 * lifecycle overrides pass pause and resume on to the WebView, and ayRecycle clears it.
 */
package com.dalrator.sdk.ui.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dalrator.myapp.FrontActivity;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.ProgressWebView;

public class AnotherWebViewModule extends SpotliveModule {
	public AnotherWebViewModule(Context context) {
		super(context);
	}
	
	ProgressWebView webView;
	CustomProgressDialog progressDialog;
	String webUrl = null;
	/**
	 * Static, so a title set by any caller also applies to the next instance. Empty means the
	 * app-name string is used, and ayRecycle resets it to empty.
	 */
	public static String webTitle = "";
	LinearLayout layout;

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// Puts the inflated layout into the inherited allViewsInLayout collection after the base
		// cleanup has run.
		allViewsInLayout.add(layout);
		
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		layout = (LinearLayout) View.inflate(context, ResourceIds.get("R.layout.anotherwebview"), null);
		// Built from the application context, and it exists only after setAndStart, which is why
		// the lifecycle methods check it for null.
		webView = new ProgressWebView(context.getApplicationContext(), null);
		layout.addView(webView, params);
		currentLayout.addView(layout, params);
		if ("".equals(webTitle)) {
			setTitle(ResourceIds.get("R.string.aizaizhe_app_name"));
		} else
			setTitle(webTitle);
		String readyToLoad = DalratorConfSetting.AnotherLink;
		// With no configured link the layout is still shown, but initWebView is skipped, so no
		// spinner appears and nothing loads.
		if (readyToLoad != null) {
			// Links under seven characters can't hold a scheme, so they get http:// too.
			if (readyToLoad.length() < 7) {
				webUrl = "http://" + readyToLoad;
			} else {
				String header = readyToLoad.substring(0, 7);
				if (!header.equals("http://") && !header.equals("https:/") && !readyToLoad.contains("market://")) {
					webUrl = "http://" + readyToLoad;
				} else {
					webUrl = readyToLoad;
				}
			}
			initWebView(webView, context);
		}
	}

	private void initWebView(WebView webView, Context context) {
		// Shown before the load starts and dismissed in MyWebViewClient.onPageFinished; being
		// cancelable lets the user close it if the page never finishes.
		progressDialog = new CustomProgressDialog(FrontActivity.current().get(),
				ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		progressDialog.setCancelable(true);
		WebSettings setting = webView.getSettings();
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
		// The client keeps its own reference to the dialog, so nulling the module's field in
		// spotliveOnPause does not stop onPageFinished from dismissing it.
		webView.setWebViewClient(new MyWebViewClient(progressDialog));
		webView.loadUrl(webUrl, DalratorLoginAdapter.getWebViewHeaders());
		// Cookies are removed after loadUrl is issued. The request headers come from
		// DalratorLoginAdapter.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	private class MyWebViewClient extends WebViewClient {

		CustomProgressDialog progressDialog;

		public MyWebViewClient(CustomProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load whenever any certificate error is reported.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (null != webView) {
			webView.onResume();
		}
	}
	
	String cookies;

	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (null != progressDialog) {
			progressDialog = null;
		}
		if (null != webView) {
			webView.onPause();
		}
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		webTitle = "";
		if (null != webView)
			MousekeTools.clearWebView(webView, layout);
	}

}
