package com.dalrator.sdk.tools.qrcode.Zxing;

import static com.dalrator.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.A;
import com.dalrator.sdk.engine.CurrentApp;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

/** Scans QR codes made here, fed to the scanner as frames of Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScannerActivityTest {

	private StubOrderServer server;

	@After
	public void stop() {
		server.stop();
	}

	/** The scanner as a variant opens it, with its surface made and its camera previewing. */
	static QrCodeScannerActivity open(String variant, int action) {
		DalratorConfSetting.currentApp = variant;
		QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class,
				new Intent().putExtra(QrCodeScannerActivity.action_Key, action)).setup().get();
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(A.Y("R.id.preview_view"))).getHolder());
		return scanner;
	}

	/** One NV21 preview frame showing the text's QR code (blank for null); a real camera then drops its one-shot callback. */
	static void scan(QrCodeScannerActivity scanner, String text) throws Exception {
		Camera camera = scanner.getCameraManager().getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		BitMatrix code = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, h, h);
		for (int i = 0; i < w * h; i++) {
			frame[i] = (byte) (text != null && i % w < h && code.get(i % w, i / w) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		camera.setOneShotPreviewCallback(null);
	}

	static Intent next(QrCodeScannerActivity scanner) throws Exception {
		waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		return shadowOf(scanner).getNextStartedActivity();
	}

	@Test
	public void cameraScanOpensWhatTheCodeSays() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui);
		QrCodeScannerActivity scanner = open(CurrentApp.Lanzhuanggui, QrCodeScannerActivity.action_default);
		scan(scanner, null);
		waitUntil(() -> ReflectionHelpers.getField(shadowOf(scanner.getCameraManager().getCamera()), "previewCallback") != null);
		assertFalse(scanner.isFinishing());
		scan(scanner, DalratorConfSetting.showConfigStr);
		assertEquals(DalratorShowConfig.class.getName(), next(scanner).getComponent().getClassName());
		assertTrue(scanner.isFinishing());

		QrCodeScannerActivity app = open(CurrentApp.Lanzhuanggui, 0);
		scan(app, DalratorConfSetting.fixedUrl + "/ayfo?id=app1");
		assertEquals(SpotliveTabBarRootActivity.ANOTHER_WEB, next(app).getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
		assertEquals("http://www.example.org/app1", DalratorConfSetting.AnotherLink);

		QrCodeScannerActivity text = open(CurrentApp.Lanzhuanggui, 0);
		scan(text, "hello scanner");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello scanner", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(SpotliveTabBarRootActivity.ANOTHER_WEB, next(text).getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
		assertEquals("hello scanner", DalratorConfSetting.AnotherLink);
	}

	@Test
	public void scannedOrderSerialOpensTheOrderAndLogisticsKeepIt() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui_booth);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QrCodeScannerActivity unknown = open(CurrentApp.Lanzhuanggui_booth, QrCodeScannerActivity.action_LazyBossSingleOrder_checkOnly);
		scan(unknown, "SN9999");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(unknown.isFinishing());

		QrCodeScannerActivity booth = open(CurrentApp.Lanzhuanggui_booth, QrCodeScannerActivity.action_LazyBossSingleOrder_checkOnly);
		scan(booth, "SN0001");
		assertEquals(100068, next(booth).getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));

		QrCodeScannerActivity logistics = open(CurrentApp.Lanzhuanggui_logistics, QrCodeScannerActivity.action_LazyBossSingleOrder_writeLocal);
		scan(logistics, "SN0002");
		assertEquals(100068, next(logistics).getIntExtra(SpotliveTabBarRootActivity.MODULE_ID, 0));
		assertTrue(logistics.isFinishing());
		Object saved = new LazyBossSaveOrderTools(logistics).readyToReader().get(0);
		assertEquals("SN0002", ((OrderResponseItem) saved).orderSerialNumber);
	}

	/** The gallery: a picture's Uri is content://pictures/<path of the file>. */
	public static class Pictures extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps the gallery button and picks a PNG of the text's QR code (blank for null). */
	static void pick(QrCodeScannerActivity scanner, String text) throws Exception {
		int[] pixels = new int[300 * 300];
		BitMatrix code = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, 300, 300);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = text != null && code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
		}
		File png = new File(scanner.getCacheDir(), "pick" + text + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		scanner.findViewById(A.Y("R.id.title_qrcode")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent picker = shadowOf(scanner).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures" + png)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPictureIsReadLikeAScan() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui);
		Robolectric.setupContentProvider(Pictures.class, "pictures");
		QrCodeScannerActivity scanner = open(CurrentApp.Lanzhuanggui, 0);
		pick(scanner, "hello picture");
		assertEquals("hello picture", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pick(scanner, null);
		assertEquals(scanner.getString(A.Y("R.string.scanner_no_parsing")), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appLinksGoToThisServerAndResultsAreTyped() throws Exception {
		server = AppTestSupport.reset(CurrentApp.Lanzhuanggui);
		Method rewrite = QrCodeScannerActivity.class.getDeclaredMethod("creatNewAyfo", String.class);
		rewrite.setAccessible(true);
		QrCodeScannerActivity scanner = new QrCodeScannerActivity();
		String app1 = DalratorConfSetting.fixedUrl + "/ayfo?id=app1";
		assertEquals(app1, rewrite.invoke(scanner, "http://old.example.com/ayrest/appinfo?id=app1"));
		assertEquals(app1, rewrite.invoke(scanner, "https://other.example.com/ayfo?id=app1"));
		assertEquals("http://www.example.org/page?id=3", rewrite.invoke(scanner, "http://www.example.org/page?id=3"));

		String[][] types = { { "http://www.example.org", "URI" }, { "tel:10086", "TEL" }, { "geo:39.9,116.4", "GEO" },
				{ "WIFI:S:home;T:WPA;P:secret;;", "WIFI" }, { "你好", "TEXT" } };
		for (String[] t : types) {
			assertEquals(t[1], QrCodeScannerActivity.getResultType(new Result(t[0], null, null, BarcodeFormat.QR_CODE)));
		}
	}
}
