/*
 * Shows short toasts and loads a single image without caching. It shares BitmapManager's pending
 * map, so this method and loadBitmap agree on which url a view should end up showing.
 */
package com.eldefen.car.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Toasts and image loading for the screens.
 */
public class UIHelper {

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads the image off the main thread and sets it on the main thread, unless the view (a
	 * recycled row's) has been given another url meanwhile; when it can't be had, errMsg is toasted
	 * unless it is null.
	 */
	public static void showLoadImage(final ImageView imgView, final String imgURL, final String errMsg) {
		// Bound to the main looper, so the posted check and setImageBitmap run on the UI thread
		// whatever thread calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Recorded before the download starts, so a later call for the same view, here or in
		// loadBitmap, takes over from this one.
		BitmapManager.pending.put(imgView, imgURL);
		new Thread() {
			public void run() {
				final Bitmap bmp = BitmapManager.downloadBitmap(imgURL);
				handler.post(new Runnable() {
					public void run() {
						// A superseded load is dropped without a toast, even when it failed.
						if (!imgURL.equals(BitmapManager.pending.get(imgView))) {
							return;
						}
						if (bmp != null) {
							imgView.setImageBitmap(bmp);
						} else if (errMsg != null) {
							ToastMessage(imgView.getContext(), errMsg);
						}
					}
				});
			}
		}.start();
	}
}
