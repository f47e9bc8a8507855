package com.dalrator.sdk.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dalrator.myapp.CrashApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file into the cache and opens it. */
public class CopyFileTools {

	/** The downloaded file; of length 0 when the download failed. */
	public static File downLoadFile(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		File file = new File(CrashApplication.getInstance().getCacheDir(), name == null ? "download" : name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			file.delete();
		}
		return file;
	}

	/** Opens the file with the app that shows its type, e.g. the installer for an apk. */
	public static void openFile(File file, Context context) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
