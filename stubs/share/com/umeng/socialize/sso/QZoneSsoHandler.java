/*
 * Stand-in for the social share SDK, which no registry serves: only the members the app calls.
 * What the app hands it is written to the Android log (tag "ShareStandIn").
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/** Adds QZONE to the share panels. */
public class QZoneSsoHandler {
	/**
	 * appId and appKey are ignored here. The real handler uses them for QQ sign-in.
	 */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
		UMSocialService.addPlatform(SHARE_MEDIA.QZONE);
	}
}
