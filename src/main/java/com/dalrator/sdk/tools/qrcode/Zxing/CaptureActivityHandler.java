/*
 * Drives a barcode scan on the main thread. The constructor sets the decode hints, starts a
 * "decode" thread and the camera preview, then requests the first frame. Each frame goes to the
 * decode thread and is decoded once. The result comes back here as a succeeded or failed message.
 * A failure requests the next frame while scanning is still on. A success stops scanning and hands
 * the result to the activity. quitSynchronously stops the preview and the thread and drops results
 * still pending.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** Runs the scan on the main thread: starts the preview, decodes frames on its own thread, passes results on. */
public final class CaptureActivityHandler extends Handler {

	private final QrCodeScannerActivity activity;
	private final CameraManager cameraManager;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	/**
	 * Message ids are read once from ResourceIds at construction, so the R table must be mounted
	 * first. A name missing from the table gives 0.
	 */
	private final int decode = ResourceIds.get("R.id.decode");
	private final int succeeded = ResourceIds.get("R.id.decode_succeeded");
	private final int failed = ResourceIds.get("R.id.decode_failed");
	/**
	 * Read and written only on the main thread.
	 */
	private boolean scanning;

	public CaptureActivityHandler(QrCodeScannerActivity activity, Collection formats, Map hints,
			String charset, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		Map<DecodeHintType, Object> all = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (hints != null) {
			all.putAll(hints);
		}
		// Formats given here replace any in hints. A null or empty collection scans for QR codes
		// only. The charset likewise replaces a hinted one.
		all.put(DecodeHintType.POSSIBLE_FORMATS,
				formats == null || formats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : formats);
		if (charset != null) {
			all.put(DecodeHintType.CHARACTER_SET, charset);
		}
		reader.setHints(all);
		// The thread must be started before getLooper can return its looper.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		};
		// The preview must run first, because requestPreviewFrame does nothing unless it is
		// running.
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	/** On the decode thread: one NV21 frame, its luminance plane read whole. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The first width*height bytes of an NV21 frame are its luminance plane, which is read
			// in full with no crop.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Clears the reader's state so one frame's attempt does not carry into the next.
			reader.reset();
		}
		// The result goes back to this handler, so the main thread receives it. It carries a null
		// result on failure.
		Message.obtain(this, result != null ? succeeded : failed, result).sendToTarget();
	}

	@Override
	public void handleMessage(Message message) {
		// Scanning stops on success, so no further frames are requested until restart_preview
		// arrives.
		if (message.what == succeeded) {
			scanning = false;
			activity.handleDecode((Result) message.obj, null, 1f);
		} else if (message.what == failed) {
			// Keeps the loop going one frame at a time. Once scanning is off, a late failure
			// requests nothing.
			if (scanning) {
				cameraManager.requestPreviewFrame(decodeHandler, decode);
			}
		} else if (message.what == ResourceIds.get("R.id.restart_preview")) {
			restartPreviewAndDecode();
		}
	}

	private void restartPreviewAndDecode() {
		// Set before the request, so the failure that follows will ask for another frame.
		scanning = true;
		cameraManager.requestPreviewFrame(decodeHandler, decode);
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		// Cleared first, so a failure already queued does not ask for a new frame.
		scanning = false;
		cameraManager.stopPreview();
		decodeThread.quit();
		try {
			// Waits at most 500 ms for the decode thread to end, and keeps the interrupt flag if
			// interrupted.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Results still queued are dropped, so handleDecode is not called after quitting.
		removeMessages(succeeded);
		removeMessages(failed);
	}
}
