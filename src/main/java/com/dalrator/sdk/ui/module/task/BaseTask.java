/*
 * Runs one HTTP request on a background thread. onPreExecute may show a progress dialog,
 * doInBackground sends the request with the shared login headers and reads the whole answer, and
 * onPostExecute tidies up and calls the listener. A static tag registry lets a screen cancel every
 * task tied to its tag, and finish removes a task from it when the task completes or is cancelled.
 */
package com.dalrator.sdk.ui.module.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the order server: a POST of the JSON body, or a GET without one. The answer
 * comes back on the main thread: onSuccess with the body on HTTP 200, else onFailed.
 */
public class BaseTask extends AsyncTask<Void, Void, String> {

	public interface ResponseListener {
		void onSuccess(String data);

		void onFailed(String data);
	}

	/**
	 * Shared by every task; each access synchronizes on the map itself.
	 */
	private static final Map<String, List<BaseTask>> tasksByTag = new HashMap<String, List<BaseTask>>();

	protected Context context;
	private String url, jsonBody, tag;
	private boolean hideDialog, ok;
	private CustomProgressDialog progressDialog;
	private ResponseListener responseListener;

	public BaseTask(Context context) {
		this.context = context;
	}

	public void setRequestUrl(String url, String jsonBody) {
		this.url = url;
		this.jsonBody = jsonBody;
	}

	public void hideDialog(boolean hideDialog) {
		this.hideDialog = hideDialog;
	}

	public void setResponseListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	/** Ties the task to a tag, so that cancelTasks(tag) stops it. */
	protected void tie(String tag) {
		this.tag = tag;
		synchronized (tasksByTag) {
			if (!tasksByTag.containsKey(tag)) {
				tasksByTag.put(tag, new ArrayList<BaseTask>());
			}
			tasksByTag.get(tag).add(this);
		}
	}

	public static void cancelTasks(String tag) {
		List<BaseTask> tasks;
		synchronized (tasksByTag) {
			// The whole list is taken out under the lock and cancelled outside it, so a cancelled
			// task's finish no longer finds itself in the registry.
			tasks = tasksByTag.remove(tag);
		}
		if (tasks != null) {
			for (BaseTask task : tasks) {
				task.cancel(true);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs an Activity context to show; with any other context the task runs
		// without one.
		if (!hideDialog && context instanceof Activity) {
			progressDialog = new CustomProgressDialog(context, 0);
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			for (Map.Entry<String, String> header : DalratorLoginAdapter.getWebViewHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (jsonBody != null) {
				// Enabling output makes HttpURLConnection send a POST; without a body the request
				// stays a GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(jsonBody.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// Only 200 counts as success, so 201 or 204 go to onFailed. ok is written here and
			// read in onPostExecute, which AsyncTask runs after this method returns.
			ok = code == 200;
			InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
			// A failed status with no error stream gives text such as "HTTP 404".
			return in == null ? "HTTP " + code : readAll(in);
		} catch (IOException e) {
			// A network error becomes the exception's text as the result.
			return e.toString();
		}
	}

	public static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded only after all of them are read, so a UTF-8 character split across
		// two 4096-byte reads stays whole.
		return out.toString("UTF-8");
	}

	private void finish() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (tag != null) {
			synchronized (tasksByTag) {
				List<BaseTask> tasks = tasksByTag.get(tag);
				if (tasks != null) {
					tasks.remove(this);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled task only tidies up; its listener is not called.
		finish();
	}

	@Override
	protected void onPostExecute(String result) {
		// finish runs first, so the dialog is dismissed and the registry entry removed even if the
		// listener throws.
		finish();
		if (responseListener == null) {
			return;
		}
		if (ok) {
			responseListener.onSuccess(result);
		} else {
			responseListener.onFailed(result);
		}
	}
}
