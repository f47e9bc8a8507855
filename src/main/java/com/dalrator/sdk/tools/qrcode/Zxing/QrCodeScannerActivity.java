/*
 * Runs a camera QR scanner screen and routes each decoded text to one of several follow-ups.
 * onResume builds a fresh CameraManager and opens the camera once the preview surface exists,
 * either at once or through surfaceCreated; CaptureActivityHandler then drives decoding and calls
 * back into handleDecode. The integer extra under action_Key picks what happens next: app lookup
 * and link handling, or an order check that may also save the order locally. Picking an image from
 * storage takes the same lookup path through onActivityResult. onPause tears the handler, camera
 * and helpers down again, so the camera is only held while the screen is in the foreground.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Download_app;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.handler.ServerDataFromQrcode;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.CopyFileTools;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.dalrator.sdk.tools.qrcode.Zxing.widgets.ViewfinderView;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossSaveOrderTools;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.DalratorShowConfig;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * Resource ids are resolved by name through ResourceIds at run time, so every layout, string and
 * drawable must exist under the names used here in the mounted R class.
 */
public class QrCodeScannerActivity extends DalratorActivity implements SurfaceHolder.Callback {

	public static final String action_Key = "qrcode_action_key";
	public static final int action_default = 1;
	public static final int action_LazyBossSingleOrder_checkOnly = 2;
	public static final int action_LazyBossSingleOrder_writeLocal = 3;

	public static final String SHARED_PREFERENCE = "shared_preference";
	public static final String FLASH_LIGHT_SETTING = "flash_light_setting";

	public static String scannerURL;
	ImageView qrCodeFile;
	ImageView qrCodeHistory;
	private TextView qrCodeTitle;
	private TextView_Login textview;

	private ViewfinderView viewfinderView;
	private RelativeLayout titleLayout;

	private GetAppInfoTask getLikeUrl;

	private CaptureActivityHandler handler;
	private boolean hasSurface;

	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private AmbientLightManager ambientLightManager;

	private CameraManager cameraManager;

	private String appUrlInfoQrcode;
	private CustomProgressDialog progressDialog;

	private SurfaceHolder surfaceHolder;

	private com.google.zxing.Result savedResultToShow;
	private Collection decodeFormats;
	private Map decodeHints;
	private String characterSet;
	private IntentSource source;
	private Intent intent;

	private SurfaceView surfaceView;

