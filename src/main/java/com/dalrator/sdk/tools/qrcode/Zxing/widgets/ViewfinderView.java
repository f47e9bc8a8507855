package com.dalrator.sdk.tools.qrcode.Zxing.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;

/** Shades the preview around the square the code is read in; shows the read code once found. */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private final Rect frame = new Rect();
	private CameraManager cameraManager;
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		// The square matches the hint text below it: a quarter of the width in margins, a sixth of the height above.
		int w = getWidth(), h = getHeight(), size = w * 3 / 4;
		frame.set((w - size) / 2, h / 6, (w + size) / 2, h / 6 + size);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(resultBitmap != null ? 0xB0000000 : 0x60000000);
		canvas.drawRect(0, 0, w, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, w, h, paint);
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(com.dalrator.apps.a.AppColors.highlight);
			canvas.drawRect(frame, paint);
		}
	}
}
