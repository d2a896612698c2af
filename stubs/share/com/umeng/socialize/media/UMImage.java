/*
 * Stand-in for the social share SDK, which no registry serves: only the members the app calls.
 * What the app hands it is written to the Android log (tag "ShareStandIn").
 */
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by its address. */
public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		// The context is ignored here. The real UMImage uses it to load the image.
		this.url = url;
	}

	public String toString() {
		return url;
	}
}
