/*
 * Each test resets state through AppTestSupport.reset and opens the scanner from a variant's home
 * screen. It then feeds the scanner either a synthetic NV21 camera frame through scan or a gallery
 * pick of a PNG through pick, and checks what the scanner starts, shows or stores. next polls
 * while running the main looper, so work posted to it is seen. Each test sets server, and the
 * @After method stops it.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import static com.dalrator.AppTestSupport.waitUntil;
import static com.dalrator.sdk.engine.CurrentApp.*;
import static com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossSaveOrderTools;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.stage.DalratorShowConfig;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

/** Scans QR codes made here, fed to the scanner as frames of Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScannerActivityTest {

	private StubOrderServer server;

	@After
	public void stop() {
		server.stop();
	}

	/** The scanner as the variant's home list opens it from the title bar, its camera previewing. */
	static QrCodeScannerActivity open(String variant) throws Exception {
		// Only currentApp changes here, so a later open in the same test keeps the server and
		// fixedUrl from that test's reset.
		DalratorConfSetting.currentApp = variant;
		SpotliveTabBarRootActivity home = Robolectric.buildActivity(SpotliveTabBarRootActivity.class).setup().get();
		assertTrue(home.module.title_qrcode.isShown());
		home.module.title_qrcode.performClick();
		QrCodeScannerActivity scanner = AppTestSupport.launchNext(home);
		// Robolectric does not create surfaces by itself, so surfaceCreated is called directly
		// with the preview view's holder.
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(ResourceIds.get("R.id.preview_view"))).getHolder());
		return scanner;
	}

	/** The text's QR code, size x size; all blank for null. */
	static BitMatrix qr(String text, int size) throws Exception {
		// new BitMatrix(size) has every bit unset, giving a blank square with nothing to decode.
		// QRCodeWriter scales the symbol into the square and surrounds it with a white margin.
		return text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
	}

	/** One NV21 preview frame of the code; a real camera then drops its one-shot callback. */
	static void scan(QrCodeScannerActivity scanner, String text) throws Exception {
		Camera camera = scanner.getCameraManager().getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 holds w*h luma bytes followed by w*h/2 chroma bytes, and chroma 128 means no
		// colour. For example, a 640x480 preview gives a 460800-byte frame with 307200 luma bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		BitMatrix code = qr(text, h);
		for (int i = 0; i < w * h; i++) {
			// Pixel i sits at column i % w and row i / w, and the h-by-h code fills the leftmost
			// columns. In a 640x480 frame, columns 480 to 639 stay white at 255.
			frame[i] = (byte) (i % w < h && code.get(i % w, i / w) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// The shadow keeps its callback after invoking it, so it is cleared here. A later scan
		// reaches the scanner only once the scanner registers a new callback.
		camera.setOneShotPreviewCallback(null);
	}

	static Intent next(QrCodeScannerActivity scanner) throws Exception {
		// peekNextStartedActivity leaves the intent queued, so polling does not consume it before
		// getNextStartedActivity takes it.
		waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		return shadowOf(scanner).getNextStartedActivity();
	}

	static int nextModule(QrCodeScannerActivity scanner) throws Exception {
		return next(scanner).getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0);
	}

	@Test
	public void cameraScanOpensWhatTheCodeSays() throws Exception {
		server = AppTestSupport.reset(Lanzhuanggui);
		QrCodeScannerActivity scanner = open(Lanzhuanggui);
		scan(scanner, null);
		// ShadowCamera has no getter for its callback, so the private previewCallback field is
		// read by reflection. After the blank frame, the scanner must have registered a new
		// callback and stayed open.
		waitUntil(() -> ReflectionHelpers.getField(shadowOf(scanner.getCameraManager().getCamera()), "previewCallback") != null);
		assertFalse(scanner.isFinishing());
		scan(scanner, DalratorConfSetting.showConfigStr);
		assertEquals(DalratorShowConfig.class.getName(), next(scanner).getComponent().getClassName());
		assertTrue(scanner.isFinishing());

		QrCodeScannerActivity app = open(Meimei);
		scan(app, DalratorConfSetting.fixedUrl + "/ayfo?id=app1");
		assertEquals(SpotliveTabBarRootActivity.ANOTHER_WEB, nextModule(app));
		assertEquals("http://www.example.org/app1", DalratorConfSetting.AnotherLink);

		QrCodeScannerActivity text = open(Lanzhuanggui);
		scan(text, "hello scanner");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello scanner", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(SpotliveTabBarRootActivity.ANOTHER_WEB, nextModule(text));
		assertEquals("hello scanner", DalratorConfSetting.AnotherLink);
	}

	@Test
	public void scannedOrderSerialOpensTheOrderAndLogisticsKeepIt() throws Exception {
		server = AppTestSupport.reset(Lanzhuanggui_booth);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QrCodeScannerActivity unknown = open(Lanzhuanggui_booth);
		scan(unknown, "SN9999");
		// The condition needs a dialog that exists and is no longer showing, meaning one was
		// opened and then dismissed while SN9999 was handled. The scanner must still be open
		// afterwards.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(unknown.isFinishing());

		QrCodeScannerActivity booth = open(Lanzhuanggui_booth);
		scan(booth, "SN0001");
		assertEquals(100068, nextModule(booth));

		QrCodeScannerActivity logistics = open(Lanzhuanggui_logistics);
		scan(logistics, "SN0002");
		assertEquals(100068, nextModule(logistics));
		assertTrue(logistics.isFinishing());
		Object saved = new LazyBossSaveOrderTools(logistics).readyToReader().get(0);
		assertEquals("SN0002", ((OrderResponseItem) saved).orderSerialNumber);
	}

	/** Taps the gallery button and picks a PNG of the text's QR code (blank for null); row false: the gallery gives no cursor. */
	static void pick(QrCodeScannerActivity scanner, String text, boolean row) throws Exception {
		int[] pixels = new int[300 * 300];
		BitMatrix code = qr(text, 300);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
		}
		// String concatenation turns a null text into "picknull.png". The test's third call
		// overwrites the file its first call wrote.
		final File png = new File(scanner.getCacheDir(), "pick" + text + ".png");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Files.write(png.toPath(), bytes.toByteArray());
		// The anonymous cursor answers column index 0 for any name and the PNG's path for any
		// getString, so the scanner gets the file whatever column it asks for.
		shadowOf(scanner.getContentResolver()).setCursor(!row ? null : new BaseCursor() { // the gallery's row: the file's path in DATA
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return png.getPath(); }
			@Override public void close() {}
		});
		scanner.findViewById(ResourceIds.get("R.id.title_qrcode")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent picker = shadowOf(scanner).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// receiveResult delivers the result to the scanner's onActivityResult. The URI is never
		// resolved, because setCursor gives that cursor, or null, for any query.
		shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/pictures/1")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPictureIsReadLikeAScan() throws Exception {
		server = AppTestSupport.reset(Lanzhuanggui);
		QrCodeScannerActivity scanner = open(Lanzhuanggui);
		pick(scanner, "hello picture", true);
		assertEquals("hello picture", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pick(scanner, null, true);
		assertEquals(scanner.getString(ResourceIds.get("R.string.scanner_no_parsing")), ShadowToast.getTextOfLatestToast());
		pick(scanner, "hello picture", false);
		// There are two toasts in all: one for the blank picture and one for the missing cursor.
		// The readable picture showed none.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void appLinksGoToThisServerAndResultsAreTyped() throws Exception {
		server = AppTestSupport.reset(Lanzhuanggui);
		Method rewrite = QrCodeScannerActivity.class.getDeclaredMethod("creatNewAyfo", String.class);
		rewrite.setAccessible(true);
		// Built with new rather than through Robolectric, so no lifecycle runs. creatNewAyfo is
		// private and is reached through reflection.
		QrCodeScannerActivity scanner = new QrCodeScannerActivity();
		String app1 = DalratorConfSetting.fixedUrl + "/ayfo?id=app1";
		// An appinfo path and an ayfo link on other hosts both become fixedUrl plus /ayfo with the
		// same id. A link matching neither is returned unchanged.
		assertEquals(app1, rewrite.invoke(scanner, "http://old.example.com/ayrest/appinfo?id=app1"));
		assertEquals(app1, rewrite.invoke(scanner, "https://other.example.com/ayfo?id=app1"));
		assertEquals("http://www.example.org/page?id=3", rewrite.invoke(scanner, "http://www.example.org/page?id=3"));

		String[][] types = { { "http://www.example.org", "URI" }, { "tel:10086", "TEL" }, { "geo:39.9,116.4", "GEO" },
				{ "WIFI:S:home;T:WPA;P:secret;;", "WIFI" }, { "你好", "TEXT" } };
		for (String[] t : types) {
			// getResultType is imported statically from QrCodeScannerActivity. Each Result carries
			// only text, with no raw bytes or result points.
			assertEquals(t[1], getResultType(new Result(t[0], null, null, BarcodeFormat.QR_CODE)));
		}
	}
}
