/*
 * An ImageView that shows a default resource at once, then loads the picture at a URL on a new
 * thread and shows it on the main thread. Only the latest URL set on the view can take effect.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrator.sdk.helpers.PostImageState;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shows the default image, then the picture at the URL once it has loaded in the background. */
public class SpotliveImageView extends ImageView {
	private String url;

	public SpotliveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String flag, final String url, PostImageState pis, Object o, int defaultImage, boolean b) {
		// Stored before the thread starts, so a later call replaces the URL that a running load is
		// checked against.
		this.url = url;
		setImageResource(defaultImage);
		// With no URL, the default image stays.
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					// 10 s limits for connecting and for each read. Any failure, including a
					// timeout or undecodable bytes, leaves bm null and the default image in place.
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					InputStream in = c.getInputStream();
					bm = BitmapFactory.decodeStream(in);
					in.close();
					c.disconnect();
				} catch (Exception e) {
				}
				final Bitmap loaded = bm;
				if (loaded != null) {
					// Views may only be changed on the main thread, so the decoded bitmap is
					// posted there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// A reused view may want another picture by now.
							if (url.equals(SpotliveImageView.this.url)) {
								// For example, if the view is set to A and then B and A's picture
								// arrives last, A does not equal B and A's picture is dropped.
								setImageBitmap(loaded);
							}
						}
					});
				}
			}
		}).start();
	}
}
