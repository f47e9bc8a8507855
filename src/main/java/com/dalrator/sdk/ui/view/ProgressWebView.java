package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.dalrator.apps.a.AppColors;

/** A WebView that draws a thin accent line across its top while the page loads. */
public class ProgressWebView extends WebView {

	private final Paint paint = new Paint();

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CookieSyncManager.createInstance(context); // AnotherWebViewModule syncs cookies after loading
		paint.setColor(AppColors.accent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int progress = getProgress();
		if (progress < 100) {
			canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * progress / 100f, getScrollY() + 6, paint);
			postInvalidateDelayed(100);
		}
	}
}
