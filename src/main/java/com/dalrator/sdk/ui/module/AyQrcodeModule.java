/*
 * Lets the user pick a picture from the gallery, and reads a QR code out of a bitmap with the
 * ZXing QR reader. The two steps are separate: the picked image comes back through the calling
 * activity's onActivityResult under the given request code, and turning it into a bitmap for
 * readQRImage happens outside this class.
 */
package com.dalrator.sdk.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/** QR codes in pictures from the gallery. */
public class AyQrcodeModule {

	public void selectPictureFromFile(Activity activity, int requestCode) {
		activity.startActivityForResult(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}

	/** The text of the QR code in the picture, or null. */
	public static String readQRImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Copies all pixels as packed ARGB ints with row stride w; a 1000 by 1000 picture takes a
		// million ints, about 4 MB.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (ReaderException e) {
			// Not-found, checksum and format failures are all ReaderExceptions, so each of them
			// gives null.
			return null;
		}
	}
}