	/**
	 * Holds one of the action_ constants; the value from the launch intent overwrites it in
	 * onCreate.
	 */
	private int action_current = action_default;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ResourceIds.size() == 0)
			ResourceIds.mountRessources("com.dalrator.apps.aizaizhe.R");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.get("R.layout.scan"));
		initWidgets();

		CrashApplication.getInstance().trackActivity(this);

		intent = getIntent();
		// A missing extra yields 0, which matches no action constant and so falls to the default
		// branch in handleDecode, the same as action_default.
		action_current = intent.getIntExtra(action_Key, 0);

	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode == DazibaoModule.RESULT_DECODE_IMAGE_ZXING_onScanner) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				AyLog.d("ImagePath", "上传本地图片入口:onActivityResult");
				Uri selectedImage = data.getData();
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column and decodes the bitmap from that path.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// No cursor, no row or no DATA column leaves no path, so nothing is decoded.
				String pictureUrl = null;
				if (cursor != null) {
					try {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex >= 0)
							pictureUrl = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
				}
				Bitmap bitmap = BitmapFactory.decodeFile(pictureUrl);

				String content = AyQrcodeModule.readQRImage(bitmap);
				if (content == null) {
					Toast.makeText(
							QrCodeScannerActivity.this,
							getResources().getString(
									ResourceIds.get("R.string.scanner_no_parsing")),
							Toast.LENGTH_SHORT).show();
				} else {
					// URL content is handed to GetAppInfoTask as read; unlike the camera path in
					// switchZApp, it is not rewritten by creatNewAyfo first.
					if (MousekeTools.checkUrl(content)) {
						new GetAppInfoTask(content, QrCodeScannerActivity.this)
								.execute();
					} else {
						GetAppInfoTask.showLinkWebUrlDialog(content,
								QrCodeScannerActivity.this);
					}
				}
			}
		}

	}

	private void initWidgets() {
		viewfinderView = (ViewfinderView) findViewById(ResourceIds.get("R.id.viewfinder_view"));

		textview = (TextView_Login) findViewById(ResourceIds.get("R.id.shuoming"));
		textview.setTextColor(com.dalrator.apps.a.AppColors.light);
		textview.setText(getResources().getString(ResourceIds.get("R.string.qrcode_text")));
		// Places the hint text below the viewfinder: on a 1080x1920 screen this is 1920/6 +
		// 1080*3/4 + 1920/40 = 320 + 810 + 48 = 1178 pixels from the top.
		int parHeigth = SpotliveTabBarRootActivity.getScreenHeight() / 6
				+ SpotliveTabBarRootActivity.getScreenWidth() * 3 / 4
				+ SpotliveTabBarRootActivity.getScreenHeight() / 40;
		int rightsize = (int) MousekeTools.getRightSize(20, 0, 0);

		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textLayout.topMargin = parHeigth;

		textview.setLayoutParams(textLayout);
		textview.setPadding(rightsize, 0, 0, 0);

		/*** 标题栏高度和字体大小 **/
		titleLayout = (RelativeLayout) findViewById(ResourceIds.get("R.id.window_title_layout"));
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DalratorConfSetting.title_height));
		qrCodeTitle = (TextView) findViewById(ResourceIds.get("R.id.title_aylist"));
		qrCodeTitle.setVisibility(View.VISIBLE);
		qrCodeTitle.setTextSize(DalratorConfSetting.window_title_txtsize);

		qrCodeHistory = (ImageView) titleLayout.findViewById(ResourceIds.get("R.id.title_share"));

		// When the engine key equals this literal, the right title button becomes a back button
		// that closes the screen; otherwise it shows the history icon.
		if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")) {
			qrCodeTitle.setText("扫描器");
			qrCodeHistory.setImageResource(ResourceIds.get("R.drawable.back_icon"));
			qrCodeHistory.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			qrCodeTitle.setText(getResources().getString(
					ResourceIds.get("R.string.qrCodeScannerActivityTitle")));

			qrCodeHistory.setImageResource(ResourceIds.get("R.drawable.qrcode_history_new_before"));
			qrCodeHistory.setEnabled(true);
			qrCodeHistory.setClickable(true);
			// The history button only swaps its pressed and released images here, and returning
			// true consumes every touch event on it.
			qrCodeHistory.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						qrCodeHistory
								.setImageResource(ResourceIds.get("R.drawable.qrcode_history_new_after"));
						break;
					case MotionEvent.ACTION_UP:
						qrCodeHistory
								.setImageResource(ResourceIds.get("R.drawable.qrcode_history_new_before"));
						break;
					case MotionEvent.ACTION_CANCEL:
						qrCodeHistory
								.setImageResource(ResourceIds.get("R.drawable.qrcode_history_new_before"));
						break;
					}
					return true;
				}
			});
		}

		qrCodeFile = (ImageView) findViewById(ResourceIds.get("R.id.title_qrcode"));
		qrCodeFile.setImageResource(ResourceIds.get("R.drawable.qrcode_file_new_before"));
		qrCodeFile.setEnabled(true);
		qrCodeFile.setClickable(true);
		// Acts on ACTION_UP rather than a click listener, since returning true consumes all touch
		// events; a cancelled gesture only restores the image and opens nothing.
		qrCodeFile.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					qrCodeFile
							.setImageResource(ResourceIds.get("R.drawable.qrcode_file_new_after"));
					break;
				case MotionEvent.ACTION_UP:
					qrCodeFile
							.setImageResource(ResourceIds.get("R.drawable.qrcode_file_new_before"));
					try {
						AyQrcodeModule ayQrcodeModule = new AyQrcodeModule();
						// The picked image returns through onActivityResult under this request
						// code.
						ayQrcodeModule.selectPictureFromFile(
								QrCodeScannerActivity.this,
								DazibaoModule.RESULT_DECODE_IMAGE_ZXING_onScanner);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								QrCodeScannerActivity.this,
								getResources().getString(
										ResourceIds.get("R.string.scanner_no_parsing")),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					qrCodeFile
							.setImageResource(ResourceIds.get("R.drawable.qrcode_file_new_before"));
					break;
				}
				return true;
			}
		});

		/**二维码扫描相关处理*/
		surfaceView = (SurfaceView) findViewById(ResourceIds.get("R.id.preview_view"));// preview_view
		surfaceHolder = surfaceView.getHolder();
		hasSurface = false;
		// Helpers built once per activity; onResume starts them and onPause stops them, while the
		// camera manager is rebuilt on every resume.
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		ambientLightManager = new AmbientLightManager(this);
		PreferenceManager.setDefaultValues(this, ResourceIds.get("R.xml.preferences"), false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new CameraManager is created each time, because onPause closes the driver of the
		// previous one.
		cameraManager = new CameraManager(this);
		viewfinderView.setCameraManager(cameraManager);

		// The handler is cleared so initCamera creates a fresh one for this resume.
		handler = null;
		resetStatusView();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Registering the callback defers camera setup to surfaceCreated; onPause removes it
			// again when no surface was created.
			surfaceHolder.addCallback(this);
		}

		// Decode settings are reset to nulls on every resume, so CaptureActivityHandler gets them
		// fresh each time the camera starts.
		beepManager.updatePrefs();
		ambientLightManager.start(cameraManager);
		inactivityTimer.onResume();
		source = IntentSource.NONE;
		decodeFormats = null;
		characterSet = null;

		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private int getCurrentOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_90:
			return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

		default:
			return android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped before the camera driver is closed, so no decode step
		// keeps running against a closed camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		ambientLightManager.stop();
		beepManager.close();
		cameraManager.closeDriver();
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(ResourceIds.get("R.id.preview_view"));
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		// Stops a GetAppInfoTask started by switchZApp that may still be running when the screen
		// goes away.
		MousekeTools.stopAsyncTask(getLikeUrl);
		MousekeTools.unbindDrawables(textview);
		super.onDestroy();

	}

	/**
	 * With no handler yet, the result is kept in savedResultToShow; once a handler exists, a kept
	 * or new result is posted as decode_succeeded and the slot is cleared. initCamera calls this
	 * with nulls to flush a kept result.
	 */
	private void decodeOrStoreSavedBitmap(Bitmap bitmap, com.google.zxing.Result result) {
		// Bitmap is not used
		if (handler == null) {
			savedResultToShow = result;
		} else {
			if (result != null) {
				savedResultToShow = result;
			}
			if (savedResultToShow != null) {
				Message message = Message.obtain(handler,
						ResourceIds.get("R.id.decode_succeeded"), savedResultToShow);
				handler.sendMessage(message);
			}
			savedResultToShow = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface guards against starting the camera twice when the surface is created again;
		// surfaceDestroyed clears it.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Does nothing for a null holder or an already open camera. If openDriver or the handler's
	 * preview start throws, the user is told the camera can't be opened and handler may stay null,
	 * so no decode messages are posted.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			return;
		}
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// Creating the handler starts the preview, which can also throw a
			// RuntimeException.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						decodeHints, characterSet, cameraManager);
			}
			decodeOrStoreSavedBitmap(null, null);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this, getResources().getString(ResourceIds.get("R.string.scanner_camera_error")),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void restartPreviewAfterDelay(long delayMS) {
		// Queues a restart_preview message after delayMS milliseconds; without a handler only the
		// viewfinder is made visible again.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(ResourceIds.get("R.id.restart_preview"), delayMS);
		}
		resetStatusView();
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);

	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(com.google.zxing.Result rawResult, Bitmap barcode,
			float scaleFactor) {
		// Registers the decode as activity, then shuts the timer down, since a decoded result ends
		// the inactivity countdown for this screen.
		inactivityTimer.onActivity();

		viewfinderView.drawResultBitmap(barcode);

		beepManager.playBeepSoundAndVibrate();

		inactivityTimer.shutdown();

		appUrlInfoQrcode = rawResult.getText();

		// Dispatches on the launch action: 2 checks the order only, 3 checks and saves it, and 1
		// or any other value goes to switchZApp.
		switch (action_current) {
		case action_default:
			switchZApp(appUrlInfoQrcode);
			break;

		case action_LazyBossSingleOrder_checkOnly:
			checkOrder(appUrlInfoQrcode, false);
			break;
		case action_LazyBossSingleOrder_writeLocal:
			checkOrder(appUrlInfoQrcode, true);
			break;
		default:
			switchZApp(appUrlInfoQrcode);
			break;
		}
	}

	private void checkOrder(String singleOrderUrl, final boolean save2Local) {
		// Asks the server about the order by appending the scanned text directly to the
		// CheckSingleOrder base URL.
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(this);
		task.setRequestUrl(DalratorConfSetting.CR_Forum_CheckSingleOrder
				+ singleOrderUrl, null);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String resStr) {
				OrderResponseItem orderClass = OrderResponseItem
						.getOrderResponseItem(resStr);
				// Only a parsed order leads on: it is marked with the logistics role, published in
				// the static SubsidyOrderDetails.orderClass for the next screen, optionally saved,
				// and then this screen closes. A null parse or a failed request leaves the screen
				// open.
				if (orderClass != null) {
					orderClass.setRole(OrderResponseItem.isLogistics);
					SubsidyOrderDetails.orderClass = orderClass;
					if (save2Local) {
						new LazyBossSaveOrderTools(QrCodeScannerActivity.this)
								.saveOrder(orderClass);
					}
					MousekeTools.displayNextUi(null, null,
							100068, "", null,
							SpotLiveEngine.userInfo, QrCodeScannerActivity.this);
					QrCodeScannerActivity.this.finish();
				}
			}

			@Override
			public void onFailed(String resFailed) {

			}
		});
		task.execute();
	}

	private void switchZApp(String url) {

		// Works on the field appUrlInfoQrcode, which handleDecode set to the same text as url; a
		// match with the configured string, ignoring surrounding spaces, opens the configuration
		// screen instead.
		if (appUrlInfoQrcode.trim()
				.equals(DalratorConfSetting.showConfigStr.trim())) {
			// 显示 DalratorConfiguration
			Intent intent = new Intent();
			intent.setClass(this, DalratorShowConfig.class);
			startActivity(intent);
			finish();
			return;
		}

		boolean url_status = MousekeTools.checkUrl(appUrlInfoQrcode);
		if (url_status) {
			appUrlInfoQrcode = creatNewAyfo(appUrlInfoQrcode);

			if (getLikeUrl != null)
				getLikeUrl = null;

			// The task is kept in getLikeUrl so onDestroy can stop it.
			getLikeUrl = new GetAppInfoTask(appUrlInfoQrcode, this);

			getLikeUrl.execute(appUrlInfoQrcode);
		} else {
			// Text that checkUrl does not accept as a URL is shown in a link dialog instead of
			// being looked up.
			GetAppInfoTask.showLinkWebUrlDialog(appUrlInfoQrcode, this);
		}

	}

	/** 针对于新的扫描结果进行处理 **/
	private String creatNewAyfo(String urlString) {

		AyLog.d("Ayfo接口转换", "转换前-->" + urlString);
		String url = urlString;
		Uri uri = Uri.parse(urlString);
		String path = uri.getPath();

		// Without an id= the link is kept as it is.
		if (path.equals("/ayrest/appinfo") && urlString.contains("id=")) {
			// With limit -1 the split keeps empty trailing parts, so split[1] always exists once
			// "id=" is present, and it holds only the text up to any second "id=".
			String[] split = urlString.split("id=", -1);
			url = DalratorConfSetting.fixedUrl + "/ayfo" + "?id=" + split[1];
			AyLog.d("Ayfo接口转换", "转换后-->" + url);

		} else if (path.equals("/ayfo") && urlString.contains("id=")) {
			String[] split = urlString.split("id=", -1);
			url = DalratorConfSetting.fixedUrl + uri.getPath() + "?id="
					+ split[1];
			AyLog.d("Ayfo接口转换", "转换后-->" + url);

		} else {
			AyLog.d("Ayfo接口转换", "转换后-->" + url);
		}
		return url;

	}

	/**
	 * Maps the ZXing parsed-result type to its name; TEXT and any type not listed here come back
	 * as "TEXT", so the result is never null.
	 */
	public static String getResultType(com.google.zxing.Result rawResult) {
		ParsedResult result = ResultParser.parseResult(rawResult);
		String resultType = null;
		switch (result.getType()) {
		case ADDRESSBOOK:
			resultType = "ADDRESSBOOK";
			break;
		case EMAIL_ADDRESS:
			resultType = "EMAIL_ADDRESS";
			break;
		case PRODUCT:
			resultType = "PRODUCT";
			break;
		case URI:
			resultType = "URI";
			break;
		case GEO:
			resultType = "GEO";
			break;
		case TEL:
			resultType = "TEL";
			break;
		case SMS:
			resultType = "SMS";
			break;
		case CALENDAR:
			resultType = "CALENDAR";
			break;
		case WIFI:
			resultType = "WIFI";
			break;
		case ISBN:
			resultType = "ISBN";
			break;
		case TEXT:
		default:
			resultType = "TEXT";
			break;
		}
		return resultType;
	}

	// 下载文件并打开
	class DownloadFileAsyncTask extends AsyncTask<String, Void, File> {

		@Override
		protected File doInBackground(String... params) {
			// Runs off the UI thread; the dialog shown in onPreExecute stays up until
			// onPostExecute dismisses it.
			return CopyFileTools.downLoadFile(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new CustomProgressDialog(
					QrCodeScannerActivity.this, 0);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A non-empty file is opened with CopyFileTools; an empty one gives the correctUrl
			// message. The screen closes in both cases.
			if (result.length() != 0) {
				CopyFileTools.openFile(result, QrCodeScannerActivity.this);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(ResourceIds.get("R.string.correctUrl")),
						Toast.LENGTH_SHORT).show();
			}
			finish();
		}

	}

	class GetApkUrl extends AsyncTask<String, Void, AyResponse> {

		@Override
		protected AyResponse doInBackground(String... params) {
			// Builds a POST to the given URL with the Req_Download_app parameters and sends it off
			// the UI thread.
			HttpPost request = new HttpPost(params[0]);
			Req_Download_app req_download_app = new Req_Download_app(true);
			req_download_app.processHttpParams(request, null);
			return MousekeTools.sendRequest(request, QrCodeScannerActivity.this);
		}

		@Override
		protected void onPostExecute(AyResponse result) {
			super.onPostExecute(result);
			// Only result code 0 goes on: the store URL parsed from the response is passed to
			// DownloadFileAsyncTask, so the two tasks run one after the other. Any other code does
			// nothing.
			if (result.getResultCode() == 0) {
				AyLog.d("CaptureActivity_download_url", result.getContent());
				ServerDataFromQrcode dataFromQrcode = JsonParser
						.getDataFromQrcode(result.getContent());
				AyLog.d("QrCodeScannerActivity_store_url",
						"store_url:" + dataFromQrcode.getStore_url());
				new DownloadFileAsyncTask().execute(dataFromQrcode
						.getStore_url());
			}
		}
	}
}
