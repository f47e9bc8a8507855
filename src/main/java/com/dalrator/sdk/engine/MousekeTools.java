/*
 * Static helpers shared by the SDK's screens. They open a module in SpotliveTabBarRootActivity,
 * scale sizes to the screen width, free views, web views and async tasks, and check URLs. They
 * also build picture URLs on the order server from DalratorConfSetting.fixedUrl and send a
 * prepared POST. sendRequest turns any outcome into an AyResponse, so callers check the result
 * code and never catch an exception.
 */
package com.dalrator.sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class MousekeTools {

	/** Opens the module with that id in SpotliveTabBarRootActivity. */
	public static void displayNextUi(AyTransaction from, View view, int moduleId, String title, Object data,
			UserInfo userInfo, Context context) {
		Intent intent = new Intent(context, SpotliveTabBarRootActivity.class);
		intent.putExtra(SpotliveTabBarRootActivity.MODULE_ID, moduleId);
		// Starting an activity from a context that is not an Activity needs a new task, or Android
		// refuses the start.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** A size given for a 720 px wide screen, in pixels for this screen. */
	public static float getRightSize(float size, float small, float large) {
		// Scales by screen width only. For example, 36 on a 1080 px wide screen gives 36 * 1080 /
		// 720 = 54.
		return size * SpotliveTabBarRootActivity.getScreenWidth() / 720f;
	}

	public static void stopAsyncTask(AsyncTask task) {
		// cancel(true) also interrupts a running task. A null or finished task is left alone.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// Detaching the callback unlinks the drawable from the view, so the drawable no longer
			// holds the view.
			view.getBackground().setCallback(null);
		}
		// AdapterView does not support removeAllViews, so its children are neither walked nor
		// removed.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	/** An http or https URL. */
	public static boolean checkUrl(String url) {
		return url != null && url.trim().matches("(?i)https?://\\S+");
	}

	/** Takes the web view out of the layout and destroys it. */
	public static void clearWebView(WebView webView, ViewGroup layout) {
		// The web view leaves its layout before destroy() is called.
		layout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}

	public static PostImageState getImagePis(String id, String index, int size, String type, String crop) {
		PostImageState pis = new PostImageState();
		pis.id = id;
		pis.type = type;
		pis.size = size;
		return pis;
	}

	/** The picture's URL on the order server. */
	public static String makeMerchantsImageUrl(String ts, PostImageState pis) {
		return DalratorConfSetting.fixedUrl + "/image/" + pis.id + "?type=" + pis.type + "&size=" + pis.size
				+ "&ts=" + ts;
	}

	/** Result code 0 when the server answered 200, else the HTTP code, -1 without an answer. */
	public static AyResponse sendRequest(HttpPost request, Context context) {
		try {
			CloseableHttpClient client = HttpClients.createDefault();
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// The body is read before close, because the entity stream belongs to the client.
			String content = EntityUtils.toString(response.getEntity(), "UTF-8");
			client.close();
			// 200 maps to 0. Any other status is kept, so 404 gives result code 404 and the body.
			return new AyResponse(code == 200 ? 0 : code, content);
		} catch (Exception e) {
			// Any failure, such as a refused connection, gives -1 with the exception's text as the
			// content.
			return new AyResponse(-1, e.toString());
		}
	}
}
