package com.dalrator.sdk.ui.module.task;

import android.content.Context;

public class Task_Body_JsonEntity extends BaseTask {

	/** Gets the server's answer, or null when the request failed. */
	public interface ResponseListener {
		void afterFinish(String response);
	}

	public Task_Body_JsonEntity(Context context) {
		super(context);
	}

	public void setResponseListener(final ResponseListener listener) {
		setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String data) {
				listener.afterFinish(data);
			}

			@Override
			public void onFailed(String data) {
				listener.afterFinish(null);
			}
		});
	}

	/** Ties the task to the module's tag, so that the module's ayRecycle cancels it, and runs it. */
	public void executeFirst(String tag) {
		tie(tag);
		execute();
	}
}
