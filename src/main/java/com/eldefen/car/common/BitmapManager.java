/*
 * Serves images by url from a cache shared across the process, otherwise downloads each one on its
 * own thread and posts the result to the main thread. The pending map, shared with
 * UIHelper.showLoadImage, holds the last url each view was given. A finished load shows only while
 * its url still matches, so a recycled list row never gets an older image.
 */
package com.eldefen.car.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from the network, showing the default bitmap meanwhile, and keeps the loaded ones
 * in memory.
 */
public class BitmapManager {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** The url each view was last given, here or by UIHelper.showLoadImage: the one it may show. */
	static final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Bitmap defaultBmp;

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/** Shows the cached bitmap, or the default one while the url loads; a view shows its last url. */
	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a cache hit also voids any earlier download still
		// running for this view.
		pending.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		new Thread() {
			public void run() {
				final Bitmap bmp = downloadBitmap(url);
				// A failed download leaves the default bitmap and caches nothing, so the next call
				// for this url tries again.
				if (bmp == null) {
					return;
				}
				cache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						// Runs through the main-looper handler, the only thread allowed to touch
						// the view.
						if (url.equals(pending.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		}.start();
	}

	/** The decoded image at url, or null when it can't be had. */
	public static Bitmap downloadBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
