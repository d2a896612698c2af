/*
 * Stand-in for the social share SDK, which no registry serves: only the members the app calls.
 * What the app hands it is written to the Android log (tag "ShareStandIn").
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;

import java.util.EnumSet;
import java.util.Set;

/** A share service: the platforms it offers and the contents it is given. */
public class UMSocialService {
	public static final String TAG = "ShareStandIn";

	/** Platforms that a platform handler added, for every service. */
	private static final Set<SHARE_MEDIA> added = EnumSet.noneOf(SHARE_MEDIA.class);

	private final Config config = new Config();

	public static synchronized void addPlatform(SHARE_MEDIA platform) {
		added.add(platform);
	}

	public Config getConfig() {
		return config;
	}

	/** The share panel: logs the platforms it offers. */
	public void openShare(Activity activity, boolean forceLogin) {
		// The real SDK shows a share panel on the activity. This stub shows nothing, only logs the
		// set, and ignores forceLogin.
		Set<SHARE_MEDIA> offered = EnumSet.of(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		synchronized (UMSocialService.class) {
			offered.addAll(added);
		}
		offered.removeAll(config.removed);
		Log.i(TAG, "share panel: " + offered);
	}

	public void setShareMedia(ShareContent content) {
		Log.i(TAG, content.toString());
	}

	/** The service's settings: the platforms kept off its panel. */
	public static class Config {
		private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

		public void removePlatform(SHARE_MEDIA... platforms) {
			for (SHARE_MEDIA platform : platforms) {
				removed.add(platform);
			}
		}
	}
}
