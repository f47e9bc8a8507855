package com.dalrator.sdk.ui.module.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.AnotherWebViewModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks the order server for a scanned app (GET /ayfo?id=X) and opens its page in the web module. */
public class GetAppInfoTask extends AsyncTask<String, Void, String> {

	private final String url;
	private final Context context;

	public GetAppInfoTask(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/** The app's JSON, or null when the server does not know it or cannot be reached. */
	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return BaseTask.readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String body) {
		if (body != null) {
			try {
				JSONObject app = new JSONObject(body);
				AnotherWebViewModule.webTitle = app.optString("name");
				openWeb(app.getString("url"), context);
				return;
			} catch (JSONException e) {
				// not an app: fall through to the hint
			}
		}
		Toast.makeText(context, context.getString(ResourceIds.get("R.string.correctUrl")), Toast.LENGTH_SHORT).show();
	}

	/** Shows scanned text; OK opens it in the web module. */
	public static void showLinkWebUrlDialog(final String text, final Activity activity) {
		AyDialog dialog = new AyDialog(activity);
		dialog.show("扫描结果", text);
		dialog.setListener(new AyDialog.AyDialogListener() {
			@Override
			public void afterClick() {
				openWeb(text, activity);
			}
		});
	}

	private static void openWeb(String link, Context context) {
		DalratorConfSetting.AnotherLink = link;
		MousekeTools.displayNextUi(null, null, SpotliveTabBarRootActivity.ANOTHER_WEB, "", null,
				SpotLiveEngine.userInfo, context);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
